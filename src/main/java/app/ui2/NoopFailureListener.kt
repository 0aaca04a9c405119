/*
 * Ignores failures of any task it is attached to and does nothing with the exception.
 */
package app.ui2

import com.google.android.gms.tasks.OnFailureListener

object NoopFailureListener : OnFailureListener {
    override fun onFailure(exception: Exception) {}
}
