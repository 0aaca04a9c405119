/*
 * Success callback for a Void task that does nothing with the result.
 */
package app.ui

import com.google.android.gms.tasks.OnSuccessListener

object VoidSuccessListener : OnSuccessListener<Void> {
    override fun onSuccess(void: Void?) {
        // Operation succeeded
    }
}
