/*
 * Callback interface that receives a selected HighlightItem through onItemSelected.
 */
package app.listeners

import app.media.caption.HighlightItem

interface ItemSelectedListener {

    fun onItemSelected(item: HighlightItem)

}
