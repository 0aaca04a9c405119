/*
 * Failure callback that deliberately does nothing, so the exception is discarded.
 */
package app.ui

import com.google.android.gms.tasks.OnFailureListener

object IgnoreFailureListener2 : OnFailureListener {
    override fun onFailure(e: Exception) {
    }
}
