/*
 * Forwards the caption at a fixed list position to the adapter's displayListener when the row is
 * tapped.
 */
package app.ui.adapter

import android.view.View

class HashCaptionClickListener(val adapter: HashCaptionAdapter,
                               val position:Int): View.OnClickListener {
    override fun onClick(v: View?) {
        adapter.displayListener.accept(adapter.captions[position].caption)
    }

}
