/*
 * Logs a failed Firestore document write under the HashTagActivity's log tag; nothing else
 * happens.
 */
package app.ui

import android.util.Log
import com.google.android.gms.tasks.OnFailureListener
import com.brivovel.quicksave.HashTagActivity

class HashTagFailureListener(private val activity: HashTagActivity) : OnFailureListener{

    override fun onFailure(e: java.lang.Exception) {
        Log.w(activity.logTag, "Error adding document", e)
    }
}
