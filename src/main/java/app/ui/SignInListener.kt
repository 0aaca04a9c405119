package app.ui

import android.util.Log
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.android.material.snackbar.Snackbar
import com.brivovel.quicksave.R
import com.brivovel.quicksave.SettingsActivity

/**
 * Handles the result of a sign-in task for the settings screen. Both outcomes log under the
 * activity's tag. On failure, a short snackbar is anchored to the sign-in button.
 */
class SignInListener<TResult>(private val activity: SettingsActivity) : OnCompleteListener<Any> {
    override fun onComplete(task: Task<Any>) {
        if (task.q()) {
            Log.d(activity.tag, "signInWithCredential:success")
            Log.d(activity.tag, activity.auth.f?.n1()!!)
            activity.googleSignInClient.f()
            e.j.b.e.a.H(e.j.e.h0.a.a).e()
        } else {
            // If sign in fails, display a message to the user.
            Log.w(activity.tag, "signInWithCredential:failure", task.l())
           Snackbar.make(activity.signInButton,
                activity.getString(R.string.authentication_failed), Snackbar.LENGTH_SHORT
            ).k()
        }
    }
}
