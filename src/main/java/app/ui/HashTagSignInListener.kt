/*
 * Handles the result of a Firebase credential sign-in started from HashTagActivity. On success it
 * reads the signed-in user's name, email and photo URL. It then fetches the device's document from
 * the users collection and passes those values to HashTagSaveListener, with
 * HashTagGetFailureListener for a failed fetch, both run on the main thread. On failure it
 * dismisses the login dialog and shows a short Snackbar.
 */
package app.ui

import android.util.Log
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.TaskExecutors
import com.google.firebase.auth.AuthResult
import com.google.android.material.snackbar.Snackbar
import com.brivovel.quicksave.HashTagActivity
import com.brivovel.quicksave.R

class HashTagSignInListener(private val activity: HashTagActivity) : OnCompleteListener<AuthResult> {
    override fun onComplete(task: Task<AuthResult>) {
        if (task.isSuccessful) {
            Log.d(activity.logTag, "signInWithCredential:success")
            val userName = activity.auth.currentUser?.displayName
            val userId = activity.auth.currentUser?.email
            // Templating turns a null user or photo URL into the text "null", while the name and
            // email stay nullable.
            val photoUrl = "${activity.auth.currentUser?.photoUrl}"

            // The document is keyed by the device id, not by the signed-in account.
            val doRef = activity.db.collection("users").document(activity.deviceId)
            val userTask = doRef.get()
            userTask.addOnSuccessListener(TaskExecutors.MAIN_THREAD, HashTagSaveListener(activity,userName,userId,photoUrl))
            userTask.addOnFailureListener(TaskExecutors.MAIN_THREAD, HashTagGetFailureListener(activity))

        } else {
            // The safe call lets this run when no login dialog was ever created.
            activity.loginDialog?.dismiss()
            // If sign in fails, display a message to the user.
            Log.w(activity.logTag, "signInWithCredential:failure", task.exception)
            Snackbar.make(activity.signInButton,
                    activity.getString(R.string.authentication_failed), Snackbar.LENGTH_SHORT
            ).show()

        }
    }
}
