/*
 * Scroll listener that calls stopScroll on every scroll-state change, so drags and flings in the
 * activity's list halt immediately.
 */
package app.ui

import androidx.recyclerview.widget.RecyclerView
import com.brivovel.quicksave.HighlightsActivity

class ScrollListener constructor(private val activity: HighlightsActivity) : RecyclerView.OnScrollListener() {
    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        activity.recyclerView?.stopScroll()
    }
}
