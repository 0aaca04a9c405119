/*
 * Handles the end of a Firebase credential sign-in. On success it reads the current user's display
 * name, email and photo URL, then fetches the Firestore document users/<deviceId>. Those values go
 * to UserSaveSuccessListener, and lookup failures go to LookupFailureListener. On failure it
 * dismisses the loading dialog, logs the exception and shows an authentication-failed snackbar on
 * the sign-in button.
 */
package app.ui2

import android.util.Log
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.android.material.snackbar.Snackbar
import com.google.firebase.auth.AuthResult
import com.google.firebase.firestore.DocumentReference
import com.google.firebase.firestore.DocumentSnapshot
import com.google.firebase.firestore.FirebaseFirestore
import com.brivovel.quicksave.R

class SignInCompleteListener(private val activity: HashtagGeneratorFragment) : OnCompleteListener<AuthResult> {
    override fun onComplete(task: Task<AuthResult>) {
        if (task.isSuccessful) {
            Log.d(activity.activityClassName, "signInWithCredential:success")
            // The display name, not the Firebase uid, is passed on as the user id.
            val userId: String? = activity.auth.currentUser?.displayName
            val userEmail: String? = activity.auth.currentUser?.email
            // toString on a nullable value gives the text "null" when there is no user or photo
            // URL.
            val photoUrl: String = activity.auth.currentUser?.photoUrl.toString()
            // The document is keyed by the device ID rather than by the signed-in account.
            val userDocument: DocumentReference =
                FirebaseFirestore.getInstance().collection("users").document(activity.deviceId)
            val userTask = userDocument.get()
            userTask.addOnSuccessListener(UserSaveSuccessListener<DocumentSnapshot>(activity, userId, userEmail, photoUrl))
            userTask.addOnFailureListener(LookupFailureListener(activity))
        } else {
            activity.loadingDialog?.dismiss()
            Log.w(
                activity.activityClassName,
                "signInWithCredential:failure",
                task.exception
            )
            Snackbar.make(
                activity.signInButton,
                activity.getString(R.string.authentication_failed),
                Snackbar.LENGTH_SHORT
            ).show()
        }
    }
}
