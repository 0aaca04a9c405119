package app.ui.adapter

import android.view.View
import app.util.FileUtils

/**
 * Click handler for MediaGridAdapter ad rows. It opens the store from the holder's context.
 */
class ContextClickListener(val holder: MediaGridAdapter.AdViewHolder) : View.OnClickListener {

    override fun onClick(view: View?) {
        FileUtils.openStore(holder.itemView.context)
    }
}
