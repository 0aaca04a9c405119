package app.ui2

import app.ui.AppConstants
import app.ui.AppEvent
import app.media.caption.ScoreItem
import com.google.android.gms.tasks.OnSuccessListener
import com.google.android.gms.tasks.TaskExecutors
import e.j.b.d.m.u_2
import e.j.e.a0.g
import e.j.e.a0.z_2
import e.j.e.d0.f0.h

/** Updates leaderboard score & flags the first time the user rates or follows. */
class LeaderboardUpdater(
    private val fragment: ReferralFragment,
    private val rewardType: AppEvent
) : ReferralFragment.DocumentListener {

    override fun onDocument(doc: g) {
        val ratingsMap = HashMap<String, Any>()
        val remoteScore = if (doc.b("score") != null) doc.b("score") as Long else 0L
        when (rewardType.ordinal) {

            7 -> {
                val followingUs = doc.d()?.get("following_us")
                if (followingUs == null) {
                    ratingsMap["following_us"] = true
                    val ref = AppConstants.itemCache!!["8"] as ScoreItem?
                    val points = ref?.points
                    ratingsMap["score"] = remoteScore + points!!
                }
            }

            4 -> {
                val ratedUs = doc.d()?.get("rated_us")
                if (ratedUs == null) {
                    ratingsMap["rated_us"] = true
                    val ref = AppConstants.itemCache!!["5"] as ScoreItem?
                    val points = ref?.points
                    ratingsMap["score"] = remoteScore + points!!
                }
                if (fragment.isAdded && fragment.context != null) {
                    h.C0(fragment.requireActivity())
                }
            }

            else -> Unit

        }

        val task = fragment
            .firestore
            .a("leaderboard")
            .d(fragment.deviceId)
            .b(ratingsMap, z_2.c)
        (task as u_2<Void>).h(TaskExecutors.a, LeaderboardWriteListener)
    }

    private object LeaderboardWriteListener : OnSuccessListener<Void?> {
        override fun onSuccess(ignored: Void?) {
            // no-op
        }
    }
}
