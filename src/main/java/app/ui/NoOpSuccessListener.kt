/*
 * A shared success listener for Void tasks that does nothing with the result.
 */
package app.ui

import com.google.android.gms.tasks.OnSuccessListener

object NoOpSuccessListener : OnSuccessListener<Void> {
    override fun onSuccess(v: Void?) {
        // Default empty implementation
    }
}
