/*
 * A shared failure listener that drops each exception without logging or rethrowing it.
 */
package app.ui

import com.google.android.gms.tasks.OnFailureListener

object IgnoreFailureListener : OnFailureListener {
    override fun onFailure(it: Exception) {
    }
}
