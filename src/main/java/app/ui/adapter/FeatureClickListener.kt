/*
 * Handles a tap on a feature tile. It bumps a stored tap counter, logs a Feature_Click analytics
 * event with the feature name, then opens the feature. It uses the feature's own intent if there
 * is one. Otherwise it switches HomeActivity to its feed page for "Profile Stalker", or else shows
 * a coming-soon message.
 */
package app.ui.adapter

import android.view.View
import com.google.android.material.snackbar.Snackbar
import com.brivovel.quicksave.HomeActivity
import com.brivovel.quicksave.R
import app.downloads.PrefsStore
import app.utils.FileUtils

class FeatureClickListener(
    private val adapter: FeatureAdapter,
    private val holder: FeatureAdapter.FeatureHolder,
    private val position: Int
) : View.OnClickListener {

    override fun onClick(view: View) {
        // count feature taps and log the tap before opening the feature
        val featureCount = PrefsStore.getInstance()!!.getInt("FEATURE_COUNT")+1
        PrefsStore.getInstance()!!.putInt("FEATURE_COUNT", featureCount)
        val bundle  = FileUtils.getAnalyticsBundle(holder.itemView.context, PrefsStore.getInstance())
        bundle.putString("feature_name", adapter.features[holder.adapterPosition].name)
        (holder.itemView.context as HomeActivity).firebaseAnalytics.logEvent("Feature_Click", bundle)

        if(adapter.features[holder.adapterPosition].intent!=null){
            holder.itemView.context.startActivity(adapter.features[holder.adapterPosition].intent)
        }else if(adapter.features[position].name==("Profile Stalker")){
            (adapter.activity as HomeActivity).viewPager.setCurrentItem(1,false)
            (adapter.activity as HomeActivity).bottomNavigationView.selectedItemId = R.id.feeds
        }else{
            Snackbar.make(holder.itemView,holder.itemView.context.getString(R.string.coming_soon), Snackbar.LENGTH_SHORT).show()
        }
    }
}
