/*
 * A Retrofit callback that copies the fetched user's follower and following counts, full name,
 * username and HD picture into the dialog's views. Any view passed as null is skipped.
 */
package app.ui2

import android.view.View
import android.widget.ProgressBar
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import app.api.ApiClientFactory
import app.feed.paging.Root
import com.bumptech.glide.Glide
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Fills ProfilePicDialog from the profile page: counts, names and the picture. The HD picture
 * address becomes the dialog's downloadUrl, so its download button has something to save.
 */
class ProfileCallback(
    private val dialog: ProfilePicDialog,
    apiClientFactory: ApiClientFactory,
    url: String,
    private val progressBar: ProgressBar?,
    private val followersView: AppCompatTextView?,
    private val followingView: AppCompatTextView?,
    private val nameView: AppCompatTextView?,
    private val userNameView: AppCompatTextView?,
    private val imageView: AppCompatImageView?
) : Callback<Root> {

    override fun onResponse(call: Call<Root>, response: Response<Root>) {
        // The spinner is hidden before the body is checked. A response with no body, such as an
        // error status, still hides it but leaves the texts and downloadUrl untouched.
        progressBar?.visibility = View.GONE
        val user = response.body()?.graphql?.user ?: return
        followersView?.text = user.edgeFollowedBy.count.toString()
        followingView?.text = user.edgeFollow.count.toString()
        nameView?.text = user.fullName
        userNameView?.text = user.username
        dialog.downloadUrl = user.profilePicUrlHd
        if (imageView != null) {
            // Glide.with(imageView) ties the load to that view's lifecycle.
            Glide.with(imageView).load(user.profilePicUrlHd).into(imageView)
        }
    }

    /**
     * Failures are dropped; the spinner stays and downloadUrl stays empty.
     */
    override fun onFailure(call: Call<Root>, t: Throwable) {}
}
