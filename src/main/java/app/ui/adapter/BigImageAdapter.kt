/*
 * Binds full-size pages where each entry in images is either an image URI string or an empty
 * string that marks an ad slot. Image rows show the picture, a blurred copy, and four action
 * buttons whose clicks go to ActionClickListener with an index, while imageType decides the delete
 * button and the lock icon. Ad rows start a fresh native-ad request. Its callbacks,
 * BigAdLoadedListener and BigAdListener, pass the result to each other through the nativeAd field.
 */
package app.ui.adapter

import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView
import app.ui.MediaAction
import app.ui2.ActionClickListener
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.formats.NativeAdOptions
import com.google.android.gms.ads.formats.UnifiedNativeAd
import com.google.android.gms.ads.formats.UnifiedNativeAdView
import com.jgabrielfreitas.core.BlurImageView
import com.brivovel.quicksave.R
import com.brivovel.quicksave.ViewImageActivity

class BigImageAdapter(
    var images: ArrayList<String>,
    var actionsListener: ViewImageActivity.ItemActionListener,
    var imageType: MediaAction
) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Shared by every ad row: this holds the latest loaded ad, which BigAdLoadedListener writes
     * and BigAdListener reads.
     */
    var nativeAd: UnifiedNativeAd? = null
    /**
     * Overwritten on each ad-row bind, so it refers only to the most recent request.
     */
    var adLoader: AdLoader? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val itemView = LayoutInflater.from(parent.context).inflate(R.layout.item_image_big, parent, false)
        return BigImageViewHolder(itemView)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = holder as BigImageViewHolder
        // An empty string marks an ad slot, and any other string is parsed as a URI.
        if (images[item.adapterPosition].isNotEmpty()) {
            item.imageContainer.visibility = View.VISIBLE
            item.adView.visibility = View.GONE
            item.image.setImageURI(Uri.parse(images[item.adapterPosition]))
            // The same image feeds the BlurImageView so that the row also shows a blurred copy of
            // it.
            item.watermark.setImageURI(Uri.parse(images[item.adapterPosition]))
            // If blurring throws, the watermark is hidden and the bind goes on.
            try {
                item.watermark.visibility = View.VISIBLE
                item.watermark.setBlur(8)
            } catch (e: Exception) {
                e.printStackTrace()
                item.watermark.visibility = View.GONE
            }
            // Chosen by enum position: 0 and 1 show delete with the lock or unlock icon, 2 hides
            // delete and shows a download arrow, and any later position falls back to the 0 case.
            when (imageType.ordinal) {
                0 -> {
                    item.deleteButton.visibility = View.VISIBLE
                    item.lockButton.setImageResource(R.drawable.ic_gramzy_lock)
                }
                1 -> {
                    item.deleteButton.visibility = View.VISIBLE
                    item.lockButton.setImageResource(R.drawable.ic_gramzy_unlock)
                }
                2 -> {
                    item.deleteButton.visibility = View.GONE
                    item.lockButton.setImageResource(R.drawable.ic_download_arrow)
                }
                else -> {
                    item.deleteButton.visibility = View.VISIBLE
                    item.lockButton.setImageResource(R.drawable.ic_gramzy_lock)
                }
            }
            // Each button gets its own index, 0 through 3, which is passed to ActionClickListener
            // along with this adapter and the holder.
            item.lockButton.setOnClickListener(ActionClickListener(0, this, item))
            item.shareWhatsAppButton.setOnClickListener(ActionClickListener(1, this, item))
            item.shareButton.setOnClickListener(ActionClickListener(2, this, item))
            item.deleteButton.setOnClickListener(ActionClickListener(3, this, item))
        } else {
            item.imageContainer.visibility = View.GONE
            item.adView.visibility = View.VISIBLE
            // Every bind of an ad row issues a new request, with the ad unit id taken from the
            // feature_native string resource, and no ad is kept per row.
            val listener = BigAdLoadedListener(this)
            val options = NativeAdOptions.Builder()
                .build()
            val adListener = BigAdListener(this, item)
            val builder = AdLoader.Builder(item.itemView.context, item.itemView.context.getString(R.string.feature_native))
            builder.forUnifiedNativeAd(listener)
            builder.withAdListener(adListener)
            builder.withNativeAdOptions(options)
            adLoader = builder.build()
            val adReq = AdRequest.Builder().build()
            adLoader?.loadAd(adReq)
        }
    }

    override fun getItemCount(): Int {
        return images.size
    }

    class BigImageViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val image = itemView.findViewById<AppCompatImageView>(R.id.ivImage)
        val watermark = itemView.findViewById<BlurImageView>(R.id.ivWatermark)
        val shareWhatsAppButton: AppCompatImageView = itemView.findViewById(R.id.ivWhatsAppShare)
        val shareButton: AppCompatImageView = itemView.findViewById(R.id.ivShare)
        val lockButton: AppCompatImageView = itemView.findViewById(R.id.ivLock)
        val deleteButton: AppCompatImageView = itemView.findViewById(R.id.ivDelete)
        val imageContainer: RelativeLayout = itemView.findViewById(R.id.rlImageView)
        val adView: UnifiedNativeAdView = itemView.findViewById(R.id.unifiedAdView)
    }
}
