/*
 * Shows the home screen's feature list as tappable tiles. Each row displays a feature's icon,
 * watermark image and name, and hands taps to a FeatureClickListener that gets this adapter, the
 * holder and the bound position. The row layout follows the dark-mode preference as read when the
 * holder is created.
 */
package app.ui.adapter

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import app.downloads.PrefsStore
import app.media.caption.Feature
import app.ui2.AdListenerCallback
import com.brivovel.quicksave.R

class FeatureAdapter(val activity: Activity, var features: ArrayList<Feature>, private val adListener: AdListenerCallback) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val settings = PrefsStore.getInstance()!!

    override fun getItemCount(): Int {
        return features.size
    }

    /**
     * Data is read through holder.adapterPosition, while the click listener also keeps the
     * position passed in at bind time.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        holder as FeatureAdapter.FeatureHolder
        holder.featureImage.setImageResource(features[holder.adapterPosition].icon)
        holder.watermark.setImageResource(features[holder.adapterPosition].watermark)
        holder.featureName.text = features[holder.adapterPosition].name
        holder.itemView.setOnClickListener (
            FeatureClickListener(
                this,
                holder,
                position
            )
        )
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // The key defaults to true, so the dark layout is used when it was never saved. Holders
        // already created keep their layout until they are replaced.
        return if(settings.getBooleanOrDefault("IS_DARK_MODE_ON", true))FeatureHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_home_new_dark,parent,false))
        else FeatureHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_home_new,parent,false))
    }


    class FeatureHolder(itemView: View) : RecyclerView.ViewHolder(itemView){
        val featureImage = itemView.findViewById<AppCompatImageView>(R.id.ivFeatureImage)
        val watermark = itemView.findViewById<AppCompatImageView>(R.id.ivWatermark)
        val featureName = itemView.findViewById<AppCompatTextView>(R.id.tvFeatureName)
    }
}
