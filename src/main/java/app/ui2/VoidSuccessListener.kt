/*
 * One shared, stateless callback for tasks whose success needs no follow-up.
 */
package app.ui2

import com.google.android.gms.tasks.OnSuccessListener

/** Simple success listener that ignores the Void payload. */
object VoidSuccessListener : OnSuccessListener<Void?> {
    override fun onSuccess(ignored: Void?) {
        // no-op
    }
}
