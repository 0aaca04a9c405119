/*
 * Logs a failed save task as a warning with its exception, tagged with the fragment's
 * activityClassName.
 */
package app.ui2

import android.util.Log
import com.google.android.gms.tasks.OnFailureListener

class SaveFailureListener(val fragment: HashtagGeneratorFragment) : OnFailureListener {
    override fun onFailure(e: Exception) {
        Log.w(fragment.activityClassName, "Error adding document", e)
    }
}
