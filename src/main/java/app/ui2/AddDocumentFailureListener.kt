/*
 * Logs a failed document write as a warning, tagged with the owning fragment's activityClassName,
 * and does nothing else.
 */
package app.ui2

import android.util.Log
import com.google.android.gms.tasks.OnFailureListener

class AddDocumentFailureListener(private val owner: HashtagGeneratorFragment) : OnFailureListener {
    override fun onFailure(e: Exception) {
        Log.w(owner.activityClassName, "Error adding document", e)
    }
}
