/*
 * Shows a list of media URI strings in a RecyclerView. Each non-empty string becomes an
 * auto-playing video row, and each empty string becomes a native ad slot. A row's buttons send the
 * current adapter position and its string to the VideoActionListener, and imageType picks the lock
 * icon and whether delete is shown. Playback starts on bind and on attach to the window and stops
 * on detach. FullscreenMediaController turns the Back key into a call to the activity's
 * onBackPressed.
 */
package app.ui.adapter

import android.app.Activity
import android.content.Context
import android.net.Uri
import android.os.Build
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.MediaController
import android.widget.RelativeLayout
import android.widget.VideoView
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.formats.NativeAdOptions
import com.google.android.gms.ads.formats.UnifiedNativeAd
import com.google.android.gms.ads.formats.UnifiedNativeAdView
import app.ui.MediaAction
import com.brivovel.quicksave.R
import com.brivovel.quicksave.ViewVideoActivity
import java.util.ArrayList

class VideoAdapter(
    var imagesList: ArrayList<String>,
    var videoActionsListener: ViewVideoActivity.VideoActionListener,
    var imageType: MediaAction
) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    var nativeAd: UnifiedNativeAd? = null
    /**
     * Replaced on every ad-row bind, so it refers only to the most recently built loader.
     */
    var adLoader: AdLoader? = null

    override fun getItemCount(): Int {
        return imagesList.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        holder as VideoHolder

        // Reads by adapterPosition, not the position argument; a non-empty string is a video URI,
        // and an empty string marks an ad slot.
        val item = imagesList[holder.adapterPosition]
        if (item.isNotEmpty()) {
            // Both containers live in one layout, so each branch shows one and hides the other,
            // undoing whatever a recycled holder last displayed.
            holder.imageContainer.visibility = View.VISIBLE
            holder.adView.visibility = View.GONE
            val videoUri = Uri.parse(imagesList[holder.adapterPosition])
            holder.videoView.setVideoURI(videoUri)

            // A new controller is made on each bind and anchored to this row's VideoView; the
            // context is cast to ViewVideoActivity so that Back can reach that activity.
            val mediaController: MediaController =
                FullscreenMediaController(holder.itemView.context, (holder.itemView.context as ViewVideoActivity))
            mediaController.setAnchorView(holder.videoView)
            holder.videoView.setMediaController(mediaController)
            holder.videoView.start()

            // imageType sets the lock icon and whether delete is shown; DOWNLOAD hides delete and
            // shows a download arrow.
            when (imageType) {
                MediaAction.LOCK -> {
                    holder.deleteButton.visibility = View.VISIBLE
                    holder.lockButton.setImageResource(R.drawable.ic_gramzy_lock)
                }
                MediaAction.UNLOCK -> {
                    holder.deleteButton.visibility = View.VISIBLE
                    holder.lockButton.setImageResource(R.drawable.ic_gramzy_unlock)
                }
                MediaAction.DOWNLOAD -> {
                    holder.deleteButton.visibility = View.GONE
                    holder.lockButton.setImageResource(R.drawable.ic_download_arrow)
                }
                else -> {
                    holder.deleteButton.visibility = View.VISIBLE
                    holder.lockButton.setImageResource(R.drawable.ic_gramzy_lock)
                }
            }
            // Each listener reads adapterPosition at click time, so the index and string it passes
            // match where the row is now, even after items move.
            holder.lockButton.setOnClickListener {
                videoActionsListener.lockFile(holder.adapterPosition, imagesList[holder.adapterPosition])
            }
            holder.whatsAppShareButton.setOnClickListener {
                videoActionsListener.shareToWhatsApp(holder.adapterPosition, imagesList[holder.adapterPosition])
            }
            holder.shareButton.setOnClickListener {
                videoActionsListener.shareFile(holder.adapterPosition, imagesList[holder.adapterPosition])
            }
            holder.deleteButton.setOnClickListener {
                videoActionsListener.deleteFile(holder.adapterPosition, imagesList[holder.adapterPosition])
            }
        } else {
            holder.imageContainer.visibility = View.GONE
            holder.adView.visibility = View.VISIBLE
            val adUnitId: String = holder.itemView.context.getString(R.string.feature_native)
            // A new loader is built on every bind of an empty row; AdLoadedListener receives the
            // loaded native ad and NativeAdListener gets this holder for ad events.
            val adLoaderBuilder = AdLoader.Builder(holder.itemView.context, adUnitId)
            adLoaderBuilder.forUnifiedNativeAd(AdLoadedListener(this))
            adLoaderBuilder.withAdListener(NativeAdListener(this, holder))
            val videoOptions = NativeAdOptions.Builder()
                .build()
            adLoaderBuilder.withNativeAdOptions(videoOptions)

            adLoader = adLoaderBuilder.build()
            adLoader?.loadAd(AdRequest.Builder().build())
        }
    }

    /**
     * Every row uses item_video, which holds both the video area and the ad view.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_video, parent, false)
        return VideoHolder(view)
    }

    /**
     * Starts playback again when a row comes back to the window, since detaching stops it.
     */
    override fun onViewAttachedToWindow(holder: RecyclerView.ViewHolder) {
        holder as VideoHolder
        super.onViewAttachedToWindow(holder)
        holder.videoView.start()
    }

    /**
     * Runs when a row leaves the window and halts the video that bind or attach started.
     */
    override fun onViewDetachedFromWindow(holder: RecyclerView.ViewHolder) {
        holder as VideoHolder
        super.onViewDetachedFromWindow(holder)
        holder.videoView.stopPlayback()
    }

    /**
     * Caches one row's views; imageContainer and adView swap visibility depending on whether the
     * row is a video or an ad.
     */
    class VideoHolder(view: View) : RecyclerView.ViewHolder(view) {
        val videoView: VideoView = view.findViewById(R.id.video)
        val whatsAppShareButton: AppCompatImageView = view.findViewById(R.id.ivWhatsAppShare)
        val shareButton: AppCompatImageView = view.findViewById(R.id.ivShare)
        val lockButton: AppCompatImageView = view.findViewById(R.id.ivLock)
        val deleteButton: AppCompatImageView = view.findViewById(R.id.ivDelete)
        val imageContainer: RelativeLayout = view.findViewById(R.id.rlImageView)
        val adView: UnifiedNativeAdView = view.findViewById(R.id.unifiedAdView)
    }

    /**
     * Maps Back to activity.onBackPressed: key down is consumed and key up makes the call, so one
     * press fires it once.
     */
    class FullscreenMediaController(context: Context, val activity: Activity?) : MediaController(context) {

        init {
            // The unhandled-key listener API exists only from Android P, so older versions rely on
            // dispatchKeyEvent alone.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                addOnUnhandledKeyEventListener(object : View.OnUnhandledKeyEventListener {
                    override fun onUnhandledKeyEvent(v: View?, event: KeyEvent): Boolean {
                        if (event.keyCode == KeyEvent.KEYCODE_BACK) {
                            if (event.action == KeyEvent.ACTION_DOWN) {
                                return true
                            } else if (event.action == KeyEvent.ACTION_UP) {
                                // With a null activity, key up falls through to return false and
                                // leaves Back to other handlers.
                                if (activity != null) {
                                    activity!!.onBackPressed()
                                    return true
                                }
                            }
                        }
                        return false
                    }
                })
            }
        }

        /**
         * Back events are consumed here; any other key, such as a volume key, gets
         * MediaController's own result.
         */
        override fun dispatchKeyEvent(event: KeyEvent): Boolean {
            var handled = false
            if (event.keyCode == KeyEvent.KEYCODE_BACK) {
                if (event.action == KeyEvent.ACTION_DOWN) {
                    handled = true
                } else if (event.action == KeyEvent.ACTION_UP) {
                    activity!!.onBackPressed()
                    handled = true
                }
            }
            if (!handled) {
                return super.dispatchKeyEvent(event)
            }
            return handled
        }

    }
}
