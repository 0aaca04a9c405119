/*
 * Logs the failed task's exception at debug level under the activity's log tag, and nothing else
 * reacts to the failure.
 */
package app.ui

import android.util.Log
import com.google.android.gms.tasks.OnFailureListener
import com.brivovel.quicksave.HashTagActivity

internal class HashTagGetFailureListener(
    private val activity: HashTagActivity
) : OnFailureListener {

    override fun onFailure(exception: Exception) {
        Log.d(activity.logTag, "get failed with ", exception)
    }
}
