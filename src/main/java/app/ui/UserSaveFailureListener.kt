/*
 * If reading the users document fails, still merges userData into the current device's users
 * document, so the last open date and token are saved without the referral check. The write's
 * results are discarded.
 */
package app.ui

import com.google.android.gms.tasks.OnFailureListener
import com.google.android.gms.tasks.OnSuccessListener
import com.google.firebase.firestore.SetOptions
import com.brivovel.quicksave.HomeActivity

internal class UserSaveFailureListener(
    private val activity: HomeActivity,
    private val userData: HashMap<String, Any>
) : OnFailureListener {

    override fun onFailure(it: Exception) {
        activity.db.collection("users").document(activity.deviceId)
            .set(userData, SetOptions.merge())
            .addOnSuccessListener(NoOpSuccessListener)
            .addOnFailureListener(NoOpFailureListener)
    }

    /**
     * Stateless callbacks that ignore the write's outcome.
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
