/*
 * Logs a failed document write under the hashtag activity's log tag with the exception attached;
 * nothing is retried.
 */
package app.ui

import android.util.Log
import com.google.android.gms.tasks.OnFailureListener
import com.brivovel.quicksave.HashTagActivity

internal class HashTagErrorListener(
    private val activity: HashTagActivity
) : OnFailureListener {

    override fun onFailure(e: Exception) {
        Log.w(activity.logTag, "Error adding document", e)
    }
}
