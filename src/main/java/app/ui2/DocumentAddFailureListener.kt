/*
 * Logs a failed document add as a warning, tagged with the owner's activityClassName.
 */
package app.ui2

import android.util.Log
import com.google.android.gms.tasks.OnFailureListener

class DocumentAddFailureListener(private val owner: HashtagGeneratorFragment) : OnFailureListener {
    override fun onFailure(e: Exception) {
        Log.w(owner.activityClassName, "Error adding document", e)
    }
}
