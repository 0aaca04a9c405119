/*
 * Click handler that passes an ImageWithAdsAdapter ad row's context to FileUtils.rateApp.
 */
package app.ui.adapter

import android.view.View
import app.utils.FileUtils

class AdHolderClickListener(val holder: ImageWithAdsAdapter.AdViewHolder) : View.OnClickListener {

    override fun onClick(view: View?) {
        FileUtils.rateApp(holder.itemView.context)
    }
}
