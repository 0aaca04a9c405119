/*
 * A click on a caption card calls the adapter's StringListener. Because the listener reads
 * captions when clicked, it gets whatever string the list holds at that index at click time.
 */
package app.ui.adapter

import android.view.View

/**
 * Reports the caption at the position captured at bind time.
 */
class CaptionCategoryClickListener(val owner: CaptionCategoryAdapter,val position:Int):View.OnClickListener  {
    override fun onClick(v: View?) {
        owner.onClick.onText(owner.captions[position])
    }
}
