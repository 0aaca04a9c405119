/*
 * Turns the response of a hashtag request into chips on HashtagGeneratorFragment and moves the
 * fragment from its analysing views to its results views. Both paths touch only the fragment's
 * nullable views, so any view that is null simply skips that step.
 */
package app.ui2

import android.view.View
import app.media.caption.hashtag.HashtagResponse
import app.ui.AppEvent
import app.api.core.ApiError
import app.api.core.ResultCallback
import com.google.android.material.snackbar.Snackbar
import com.brivovel.quicksave.R

/**
 * Handles the result of a hashtag request. An API error and any exception while showing the
 * results both end in the same short snackbar.
 */
class ImageHashtagCallback(private val fragment: HashtagGeneratorFragment) : ResultCallback<HashtagResponse>() {
    override fun onError(error: ApiError) {
        // The snackbar is anchored to hashtagLayout, a separate field from hashtagsLayout. If
        // hashtagLayout is null, no message appears at all.
        fragment.hashtagLayout?.let {
            Snackbar.make(it, fragment.getString(R.string.something_went_wrong), Snackbar.LENGTH_SHORT)
                .show()
        }
    }

    override fun onSuccess(result: HashtagResponse?) {
        // A null result makes the !! below throw, which lands in the catch. Views already toggled
        // before that point stay toggled.
        try {
            fragment.hashtagsLayout?.visibility = View.VISIBLE
            fragment.animationView?.visibility = View.GONE
            fragment.analysingText?.visibility = View.GONE
            // Earlier chips are cleared so that a repeat generation replaces the old chips rather
            // than adding to them.
            fragment.chipGroup?.removeAllViews()
            // The event is recorded before the result is checked, so even a null result counts
            // toward the leaderboard before the catch runs.
            fragment.updateLeaderboardScore(
                AppEvent.HASHTAGS_GENERATED,
                ""
            )
            result!!.data.forEach {
                // One chip is added per entry, in the order of result.data.
                HashtagGeneratorFragment.addHashtagChip(fragment, it)
            }

        } catch (ignored: Exception) {
            fragment.hashtagLayout?.let {
                Snackbar.make(
                    it,
                    fragment.getString(R.string.something_went_wrong),
                    Snackbar.LENGTH_SHORT
                )
                    .show()
            }
        }
    }
}
