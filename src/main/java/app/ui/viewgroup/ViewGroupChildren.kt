/*
 * Exposes a ViewGroup's children as a lazy Sequence, each iteration starting from index zero.
 */
package app.ui.viewgroup

import android.view.View
import android.view.ViewGroup

class ViewGroupChildren(val group: ViewGroup) : Sequence<View> {
    override fun iterator(): Iterator<View> =
        ViewGroupChildIterator(
            group
        )
}
