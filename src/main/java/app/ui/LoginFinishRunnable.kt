/*
 * Marks the Instagram login activity's result as RESULT_OK and then closes it.
 */
package app.ui

import android.app.Activity.RESULT_OK
import com.brivovel.quicksave.InstagramLoginActivity

class LoginFinishRunnable(val activity: InstagramLoginActivity) : Runnable {
    override fun run() {
        // The result is set before finish so that the calling activity receives RESULT_OK.
        activity.setResult(RESULT_OK)
        activity.finish()
    }

}
