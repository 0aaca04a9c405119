/*
 * Retrofit callback for a profile lookup that fills IGFeedActivity's profile header and then
 * starts two follow-up loads. onResponse stores the user id on the activity and sets the follower,
 * following and post counts and the bio on the UI thread. It then requests the highlights tray
 * through getStories and posts through the activity's loadPosts, both using that stored id.
 * getStories reads saved cookies from PrefsStore and hands the tray response to StoryTrayCallback.
 * A failed lookup only logs and shows a toast.
 */
package app.ui

import android.util.Log
import android.widget.Toast
import app.api.ApiClientFactory
import app.api.InstagramApi
import app.downloads.PrefsStore
import app.feed.paging.Root
import com.brivovel.quicksave.IGFeedActivity
import com.brivovel.quicksave.R
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class ProfileCallback(private val activity: IGFeedActivity,name : String,apiClientFactory: ApiClientFactory) : Callback<Root> {
    override fun onResponse(call: Call<Root>, response: Response<Root>) {
        Log.d("responseBodyTesting", "onResponse: ${response.body()}")
        val body = response.body()
        val id = body?.graphql?.user?.id
        // Set before the UI block is posted, so the loads started below read this id.
        activity.userId = id
        activity.runOnUiThread {
            // A missing count shows as the text "null", since toString on a null value returns
            // "null".
            activity.followersCountView?.text = body?.graphql?.user?.edgeFollowedBy?.count.toString()
            activity.followingsCountView?.text = body?.graphql?.user?.edgeFollow?.count.toString()
            activity.postCountView?.text = body?.graphql?.user?.edgeOwnerToTimelineMedia?.count.toString()
            val bio = "${body?.graphql?.user?.biography}"
            // Templating makes a missing biography or URL the string "null", which the checks below
            // compare against.
            val url = "${body?.graphql?.user?.externalUrl}"

            // With bio "Hi" and url "x.com", the last branch shows "Hi" and "x.com" on separate
            // lines; when both are missing, the bio view keeps whatever text it had.
            if(url == "null" && bio != "null"){
                activity.bioView?.text = bio
            }else if(url != "null" && bio == "null"){
                activity.bioView?.text = url
            }else if(url == "null" && bio == "null"){

            }else {
                activity.bioView?.text = "$bio\n$url"
            }
        }
        // These run on the callback's thread right after the UI block is posted, not after it has
        // run; a null id is passed on as null.
        getStories(activity.userId?.toLong())
        activity.loadPosts(activity.userId?.toLong(), activity.nextCursor, activity)
    }

    override fun onFailure(call: Call<Root>, t: Throwable) {
        Log.d("responseBodyTesting", "onFailure: ", t)
        Toast.makeText(activity, activity.getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show()
    }

    /**
     * Requests the highlights tray only when saved cookies and an id are both present; otherwise
     * no request is made.
     */
    private fun getStories(userId: Long?) {
        val apiClientFactory = ApiClientFactory()
        // lazily create the shared preferences store
        if (PrefsStore.instance == null) {
            // Double-checked creation under the class lock keeps two threads from each creating a
            // store.
            synchronized(PrefsStore::class.java) {
                if (PrefsStore.instance == null) {
                    PrefsStore.instance = PrefsStore()
                }
            }
        }
        val preference = PrefsStore.instance

        val cookies = preference?.getString("COOKIES_NEW")
        if (cookies != null && userId != null) {
            val api = apiClientFactory.getRetrofit()
                    ?.create(InstagramApi::class.java)

            // Uses a new ApiClientFactory rather than the constructor's; a null Retrofit instance
            // or api quietly skips the request.
            api?.getHighlightsTray(userId, cookies)?.enqueue(StoryTrayCallback(activity, userId, apiClientFactory))
        }
    }
}
