/*
 * Fills the hashtag chip group from a generator response and records a leaderboard event. API
 * errors and any exception raised while filling both show a "something went wrong" snackbar.
 */
package app.ui2

import android.view.View
import com.google.android.material.snackbar.Snackbar
import com.brivovel.quicksave.R
import app.media.caption.hashtag.HashtagResponse
import app.ui.AppEvent
import app.api.core.ApiError
import app.api.core.ResultCallback

class HashtagLoadCallback(private val activity: HashtagGeneratorFragment) : ResultCallback<HashtagResponse>() {
    public override fun onError(error: ApiError) {
        show()
    }

    public override fun onSuccess(response: HashtagResponse?) {
        try {
            activity.hashtagsLayout?.visibility = View.VISIBLE
            activity.chipGroup?.removeAllViews()
            activity.updateLeaderboardScore(AppEvent.HASHTAGS_GENERATED, "")
            // A null response throws here after the chips are cleared and the score is updated, so
            // the snackbar appears over an empty group.
            for (hashtag in response!!.data) {
                HashtagGeneratorFragment.addHashtagChip(activity, hashtag)
            }
        } catch (e: Exception) {
           show()
        }
    }

    /**
     * With no hashtagLayout there is nowhere to anchor the snackbar, and nothing is shown.
     */
    private fun show() {
        val layout = activity.hashtagLayout
        if (layout != null) {
            Snackbar.make(
                layout, activity.getString(R.string.something_went_wrong),
                Snackbar.LENGTH_SHORT
            ).show()
        }
    }
}
