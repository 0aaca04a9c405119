/*
 * A grid adapter over one list of strings in which ad slots and image paths share positions.
 * getItemViewType maps each entry to 0 or imageViewType, and onCreateViewHolder inflates the ad or
 * image layout for that type. onBindViewHolder either starts a native ad load for the slot, or
 * loads the image with Glide and wires a tap that opens ViewImageActivity. Ad results arrive
 * through GridAdLoadedListener into nativeAd, and through GridAdListener together with the holder.
 */
package app.ui.adapter

import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import app.ui.AppConstants
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.formats.NativeAdOptions
import com.google.android.gms.ads.formats.UnifiedNativeAd
import com.brivovel.quicksave.R
import com.brivovel.quicksave.ViewImageActivity

/**
 * Each entry in images is one row. An empty string marks a native ad slot, and any other string is
 * loaded by Glide.
 */
class ImageWithAdsAdapter(imagesList: ArrayList<String>, imageCount: Int, var isWhatsapp: Boolean, var isHidden: Boolean) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Written by GridAdLoadedListener. This one field serves all ad slots.
     */
    var nativeAd: UnifiedNativeAd? = null
    /**
     * Holds only the loader from the most recent ad-slot bind.
     */
    var adLoader: AdLoader? = null
    var images: ArrayList<String> = imagesList
    /**
     * The view type for image rows. It defaults to 1, which is distinct from the ad type 0.
     */
    var imageViewType: Int = 1


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // View type 0 is matched before imageViewType, so imageViewType must stay non-zero for image
        // rows to get item_image.
        return when (viewType) {
            0 -> {
                val itemView = LayoutInflater.from(parent.context).inflate(R.layout.item_ad, parent, false)
                AdViewHolder(itemView)
            }
            imageViewType -> {
                val itemView = LayoutInflater.from(parent.context).inflate(R.layout.item_image, parent, false)
                ImageViewHolder(itemView)
            }
            else -> {
                // Any other type also gets an image row, so every type returns a holder.
                val itemView = LayoutInflater.from(parent.context).inflate(R.layout.item_image, parent, false)
                ImageViewHolder(itemView)
            }
        }
    }

    // Empty entries in the list are ad slots.
    override fun getItemViewType(position: Int): Int {
        return when (images[position]) {
            "" -> 0
            else -> imageViewType
        }
    }

    /**
     * The type is recomputed from the entry rather than read from the holder, so the branch
     * follows the list's current contents.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (getItemViewType(position)) {
            0 -> {
                holder as AdViewHolder
                // Each bind of an ad slot starts a fresh load and replaces adLoader. The loaded ad
                // goes into the shared nativeAd field, not into this holder.
                val listener = GridAdLoadedListener(this)
                val options = NativeAdOptions.Builder()
                        .build()
                val adListener = GridAdListener(this, holder)
                // The ad unit id comes from the feature_native string resource.
                val builder = AdLoader.Builder(holder.itemView.context, holder.itemView.context.getString(R.string.feature_native))
                builder.forUnifiedNativeAd(listener)
                builder.withAdListener(adListener)
                builder.withNativeAdOptions(options)
                adLoader = builder.build()
                val adReq = AdRequest.Builder().build()
                adLoader?.loadAd(adReq)
                // The install button's click handler receives only the holder.
                holder.installButton.setOnClickListener(AdHolderClickListener(holder))
            }
            imageViewType -> {
                bindImageHolder(holder as ImageViewHolder)
            }
            else -> {
                bindImageHolder(holder as ImageViewHolder)
            }
        }
    }

    private fun bindImageHolder(holder: ImageViewHolder) {
        // Glide is asked for a 100 by 100 pixel decode rather than the full image. The path is
        // looked up through adapterPosition, which equals the bound position at bind time.
        Glide.with(holder.itemView.context)
            .load(images[holder.adapterPosition])
            .apply(RequestOptions().override(100, 100))
            .into(holder.imageView)
        // adapterPosition is read when the row is tapped, so it reflects inserts or removals made
        // after binding.
        holder.itemView.setOnClickListener {
            val intent = Intent(it.context, ViewImageActivity::class.java)
            // Without the flag the list holds ad slots, so the position is shifted back past them.
            intent.putExtra("position",if(AppConstants.currentUserName == "false"){
                // Positions above 8 drop by 2, and positions 2 to 8 drop by 1. For example, 9
                // becomes 7, 5 becomes 4, and 1 stays 1.
                if(holder.adapterPosition> 8) holder.adapterPosition -2 else if(holder.adapterPosition >1) holder.adapterPosition -1 else holder.adapterPosition
            } else holder.adapterPosition)
            // Both flags are read from the adapter's vars when the row is tapped, so later changes
            // to them apply.
            intent.putExtra("isWhatsapp", isWhatsapp)
            intent.putExtra("isHidden", isHidden)
            it.context.startActivity(intent)
        }
    }

    /**
     * The count includes ad slots, because they are entries in images too.
     */
    override fun getItemCount(): Int {
        return images.size
    }

    /**
     * The placeholder shows when a load fails, adContainer receives the inflated ad, and
     * installButton opens the store.
     */
    class AdViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var placeholderView: ConstraintLayout = itemView.findViewById(R.id.AdView)
        var adContainer: LinearLayout = itemView.findViewById(R.id.llAdView)
        var installButton: AppCompatButton = itemView.findViewById(R.id.btnInstall)
    }

    class ImageViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val imageView = itemView.findViewById<AppCompatImageView>(R.id.ivImage)
    }
}
