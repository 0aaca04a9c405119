/*
 * Given the current device's users document, decides whether a referral still needs crediting. If
 * the document already has a referral field, userData is only merged. Otherwise userData gets
 * referral = true, the referrer's SHARED_APP_COUNT leaderboard score is updated, and the
 * referrer's referrals document is read so ReferralCountListener2 can raise its count. A null
 * snapshot writes nothing.
 */
package app.ui

import com.google.android.gms.tasks.OnSuccessListener
import com.google.firebase.firestore.DocumentSnapshot
import com.google.firebase.firestore.SetOptions
import com.brivovel.quicksave.HomeActivity

internal class ReferralCheckListener(
    private val activity: HomeActivity,
    private val userData: HashMap<String, Any>,
    private val referralDeviceId: String
) : OnSuccessListener<DocumentSnapshot?> {

    override fun onSuccess(snapshot: DocumentSnapshot?) {
        if (snapshot != null) {
            val data = snapshot.data
            // Checking the field stops one device from crediting a referrer twice.
            if (data != null && data.get("referral") != null) {
                activity.db.collection("users").document(activity.deviceId)
                    .set(userData, SetOptions.merge())
                    .addOnSuccessListener { }
                    .addOnFailureListener { }
            } else {
                userData["referral"] = true
                activity.updateLeaderboardScore(AppEvent.SHARED_APP_COUNT, referralDeviceId)
                activity.db.collection("referrals").document(referralDeviceId)
                    .get()
                    .addOnSuccessListener(ReferralCountListener2(activity, referralDeviceId))
                activity.db.collection("users").document(activity.deviceId)
                    .set(userData, SetOptions.merge())
                    .addOnSuccessListener { }
                    .addOnFailureListener { }
            }
        }
    }
}
