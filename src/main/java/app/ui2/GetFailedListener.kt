/*
 * Logs a failed read at debug level, tagged with the settings fragment's className, and otherwise
 * ignores the error.
 */
package app.ui2

import android.util.Log
import com.google.android.gms.tasks.OnFailureListener
import com.brivovel.quicksave.fragment.SettingsFragment

class GetFailedListener(
    private val owner: SettingsFragment
) : OnFailureListener {
    override fun onFailure(it: Exception) {
        Log.d(owner.className, "get failed with ", it)
    }
}
