/*
 * Logs a failed Firestore document write under the owning HashTagActivity's log tag, and does
 * nothing else.
 */
package app.ui

import android.util.Log
import com.google.android.gms.tasks.OnFailureListener
import com.brivovel.quicksave.HashTagActivity

class DocumentAddFailureListener(private val owner: HashTagActivity) :OnFailureListener {
    override fun onFailure(e: java.lang.Exception) {
        Log.w(owner.logTag, "Error adding document", e)
    }

}
