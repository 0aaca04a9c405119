/*
 * Failure callback that logs the exception at warning level under the tag "TAG".
 */
package app.ui

import android.util.Log
import com.google.android.gms.tasks.OnFailureListener

object ErrorLogListener : OnFailureListener {
    override fun onFailure(e: Exception) {
        Log.w("TAG", "Error adding document", e)
    }
}
