/*
 * Walks a ViewGroup's children by index, reading childCount live on every check.
 */
package app.ui.viewgroup

import android.view.View
import android.view.ViewGroup

class ViewGroupChildIterator(val group: ViewGroup) : MutableIterator<View> {
    var index = 0

    override fun hasNext() = index < group.childCount
    override fun next() = group.getChildAt(index++) ?: throw IndexOutOfBoundsException()
    /**
     * Index steps back so the child that shifts into the removed slot comes next.
     */
    override fun remove() = group.removeViewAt(--index)
}
