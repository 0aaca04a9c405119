/*
 * Logs a failed lookup task at debug level with its exception, tagged with the fragment's
 * activityClassName.
 */
package app.ui2

import android.util.Log
import com.google.android.gms.tasks.OnFailureListener

class LookupFailureListener(val fragment: HashtagGeneratorFragment) : OnFailureListener {

    override fun onFailure(exception: Exception) {
        Log.d(fragment.activityClassName, "get failed with ", exception)
    }
}
