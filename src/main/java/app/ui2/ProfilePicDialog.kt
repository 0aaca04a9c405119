/*
 * Shows a bottom sheet with a profile picture and counts, and hands a download URL back to a
 * caller. onViewCreated builds a page URL from profileUrl and reads saved cookies from the shared
 * PrefsStore, creating the store if needed. When the cookies and each API object exist, it
 * enqueues a request with a ProfileCallback that gets the views to fill. The Download button later
 * passes downloadUrl to downloadListener and closes the sheet, and profileUrl must be set before
 * the view is created.
 */
package app.ui2

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import app.api.ApiClientFactory
import app.api.InstagramApi
import app.downloads.PrefsStore
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.brivovel.quicksave.InstagramDPDownloader
import com.brivovel.quicksave.R

class ProfilePicDialog : BottomSheetDialogFragment() {
    /**
     * Gets the chosen URL through onResult; if it is null the sheet still closes on a valid tap.
     */
    var downloadListener: InstagramDPDownloader.UserCallback? = null
    var downloadUrl: String = ""
    var profileUrl: String = ""

    override fun getTheme(): Int {
        return R.style.AppBottomSheetDialogTheme
    }

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
    }

    override fun onCreateView(
        layoutInflater: LayoutInflater,
        viewGroup: ViewGroup?,
        bundle: Bundle?
    ): View? {
        val inflate = layoutInflater.inflate(R.layout.dialog_dp, viewGroup, false)
        return inflate
    }

    override fun onViewCreated(view: View, bundle: Bundle?) {
        val button = view.findViewById<AppCompatButton>(R.id.btnDownload)
        val imageView = view.findViewById<AppCompatImageView>(R.id.ivImage)
        val progressBar = view.findViewById<ProgressBar>(R.id.pbLoading)
        val followersView = view.findViewById<AppCompatTextView>(R.id.tvFollowers)
        val followingView = view.findViewById<AppCompatTextView>(R.id.tvFollowing)
        val postsView = view.findViewById<AppCompatTextView>(R.id.tvPosts)
        val nameView = view.findViewById<AppCompatTextView>(R.id.tvName)
        val userNameView = view.findViewById<AppCompatTextView>(R.id.tvUserName)
        // The spinner shows while the page request is running.
        progressBar?.visibility = View.VISIBLE
        // Appends a fixed suffix, so a profileUrl of "profile/name" requests
        // "profile/name/?__a=1".
        val sb = StringBuilder()
        sb.append(profileUrl)
        sb.append("/?__a=1")
        val pageUrl = sb.toString()
        val apiClientFactory = ApiClientFactory()
        // Double-checked creation of the shared store: the outer check skips the lock once it
        // exists, and the inner one stops two threads that both saw null from each making one.
        if (PrefsStore.instance == null) {
            synchronized(PrefsStore::class.java) {
                if (PrefsStore.instance == null) {
                    PrefsStore.instance = PrefsStore(null)
                }
            }
        }
        val prefsStore = checkNotNull(PrefsStore.instance)
        val cookies = prefsStore.getString("COOKIES_NEW")
        // Without saved cookies no request is made, and the spinner set above stays visible.
        if (cookies != null) {
            // A null at any step of building the call skips the request in the same way.
            val client = apiClientFactory.getRetrofit()
            if (client != null) {
                val api = client.create(InstagramApi::class.java)
                if (api != null) {
                    val call = api.fetchUrlPage(pageUrl, cookies)
                    if (call != null) {
                        // ProfileCallback gets the views it fills. postsView is not
                        // passed.
                        call.enqueue(
                            ProfileCallback(
                                this,
                                apiClientFactory,
                                pageUrl,
                                progressBar,
                                followersView,
                                followingView,
                                nameView,
                                userNameView,
                                imageView
                            )
                        )
                    }
                }
            }
        }
        button.setOnClickListener(object : View.OnClickListener {
            public override fun onClick(view: View?) {
                // The field is read at tap time, so a value set after the view was created is the
                // one sent.
                val downloadUrl: String = downloadUrl
                if (downloadUrl.length > 0) {
                    val downloadListener = downloadListener
                    if (downloadListener != null) {
                        downloadListener.onResult(downloadUrl)
                    }
                    // Only a non-empty URL closes the sheet; an empty one leaves it open with no
                    // feedback.
                    dismiss()
                }
            }
        })
    }

}
