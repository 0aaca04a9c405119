/*
 * Handles the hashtag result for a text request. Success shows the hashtag area, replaces the
 * chips with one for each returned hashtag, and records a leaderboard event. API errors and
 * anything thrown while showing the result both queue a short message and close the activity after
 * a delay.
 */
package app.ui

import android.os.Handler
import android.os.Looper
import android.view.View
import app.api.core.ApiError
import app.api.core.ResultCallback
import app.media.caption.hashtag.HashtagResponse
import com.google.android.material.snackbar.Snackbar
import com.brivovel.quicksave.HashTagActivity
import com.brivovel.quicksave.R

class HashTagTextCallback(val activity: HashTagActivity) : ResultCallback<HashtagResponse>() {
    override fun onError(error: ApiError) {
        activity.hashtagLayout?.let {
            Snackbar.make(it,activity.getString(R.string.something_went_wrong), Snackbar.LENGTH_SHORT
            ).show()
        }
        // The screen closes 300 ms after the message is queued.
        Handler(Looper.getMainLooper()).postDelayed({ activity.finish() }, 300)
    }

    override fun onSuccess(hashtagResponse: HashtagResponse?) {
        try {

            activity.hashtagsLayout?.visibility = View.VISIBLE

            // Old chips are cleared first, so repeated results never stack.
            activity.chipGroup?.removeAllViews()
            // Recorded before the response is read, so the event counts even when the loop below
            // then throws.
            activity.updateLeaderboardScore(AppEvent.HASHTAGS_GENERATED, "")
            // A null response throws here. The catch below then shows the error and closes the
            // screen.
            for (hashtag in hashtagResponse!!.data) {

                HashTagActivity.addHashtagChip(activity,hashtag)

            }

        }catch (e : Exception){
            activity.hashtagLayout?.let {
                Snackbar.make(it,activity.getString(R.string.something_went_wrong), Snackbar.LENGTH_SHORT
                ).show()
            }
            // Same delayed 300 ms finish as onError, done through FinishRunnable.
            Handler(Looper.getMainLooper()).postDelayed(FinishRunnable(this), 300)
        }
    }
}
