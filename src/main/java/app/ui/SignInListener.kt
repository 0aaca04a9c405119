/*
 * Completes a Firebase credential sign-in for SettingsActivity. On success it logs the user's
 * email and then signs out of both the Google sign-in client and Firebase. On failure it logs the
 * exception and shows a short Snackbar anchored to the sign-in button.
 */
package app.ui

import android.util.Log
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.firebase.auth.AuthResult
import com.google.firebase.auth.ktx.auth
import com.google.firebase.ktx.Firebase
import com.google.android.material.snackbar.Snackbar
import com.brivovel.quicksave.R
import com.brivovel.quicksave.SettingsActivity

class SignInListener(private val activity: SettingsActivity) : OnCompleteListener<AuthResult> {
    override fun onComplete(task: Task<AuthResult>) {
        if (task.isSuccessful) {
            Log.d(activity.tag, "signInWithCredential:success")
            // The non-null assertion throws when there is no current user or the user has no
            // email, and the sign-outs below are then skipped.
            Log.d(activity.tag, activity.auth.currentUser?.email!!)
            // Both sign-outs run, so neither the Google client nor Firebase keeps the account
            // signed in.
            activity.googleSignInClient.signOut()
            Firebase.auth.signOut()
        } else {
            // If sign in fails, display a message to the user.
            Log.w(activity.tag, "signInWithCredential:failure", task.exception)
           Snackbar.make(activity.signInButton,
                activity.getString(R.string.authentication_failed), Snackbar.LENGTH_SHORT
            ).show()
        }
    }
}
