/*
 * RecyclerView adapter for leaderboard users. One viewType field applies to every row: 0 makes
 * each row an ad slot that starts its own native-ad load, and any other value shows user rows.
 * User rows use the dark or light layout according to the dark-mode preference, which defaults to
 * dark. They show a rank offset by four, the avatar through Glide, and a follow button that opens
 * the user's Instagram profile. The follow area is visible only for gold members.
 */
package app.ui.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import app.downloads.PrefsStore
import app.media.caption.LeaderBoardUser
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.formats.NativeAdOptions
import com.google.android.gms.ads.formats.UnifiedNativeAd
import com.brivovel.quicksave.R
import de.hdodenhof.circleimageview.CircleImageView
import app.utils.FileUtils

class LeaderboardAdapter(leaderBoardList: ArrayList<LeaderBoardUser>) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * adLoader is replaced by a new loader on every ad-row bind.
     */
    var nativeAd: UnifiedNativeAd? = null
    var adLoader: AdLoader? = null
    var leaderBoard: ArrayList<LeaderBoardUser> = leaderBoardList
    /**
     * getItemViewType returns this value for every position, so all rows share one type. 0 selects
     * the ad layout, and the default 1 selects user rows.
     */
    var viewType: Int = 1
    var prefs: PrefsStore

    /**
     * Gets or creates the shared PrefsStore once per adapter, so layout choice does not look it up
     * for each row.
     */
    init {
        // Lazily create the shared preferences store
        if (PrefsStore.instance == null) {
            synchronized(PrefsStore::class.java) {
                if (PrefsStore.instance == null) {
                    PrefsStore.instance = PrefsStore()
                }
            }
        }
        prefs = PrefsStore.instance!!
    }

    override fun getItemCount(): Int {
        return leaderBoard.size
    }

    override fun getItemViewType(position: Int): Int {
        return viewType
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Here viewType is RecyclerView's argument, not the field. Both non-zero branches inflate
        // the same layouts, so any type other than 0 gives a user row.
        if (viewType == 0) {
            val view =
                LayoutInflater.from(parent.context).inflate(R.layout.item_ad, parent, false)
            return AdViewHolder(view)
        } else if (viewType == this.viewType) {
            // With the flag unset, the dark layout is used.
            return if (prefs.getBooleanOrDefault("IS_DARK_MODE_ON",true)) {
                val view =
                    LayoutInflater.from(parent.context)
                        .inflate(R.layout.item_leaderboard_dark, parent, false)
                LeaderboardViewHolder(view)
            } else {
                val view =
                    LayoutInflater.from(parent.context)
                        .inflate(R.layout.item_leaderboard, parent, false)
                LeaderboardViewHolder(view)
            }
        } else {
            return if (prefs.getBooleanOrDefault("IS_DARK_MODE_ON",true)) {
                val view =
                    LayoutInflater.from(parent.context)
                        .inflate(R.layout.item_leaderboard_dark, parent, false)
                LeaderboardViewHolder(view)
            } else {
                val view =
                    LayoutInflater.from(parent.context)
                        .inflate(R.layout.item_leaderboard, parent, false)
                LeaderboardViewHolder(view)
            }
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

        // Each bind of an ad row builds and starts a new ad load; the result goes to
        // LeaderboardAdLoadedListener with this adapter.
        if (viewType == 0) {
            val h: AdViewHolder = holder as AdViewHolder

            // The second argument is the ad unit id, taken from a string resource.
            val adLoader: AdLoader.Builder = AdLoader.Builder(
                holder.itemView.context,
                holder.itemView.context.getString(R.string.feature_native)
            )!!
            adLoader.forUnifiedNativeAd(LeaderboardAdLoadedListener(this))
            // Ad events for this load go to ExitAdListener together with this row's holder.
            adLoader.withAdListener(ExitAdListener(this, h))
            val adOptions: NativeAdOptions = NativeAdOptions.Builder().build()
            adLoader.withNativeAdOptions(adOptions)

            this.adLoader = adLoader.build()
            // Starts the load at once with a default request, so every rebind of an ad row sends a
            // new request.
            this.adLoader?.loadAd(AdRequest.Builder().build())
        } else {

            if (viewType == viewType) {
                val h: LeaderboardViewHolder = holder as LeaderboardViewHolder
                // The shown rank is the adapter position plus four, so the first row reads "4" and
                // the third reads "6".
                h.position.text = (h.adapterPosition + 4).toString()
                h.userName.text = "@" + leaderBoard[h.adapterPosition].username
                h.name.text = leaderBoard[h.adapterPosition].name
                // Reads as the localized score label, a colon, then the points value.
                h.points.text =
                    holder.itemView.context.getString(R.string.score) +
                            ": " + leaderBoard[h.adapterPosition].points

                val glideUrl = Glide.with(h.itemView)
                val load = glideUrl.load(leaderBoard[h.adapterPosition].image)
                // The placeholder avatar shows while Glide loads the user's image.
                val options = RequestOptions().placeholder(R.drawable.ic_gramzy_user)
                load.apply(options)
                load.into(h.avatar)
                // The username is read at click time through adapterPosition. A null username
                // makes the click do nothing.
                h.followButton?.setOnClickListener {
                    val username = leaderBoard[h.adapterPosition].username
                    if (username != null) {
                        FileUtils.openInstagramProfile(
                            h.itemView.context,
                            username
                        )
                    }
                }
                // Visibility is set in both branches so a recycled row never keeps the previous
                // user's state.
                if (leaderBoard[h.adapterPosition].isGoldMember) {
                    h.followLayout.visibility = View.VISIBLE
                } else {
                    h.followLayout.visibility = View.GONE
                }
            } else {
                val h: LeaderboardViewHolder = holder as LeaderboardViewHolder
                h.position.text = (h.adapterPosition + 4).toString()
                // Same binding as the branch above.
                h.userName.text = "@" + leaderBoard[h.adapterPosition].username ?: ""
                h.name.text = leaderBoard[h.adapterPosition].name
                h.points.text =
                    h.itemView.context.getString(R.string.score) + ": " + leaderBoard[h.adapterPosition].points

                val glideUrl = Glide.with(h.itemView)
                val load = glideUrl.load(leaderBoard[h.adapterPosition].image)
                val options = RequestOptions().placeholder(R.drawable.ic_gramzy_user)
                load.apply(options)
                load.into(h.avatar)
                h.followButton?.setOnClickListener {
                    val username = leaderBoard[h.adapterPosition].username
                    if (username != null) {
                        FileUtils.openInstagramProfile(h.itemView.context, username)
                    }
                }
                if (leaderBoard[h.adapterPosition].isGoldMember) {
                    h.followLayout.visibility = View.VISIBLE
                } else {
                    h.followLayout.visibility = View.GONE
                }
            }
        }
    }

    class AdViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val adContainer: LinearLayout = itemView.findViewById(R.id.llAdView)
    }

    class LeaderboardViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val avatar: CircleImageView = itemView.findViewById(R.id.ivUserImage)
        val points: AppCompatTextView = itemView.findViewById(R.id.tvPoints)
        val position: AppCompatTextView = itemView.findViewById(R.id.tvPosition)
        val userName: AppCompatTextView = itemView.findViewById(R.id.tvUserName)
        val name: AppCompatTextView = itemView.findViewById(R.id.tvName)
        /**
         * Nullable, so binding skips the click listener when the inflated layout has no btnFollow
         * view.
         */
        val followButton: AppCompatTextView? = itemView.findViewById(R.id.btnFollow)
        /**
         * Holds the follow button area, which binding shows only for gold members.
         */
        val followLayout: LinearLayout = itemView.findViewById(R.id.llFollow)
    }
}
