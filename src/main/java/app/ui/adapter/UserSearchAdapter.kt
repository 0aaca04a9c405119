/*
 * Lists search results as rows showing avatar, username and full name, and acts on a tap according
 * to type. With type "dp", a tap opens a ProfilePicDialog on an InstagramDPDownloader host. Any
 * other type treats the host as a HomeActivity and opens the user's feed, possibly after an
 * interstitial ad. Rows use a dark or light layout chosen from the IS_DARK_MODE_ON preference,
 * read through the PrefsStore singleton that init creates when absent.
 */
package app.ui.adapter

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import app.ads.InterstitialHelper
import app.downloads.PrefsStore
import app.search.model.PositionedUser
import app.ui.AdClosedListener
import app.ui.AppConstants
import app.ui.DownloadPathListener
import app.ui2.ProfilePicDialog
import com.bumptech.glide.Glide
import com.brivovel.quicksave.HomeActivity
import com.brivovel.quicksave.InstagramDPDownloader
import com.brivovel.quicksave.R
import de.hdodenhof.circleimageview.CircleImageView

class UserSearchAdapter(
    var userList: List<PositionedUser>,
    var type: String
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Every row reports this one type, so the branches in onBindViewHolder and onCreateViewHolder
     * end up doing the same work.
     */
    private var viewType = 1

    private var preferences: PrefsStore

    init {
        // Double-checked creation: the outer test skips the lock once an instance exists, and the
        // inner one stops two threads that both saw null from each building a PrefsStore.
        if (PrefsStore.instance == null) {
            synchronized(PrefsStore::class.java) {
                if (PrefsStore.instance == null) {
                    PrefsStore.instance = PrefsStore(null)
                }
            }
        }
        // !! relies on the block above having set instance.
        preferences = PrefsStore.instance!!
    }

    override fun getItemCount(): Int {
        return userList.size
    }

    override fun getItemViewType(position: Int): Int {
        return viewType
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (getItemViewType(position) == viewType) {
            bindUserViewHolder(holder as UserViewHolder)
        } else {
            bindUserViewHolder(holder as UserViewHolder)
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup, viewType: Int
    ): RecyclerView.ViewHolder {
        return if (viewType == this.viewType) {
            // A missing IS_DARK_MODE_ON value counts as true, so the dark layout is the default.
            if (preferences.getBooleanOrDefault(
                    "IS_DARK_MODE_ON", true
                )
            ) UserViewHolder(
                LayoutInflater.from(parent.context).inflate(
                    R.layout.item_user_search_dark,
                    parent, false
                )
            )
            else UserViewHolder(
                LayoutInflater.from(parent.context).inflate(
                    R.layout.item_user_search, parent, false
                )
            )
        } else {
            if (preferences.getBooleanOrDefault(
                    "IS_DARK_MODE_ON", true
                )
            ) UserViewHolder(
                LayoutInflater.from(parent.context).inflate(
                    R.layout.item_user_search_dark, parent, false
                )
            )
            else UserViewHolder(
                LayoutInflater.from(parent.context).inflate(
                    R.layout.item_user_search,
                    parent, false
                )
            )
        }
    }

    private fun bindUserViewHolder(holder: UserViewHolder) {
        // Any exception during binding is printed and swallowed, leaving the row partly filled. An
        // example is an index error when adapterPosition is -1.
        try {
            Glide.with(holder.itemView.context).load(userList[holder.adapterPosition].user.profilePicUrl)
                .into(holder.avatar)

            holder.userName.text = userList[holder.adapterPosition].user.username
            holder.fullName.text = userList[holder.adapterPosition].user.fullName
            // The listener reads adapterPosition at tap time, so it acts on the row's current
            // position rather than the bound one.
            holder.itemView.setOnClickListener {
                if (type == "dp") {
                    // The cast runs inside the listener, outside the bind try, so a host that is
                    // not an InstagramDPDownloader throws at tap time.
                    addDpDownloadDialog((holder.itemView.context as InstagramDPDownloader),
                        userList[holder.adapterPosition].user.username)
                } else {
                    // This cast sits outside the inner try, so a non-HomeActivity host is not
                    // caught by the fallback below.
                    val activity = holder.itemView.context as HomeActivity
                    val username = userList[holder.adapterPosition].user.username
                    val fullName = userList[holder.adapterPosition].user.fullName
                    val pic = userList[holder.adapterPosition].user.profilePicUrl

                    try {
                        // A null interstitialAd makes !! throw, and the catch then opens the feed
                        // directly. A loaded ad hands the same user data to AdClosedListener
                        // instead; otherwise the feed opens at once.
                        if (AppConstants.currentUserName == "false") {
                            val isLoaded = InterstitialHelper.interstitialAd?.isLoaded()!!
                            if (isLoaded) {
                                InterstitialHelper.interstitialAd?.show()
                                InterstitialHelper.interstitialAd?.setAdListener(AdClosedListener(activity,username,fullName,pic))
                            } else activity.openFeedActivity(username,fullName,pic)
                        } else activity.openFeedActivity(username,fullName,pic)
                    } catch (e: Exception) {
                        // Any failure in the ad path, including the !! on a null ad, falls back to
                        // opening the feed without an ad.
                        e.printStackTrace()
                      activity.openFeedActivity(username,fullName,pic)
                    }
                }
            }
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }

    private fun addDpDownloadDialog(activity: InstagramDPDownloader, userName: String) {
        // Before it is shown, the dialog gets an empty arguments bundle, the username in profileUrl, and
        // a DownloadPathListener bound to the activity.
        val dpDownloadEvent = DownloadPathListener(activity)
        val dbDialog = ProfilePicDialog()
        dbDialog.arguments = Bundle()
        dbDialog.profileUrl = userName
        dbDialog.downloadListener = dpDownloadEvent
        dbDialog.show(activity.supportFragmentManager, dbDialog.tag)
    }

    /**
     * Both row layouts are wrapped by this one holder, so each must contain ivUserImage,
     * tvUserName and tvName.
     */
    class UserViewHolder(itemView: View) : RecyclerView.ViewHolder(
        itemView
    ) {
        val avatar: CircleImageView = itemView.findViewById(R.id.ivUserImage)
        val userName: AppCompatTextView = itemView.findViewById(R.id.tvUserName)
        val fullName: AppCompatTextView = itemView.findViewById(R.id.tvName)

    }


}
