/*
 * Sends the caption at the bound position, read from the adapter's current list at click time, to
 * the click listener.
 */
package app.ui.adapter

import android.view.View

class CaptionClickListener(private val adapter: CaptionAdapter,val position:Int):View.OnClickListener {
    override fun onClick(view: View?) {
        adapter.clickListener.accept(adapter.captions[position])
    }

}
