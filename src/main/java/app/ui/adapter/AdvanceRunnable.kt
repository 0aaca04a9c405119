/*
 * Passes position+1 to the adapter's onItemClick.onValue when run, advancing to the next item.
 */
package app.ui.adapter

class AdvanceRunnable(private val adapter: HighlightViewerAdapter, private val position: Int) : Runnable{
    override fun run() {
     adapter.onItemClick.onValue(position+1)
    }
}
