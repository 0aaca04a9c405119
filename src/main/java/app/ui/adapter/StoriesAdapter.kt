/*
 * Lists story owners as rows with an avatar and a username, and puts a native ad row wherever the
 * list holds null. View type 0 marks an ad row and storyViewType marks every other row. Holder
 * creation picks a dark or light story layout from the IS_DARK_MODE_ON preference, and binding
 * either starts an ad load or fills a story row. Tapping a story opens ViewStoriesActivity with
 * the row's current position and the query field. The PrefsStore singleton is fetched once in
 * init, so prefs is set before any holder is created.
 */
package app.ui.adapter

import android.content.Intent
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.formats.NativeAdOptions
import com.google.android.gms.ads.formats.UnifiedNativeAd
import com.google.android.gms.ads.formats.UnifiedNativeAdView
import com.brivovel.quicksave.R
import com.brivovel.quicksave.ViewStoriesActivity
import app.downloads.PrefsStore
import app.reel.feed.FeedEdge
import de.hdodenhof.circleimageview.CircleImageView
import app.utils.FileUtils

class StoriesAdapter(storyList: ArrayList<FeedEdge?>) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Entries may be null, and each null becomes an ad slot rather than a story; for example, [a,
     * null, b] shows story, ad, story.
     */
    var stories: ArrayList<FeedEdge?> = storyList
    /**
     * This must stay nonzero because 0 is reserved for ad rows; any nonzero type is created and
     * bound as a story.
     */
    var storyViewType: Int = 1
    var adLoader: AdLoader? = null
    var nativeAd: UnifiedNativeAd? = null
    var prefs: PrefsStore
    /**
     * Sent unchanged with every story tap as the "query" extra.
     */
    var query: String = ""

    override fun getItemCount(): Int {
        return stories.size
    }

    // Null entries are ad slots
    override fun getItemViewType(position: Int): Int {
        return if (stories[position] == null) {
            0
        } else {
            storyViewType
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val vt = getItemViewType(position)
        // Each bind of an ad row starts a new load, and adLoader and nativeAd are adapter fields,
        // so the latest bind replaces them for every ad row; the ad it replaces is destroyed.
        if (vt == 0) {
            holder as AdHolder
            // The ad unit id comes from the feature_native string resource.
            val builder = AdLoader.Builder(holder.itemView.context, holder.itemView.context.getString(R.string.feature_native))

            // The ad callback only stores the ad; onAdLoaded below does the display, reading the
            // field set here.
            adLoader = builder.forUnifiedNativeAd { ad: UnifiedNativeAd ->
                nativeAd?.destroy()
                nativeAd = ad
            }.withAdListener(
                object : AdListener() {
                    override fun onAdFailedToLoad(adError: LoadAdError) {
                        Log.e("Ad Load Failed", adError.message)
                    }

                    override fun onAdLoaded() {
                        // Inflates the ad layout, fills it with the ad, then clears the
                        // container first so a rebound slot shows one ad view, not several.
                        if (nativeAd != null && holder.itemView.context != null) {
                            val adView = View.inflate(
                                holder.itemView.context,
                                R.layout.app_exit_ad_view,
                                null
                            ) as UnifiedNativeAdView
                            // The helper gets the adapter-wide nativeAd, so the view shows
                            // whichever ad loaded last.
                            FileUtils.populateUnifiedNativeAdView(nativeAd!!, adView)

                            holder.adContainer.removeAllViews()
                            holder.adContainer.addView(adView)
                        }
                    }
                }).withNativeAdOptions(
                NativeAdOptions.Builder()
                    .build()
            ).build()
            if (adLoader != null) {
                // Each call sends a new request, so scrolling an ad row back into view fetches
                // another ad.
                adLoader!!.loadAd(AdRequest.Builder().build())
            }
        } else if (vt == storyViewType) {
            bindStoryHolder(holder as StoryHolder)
        } else {
            // This branch repeats the story bind, so an unexpected view type is still treated as a
            // story row.
            bindStoryHolder(holder as StoryHolder)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        if (viewType == 0) {
            return AdHolder(
                LayoutInflater.from(parent.context).inflate(R.layout.item_ad, parent, false)
            )
        }
        // The story branch and the fallback below inflate the same dark or light layout, and a
        // missing preference counts as dark.
        if (viewType == storyViewType) {
            if (prefs.getBooleanOrDefault("IS_DARK_MODE_ON", true)) {
                return StoryHolder(
                    LayoutInflater.from(parent.context)
                        .inflate(R.layout.item_story_dark, parent, false)
                )
            }
            return StoryHolder(
                LayoutInflater.from(parent.context).inflate(R.layout.item_story, parent, false)
            )
        }
        if (prefs.getBooleanOrDefault("IS_DARK_MODE_ON", true)) {
            return StoryHolder(
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_story_dark, parent, false)
            )
        }
        return StoryHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.item_story, parent, false)
        )
    }

    /**
     * Reads the story through adapterPosition rather than a position passed at bind, so the index
     * matches the holder's current place. A holder with no position gives -1, and the lookup then
     * throws; the exception is caught and printed below.
     */
    fun bindStoryHolder(holder: StoryHolder) {
        try {
            Glide.with(holder.itemView.context)
                .load(stories[holder.adapterPosition]?.node?.user?.profile_pic_url)
                .into(holder.ivUserImage)
            holder.tvUserName.text = stories[holder.adapterPosition]?.node?.user?.username
            holder.itemView.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    val intent =
                        Intent(holder.itemView.context, ViewStoriesActivity::class.java)
                    // adapterPosition is read at click time, so the extra reflects any moves made
                    // since binding.
                    intent.putExtra("position", holder.adapterPosition)
                    intent.putExtra("query", query)
                    holder.itemView.context.startActivity(intent)
                }
            })
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    class StoryHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val ivUserImage = itemView.findViewById<CircleImageView>(R.id.ivUserImage)
        val tvUserName = itemView.findViewById<AppCompatTextView>(R.id.tvUserName)
    }

    class AdHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var adContainer: LinearLayout = itemView.findViewById(R.id.llAdView)
    }

    init {
        // Lazily create the shared preferences store
        if (PrefsStore.instance == null) {
            synchronized(PrefsStore::class.java) {
                if (PrefsStore.instance == null) {
                    PrefsStore.instance = PrefsStore(null)
                }
            }
        }
        // Assigned in init because onCreateViewHolder reads prefs for every story holder.
        prefs = PrefsStore.instance!!
    }
}
