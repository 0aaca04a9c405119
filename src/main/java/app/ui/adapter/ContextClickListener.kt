package app.ui.adapter

import android.view.View
import app.utils.FileUtils

/**
 * Click handler for MediaWithAdsAdapter ad rows. It opens the store from the holder's context.
 */
class ContextClickListener(val holder: MediaWithAdsAdapter.AdViewHolder) : View.OnClickListener {

    override fun onClick(view: View?) {
        FileUtils.rateApp(holder.itemView.context)
    }
}
