/*
 * Once the device ID callback fires, merges device details, timestamps and a release build type
 * into the current device's users document. When a referrer ID is passed, it also sets referral =
 * true and updates the referrer's SHARED_APP_COUNT leaderboard score. It then reads the referrer's
 * referrals document so ReferralCountListener2 can increment it.
 */
package app.ui

import com.google.android.gms.tasks.OnFailureListener
import com.google.android.gms.tasks.OnSuccessListener
import com.google.firebase.firestore.SetOptions
import com.brivovel.quicksave.HomeActivity

internal class ReferralDeviceListener(
    private val activity: HomeActivity,
    private val deviceDetails: String,
    private val dateTime: String,
    private val date: String
) : HomeActivity.DeviceIdCallback {

    override fun onDeviceId(referalDeviceId: String?) {
        // An empty device ID gives no document path, so nothing is written.
        if (activity.deviceId.isNotEmpty()) {
            val userData = HashMap<String, Any>()
            userData["device_details"] = deviceDetails
            userData["date_time"] = dateTime
            userData["date"] = date
            userData["build_type"] = "release"
            if (!referalDeviceId.isNullOrEmpty()) {
                userData["referral"] = true
                activity.updateLeaderboardScore(AppEvent.SHARED_APP_COUNT, referalDeviceId)
                activity.db.collection("referrals").document(referalDeviceId)
                    .get()
                    .addOnSuccessListener(ReferralCountListener2(activity, referalDeviceId))
            }
            activity.db.collection("users").document(activity.deviceId)
                .set(userData, SetOptions.merge())
                .addOnSuccessListener(NoOpSuccessListener)
                .addOnFailureListener(NoOpFailureListener)
        }
    }

    /**
     * Stateless callbacks that discard the write's result and error.
     */
    object NoOpSuccessListener : OnSuccessListener<Void> {
        override fun onSuccess(result: Void?) {
        }
    }

    object NoOpFailureListener : OnFailureListener {
        override fun onFailure(it: Exception) {
        }
    }
}
