/*
 * Failure callback that logs the exception at debug level under the HomeActivity's log tag.
 */
package app.ui

import android.util.Log
import com.google.android.gms.tasks.OnFailureListener
import com.brivovel.quicksave.HomeActivity

class LogFailureListener constructor(private val activity: HomeActivity) : OnFailureListener {
    override fun onFailure(exception: Exception) {
        Log.d(activity.logTag, "get failed with ", exception)
    }
}
