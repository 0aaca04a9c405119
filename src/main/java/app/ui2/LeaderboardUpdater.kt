/*
 * Handles the fetched leaderboard document for one reward event and merges the result back into
 * the leaderboard document keyed by the fragment's deviceId. Each reward is granted once: its flag
 * field is set only while it is absent, and the score grows by the points of a cached ScoreItem.
 */
package app.ui2

import app.ui.AppConstants
import app.ui.AppEvent
import app.media.caption.ScoreItem
import com.google.android.gms.tasks.OnSuccessListener
import com.google.android.gms.tasks.TaskExecutors
import com.google.firebase.firestore.DocumentSnapshot
import com.google.firebase.firestore.SetOptions
import app.utils.FileUtils

/** Updates leaderboard score & flags the first time the user rates or follows. */
class LeaderboardUpdater(
    private val fragment: ReferralFragment,
    private val rewardType: AppEvent
) : ReferralFragment.DocumentListener {

    override fun onDocument(doc: DocumentSnapshot) {
        val ratingsMap = HashMap<String, Any>()
        // Firestore returns whole numbers as Long; a missing score counts as 0.
        val remoteScore = if (doc.get("score") != null) doc.get("score") as Long else 0L
        when (rewardType) {

            AppEvent.FOLLOWING_US -> {
                val followingUs = doc.data?.get("following_us")
                if (followingUs == null) {
                    ratingsMap["following_us"] = true
                    val ref = AppConstants.itemCache[8L] as ScoreItem?
                    val points = ref?.points
                    // A missing cached ScoreItem makes points null, and the !! throws before
                    // anything is written.
                    ratingsMap["score"] = remoteScore + points!!
                }
            }

            AppEvent.RATED_US -> {
                val ratedUs = doc.data?.get("rated_us")
                if (ratedUs == null) {
                    ratingsMap["rated_us"] = true
                    val ref = AppConstants.itemCache[5L] as ScoreItem?
                    val points = ref?.points
                    ratingsMap["score"] = remoteScore + points!!
                }
                // The rating screen opens on every call while the fragment is attached, even when
                // the reward was given before.
                if (fragment.isAdded && fragment.context != null) {
                    FileUtils.rateApp(fragment.requireActivity())
                }
            }

            else -> Unit

        }

        // For other events, or for a reward already given, the map is empty and the merge changes
        // no field.
        val task = fragment
            .firestore
            .collection("leaderboard")
            .document(fragment.deviceId)
            .set(ratingsMap, SetOptions.merge())
        task.addOnSuccessListener(TaskExecutors.MAIN_THREAD, LeaderboardWriteListener)
    }

    private object LeaderboardWriteListener : OnSuccessListener<Void?> {
        override fun onSuccess(ignored: Void?) {
            // no-op
        }
    }
}
