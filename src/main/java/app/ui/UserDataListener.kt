/*
 * Once the device ID is known, records the last open date and the cached FCM token for this
 * device. If a referrer ID is given that differs from this device's ID, it first reads the
 * device's users document and lets ReferralCheckListener decide whether to credit the referral. If
 * that read fails, UserSaveFailureListener takes over. Without such a referrer ID, userData is
 * merged directly.
 */
package app.ui

import app.downloads.PrefsStore
import com.google.android.gms.tasks.OnFailureListener
import com.google.android.gms.tasks.OnSuccessListener
import com.google.firebase.firestore.SetOptions
import com.brivovel.quicksave.HomeActivity

internal class UserDataListener(
    private val activity: HomeActivity,
    private val lastOpenDate: String
) : HomeActivity.DeviceIdCallback {

    override fun onDeviceId(referalDeviceId: String?) {
        if (activity.deviceId.isNotEmpty()) {
            val userData = HashMap<String, Any>()
            userData["last_open_date"] = lastOpenDate
            // A failure while reading the token is only printed, so the document is still written,
            // just without a token field.
            try {
                // Lazily create the shared preferences store
                if (PrefsStore.instance == null) {
                    synchronized(PrefsStore::class.java) {
                        if (PrefsStore.instance == null) {
                            PrefsStore.instance = PrefsStore()
                        }
                    }
                }
                val prefs = PrefsStore.instance!!
                val string = prefs.getString("FCM_TOKEN")
                // A missing token is stored as an empty string rather than left out.
                userData["token"] = string ?: ""
            } catch (e: Exception) {
                e.printStackTrace()
            }
            // Comparing with activity.deviceId stops a device from referring itself.
            if (!referalDeviceId.isNullOrEmpty() && referalDeviceId != activity.deviceId) {
                activity.db.collection("users").document(activity.deviceId)
                    .get()
                    .addOnSuccessListener(ReferralCheckListener(activity, userData, referalDeviceId))
                    .addOnFailureListener(UserSaveFailureListener(activity, userData))
            } else {
                activity.db.collection("users").document(activity.deviceId)
                    .set(userData, SetOptions.merge())
                    .addOnSuccessListener(NoOpSuccessListener)
                    .addOnFailureListener(NoOpFailureListener)
            }
        }
    }

    object NoOpSuccessListener : OnSuccessListener<Void> {
        override fun onSuccess(result: Void?) {
        }
    }

    object NoOpFailureListener : OnFailureListener {
        override fun onFailure(it: Exception) {
        }
    }
}
