/*
 * Handles the reels-tray response for StoryActivity. It stops the refresh indicator and copies
 * each reel edge into a new activity.stories list. It then publishes that list through
 * StoryListHolder, binds it with a StoriesAdapter, shows the list and search card, and hides the
 * loading animation. onFailure does nothing.
 */
package app.ui

import android.view.View
import app.reel.feed.FeedRoot
import app.ui.adapter.StoriesAdapter
import com.brivovel.quicksave.StoryActivity
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class StoryReelsCallback(private val activity: StoryActivity) : Callback<FeedRoot> {
    override fun onResponse(call: Call<FeedRoot>, response: Response<FeedRoot>) {
        // Cleared before the success check, so an unsuccessful response also stops the indicator.
        activity.swipeRefresh?.isRefreshing = false
        if (response.isSuccessful) {
            val body = response.body()
            try {
                val edges = body?.data?.user?.feed_reels_tray?.edge_reels_tray_to_reel?.edges
                edges?.let {
                    var count = 0
                    // A fresh list each time, so a refresh does not append to earlier stories.
                    activity.stories = ArrayList()
                    for (edge in it) {
                        count++
                        activity.stories.add(edge)

                        if (AppConstants.currentUserName == "false") {
                            // When currentUserName is "false", a null entry follows the 2nd and
                            // 10th edges; 12 edges give 14 entries, with nulls at indexes 2 and
                            // 11.
                            if (count == 2 || count == 10) {
                                activity.stories.add(null)
                            }
                        }
                    }
                    // The holder, the adapter and activity.stories all share this one list object.
                    StoryListHolder.setStoryList(activity.stories)
                    activity.storyAdapter = StoriesAdapter(activity.stories)

                    activity.storiesList?.adapter = activity.storyAdapter
                    activity.searchCard?.visibility = View.VISIBLE
                    activity.animationView?.visibility = View.GONE
                    activity.storiesList?.visibility = View.VISIBLE
                }
            } catch (e: Exception) {
                // Any exception is only printed; the steps after the one that failed are skipped.
                e.printStackTrace()
            }

        }
    }

    override fun onFailure(call: Call<FeedRoot>, t: Throwable) {

    }
}
