/*
 * Handles the hashtag result for an image request. On success it shows the hashtag area, clears
 * the old chips, records a leaderboard event and adds one chip for each returned hashtag. An API
 * error and any exception thrown while showing the result are handled the same way: a short
 * message is queued and the activity closes after a delay.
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

class HashTagImageCallback(val activity: HashTagActivity) : ResultCallback<HashtagResponse>() {
    override fun onError(error: ApiError) {
        // The snackbar needs hashtagLayout as its anchor. If that is null, no message appears, but
        // the screen still closes.
        activity.hashtagLayout?.let {
            Snackbar.make(it,activity.getString(R.string.something_went_wrong), Snackbar.LENGTH_SHORT
            ).show()
        }
        // The screen closes 300 ms after the error message is queued.
        Handler(Looper.getMainLooper()).postDelayed({ activity.finish() }, 300)
    }

    override fun onSuccess(hashtagResponse: HashtagResponse?) {
        try {

            activity.hashtagsLayout?.visibility = View.VISIBLE
            // Unlike HashTagTextCallback, success here also hides the animation and the analysing
            // text.
            activity.animationView?.visibility = View.GONE
            activity.analysingText?.visibility = View.GONE

            activity.chipGroup?.removeAllViews()
            // The score update runs before the response is read, so it is recorded even when the
            // loop below then throws on a null response.
            activity.updateLeaderboardScore(AppEvent.HASHTAGS_GENERATED, "")
            // A null response throws here. The catch then shows the error and closes the screen.
            for (hashtag in hashtagResponse!!.data) {

                HashTagActivity.addHashtagChip(activity,hashtag)

            }

        }catch (e : Exception){
            activity.hashtagLayout?.let {
                Snackbar.make(it,activity.getString(R.string.something_went_wrong), Snackbar.LENGTH_SHORT
                ).show()
            }
            // Closes the screen after 300 ms through HashTagImageFinishRunnable.
            Handler(Looper.getMainLooper()).postDelayed(HashTagImageFinishRunnable(this), 300)
        }
    }
}
