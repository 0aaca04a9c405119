package www.sanju.zoomrecyclerlayout

import android.content.Context

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import kotlin.math.abs
import kotlin.math.min

/**
 * Its a custom layout manager defined by extending existing LayoutManager defined in the core
 */

class ZoomRecyclerLayout(context: Context) :
    LinearLayoutManager(context, VERTICAL, false) {
    // fraction of half the layout's extent at which children reach their smallest scale
    val zoomRatio = 0.9f

    /**
     * At their smallest, children scale to 1 - 0.15 = 0.85.
     */
    val shrinkAmount = 0.15f

    override fun scrollHorizontallyBy(
        dx: Int,
        recycler: RecyclerView.Recycler?,
        state: RecyclerView.State?
    ): Int {
        var scrolled = 0
        if (orientation == HORIZONTAL) {
            // Scroll first so the decorated bounds read below are post-scroll positions. The
            // returned amount is what super actually consumed.
            scrolled = super.scrollHorizontallyBy(dx, recycler, state)
            val mid: Float = width / 2.0f
            val d0: Float = 0.0f
            val d1: Float = zoomRatio * mid
            val s0: Float = 1.0f
            val s1: Float = 1.0f - shrinkAmount
            for (i in 0 until childCount) {
                val child = getChildAt(i)

                val childMid = (getDecoratedLeft(child!!) + getDecoratedRight(child)) / 2.0f
                // scale falls linearly from s0 at the center to s1 at distance d1
                val scale =
                    (s1 - s0) * (min((d1 - d0), abs(mid - childMid)) - d0) / (d1 - d0) + s0
                child.scaleX = scale
                child.scaleY = scale
            }
        }
        return scrolled
    }

    override fun scrollVerticallyBy(
        dy: Int,
        recycler: RecyclerView.Recycler?,
        state: RecyclerView.State?
    ): Int {
        var scrolled = 0
        // On the axis that doesn't match the orientation, nothing scrolls and 0 is returned.
        if (orientation == VERTICAL) {
            scrolled = super.scrollVerticallyBy(dy, recycler, state)
            val mid: Float = height / 2.0f
            val d0: Float = 0.0f
            val d1: Float = zoomRatio * mid
            val s0: Float = 1.0f
            val s1: Float = 1.0f - shrinkAmount
            for (i in 0 until childCount) {
                val child = getChildAt(i)

                // Example: height 1000 gives mid 500 and d1 450. A child centred at 275 is 225
                // away, so scale = -0.15 * 225 / 450 + 1 = 0.925. A child 450 or more away is
                // clamped to 0.85.
                val childMid = (getDecoratedTop(child!!) + getDecoratedBottom(child)) / 2.0f
                // scale falls linearly from s0 at the center to s1 at distance d1
                val scale =
                    (s1 - s0) * (min((d1 - d0), abs(mid - childMid)) - d0) / (d1 - d0) + s0
                child.scaleX = scale
                child.scaleY = scale
            }
        }

        return scrolled
    }

    override fun onLayoutChildren(recycler: RecyclerView.Recycler?, state: RecyclerView.State?) {
        super.onLayoutChildren(recycler, state)
        // A scroll of 0 scales the children just laid out, so they are right before any scroll.
        scrollHorizontallyBy(0, recycler, state)
        scrollVerticallyBy(0, recycler, state)
    }
}
