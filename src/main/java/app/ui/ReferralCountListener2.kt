/*
 * Increments a referrer's count in the referrals collection and promotes the referrer to gold once
 * the count reaches five. A missing snapshot or missing document data starts the count at 1. Every
 * write merges, and its result is ignored.
 */
package app.ui

import com.google.android.gms.tasks.OnSuccessListener
import com.google.firebase.firestore.DocumentSnapshot
import com.google.firebase.firestore.SetOptions
import com.brivovel.quicksave.HomeActivity

internal class ReferralCountListener2(
    private val activity: HomeActivity,
    private val referralDeviceId: String
) : OnSuccessListener<DocumentSnapshot?> {

    override fun onSuccess(snapshot: DocumentSnapshot?) {
        if (snapshot != null && snapshot.data != null) {
            // Firestore returns stored integers as Long, so a stored 4 becomes a count of 5.
            val referralCount = snapshot.data!!["referral_count"] as Long
            val count = 1 + referralCount.toInt()
            val userData = HashMap<String, Any>()
            userData["referral_count"] = count
            activity.db.collection("referrals").document(referralDeviceId)
                .set(userData, SetOptions.merge())
                .addOnSuccessListener { }
            // Reaching five, for example from a stored 4, updates the referrer's GOLD_PURCHASE
            // leaderboard score and marks its gold_users document as a gold and referral member.
            // Every later referral repeats this.
            if (count >= 5) {
                activity.updateLeaderboardScore(AppEvent.GOLD_PURCHASE, referralDeviceId)
                val goldUserData = HashMap<String, Any>()
                goldUserData["is_gold_member"] = true
                goldUserData["is_referral_member"] = true
                activity.db.collection("gold_users")
                    .document(referralDeviceId)
                    .set(goldUserData, SetOptions.merge())
                    .addOnSuccessListener { }
            }
        } else {
            val average = HashMap<String, Int>()
            average["referral_count"] = 1
            activity.db.collection("referrals").document(referralDeviceId)
                .set(average, SetOptions.merge())
                .addOnSuccessListener { }
        }
    }
}
