/*
 * Shows media URLs in a RecyclerView, with empty strings in imagesList marking native ad slots.
 * getItemViewType maps each string to type 0 for an ad or imageViewType for media, and
 * onCreateViewHolder inflates item_ad or item_image to match. onBindViewHolder either starts a
 * native ad request for the slot or loads a thumbnail with Glide. Tapping a thumbnail opens
 * ViewVideoActivity with a translated position plus the isWhatsapp and isHidden flags given to the
 * constructor.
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
import com.brivovel.quicksave.ViewVideoActivity

class MediaWithAdsAdapter(
    var imagesList: ArrayList<String>,
    number: Int,
    var isWhatsapp: Boolean,
    var isHidden: Boolean
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * View type for media rows; ad rows use 0, so this must stay non-zero.
     */
    private val imageViewType = 1

    /**
     * One field for the whole adapter, not one per ad slot, so later loads overwrite earlier ones.
     */
    var nativeAd: UnifiedNativeAd?= null
    private var adLoader: AdLoader? = null
     override fun getItemViewType(position: Int): Int {
        // empty entries mark ad slots
        return if (imagesList[position].isEmpty()) {
            0
        } else {
            imageViewType
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
     // Type 0 gets the ad layout in an AdViewHolder; any other type gets the image layout in an
     // ImageViewHolder.
     return if(viewType==0) AdViewHolder(
         LayoutInflater.from(parent.context).inflate(R.layout.item_ad, parent,false)) else
        ImageViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.item_image, parent,false)
        )
    }

    override fun getItemCount(): Int {
        return imagesList.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val viewType = getItemViewType(position)
        // Each bind of an ad slot builds a new loader and starts a new request, replacing
        // adLoader. The result goes into the single shared nativeAd, which MediaAdListener then
        // renders into this holder.
        if (viewType == 0) {
            val adHolder = holder as AdViewHolder
            val builder: AdLoader.Builder = AdLoader.Builder(
                adHolder.itemView.context,
                holder.itemView.context.getString(R.string.feature_native)
            )
            builder.forUnifiedNativeAd(MediaAdLoadedListener(this))
            builder.withAdListener(
                MediaAdListener(
                    this,
                    adHolder
                )
            )

            val adOptions: NativeAdOptions = NativeAdOptions.Builder()
                .build()
            builder.withNativeAdOptions(adOptions)
            adLoader = builder.build()
            if (adLoader != null) {
                // This AdRequest.Builder shadows the AdLoader.Builder declared above; a default
                // request is sent.
                val builder = AdRequest.Builder()
                adLoader!!.loadAd(builder.build())
            }
            // Each rebind of the holder replaces the install button's listener with a new
            // ContextClickListener.
            adHolder.installButton.setOnClickListener(ContextClickListener(adHolder))
        } else if (viewType == imageViewType) {
            bindImageViewHolder(holder as ImageViewHolder)
        }else {
            // getItemViewType only returns 0 or imageViewType, so this branch repeats the image
            // bind.
            bindImageViewHolder(holder as ImageViewHolder)
        }
    }

    /**
     * The URL comes from adapterPosition at bind time, and the override caps the decoded image at
     * 100x100 pixels.
     */
    private fun bindImageViewHolder(holder: ImageViewHolder) {
        Glide.with(holder.itemView.context)
            .load(imagesList[holder.adapterPosition])
            .apply(RequestOptions().override(100, 100))
            .into(holder.image)

        holder.itemView.setOnClickListener {
            val intent = Intent(holder.itemView.context, ViewVideoActivity::class.java)
            // When currentUserName is the string "false", the adapter position is shifted down: 0
            // and 1 stay, 2 to 8 lose one, and above 8 lose two. So 5 becomes 4 and 10 becomes 8.
            // Otherwise the raw position is sent. The position is read when the tap happens, not
            // at bind.
            intent.putExtra("position", if (AppConstants.currentUserName == "false") {
                if (holder.adapterPosition > 8)
                    holder.adapterPosition - 2
                 else if (holder.adapterPosition > 1)
                    holder.adapterPosition - 1
                 else
                    holder.adapterPosition
            } else holder.adapterPosition)
            intent.putExtra("isWhatsapp", isWhatsapp)
            intent.putExtra("isHidden", isHidden)
            holder.itemView.context.startActivity(intent)
        }
    }

    class ImageViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val image: AppCompatImageView = itemView.findViewById(R.id.ivImage)
    }

    /**
     * Only installButton is used inside this adapter; adLayout and adView are reachable through
     * the holder given to MediaAdListener.
     */
    class AdViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var installButton: AppCompatButton = itemView.findViewById(R.id.btnInstall)
        var adLayout: LinearLayout = itemView.findViewById(R.id.llAdView)
        var adView: ConstraintLayout = itemView.findViewById(R.id.AdView)

    }
}
