/*
 * Firestore success callback that logs its result, which is always null because java.lang.Void has
 * no instances.
 */
package app.ui

import android.util.Log
import com.google.android.gms.tasks.OnSuccessListener

object DocumentAddedListener : OnSuccessListener<Void> {
    override fun onSuccess(void: Void?) {
        Log.d("TAG", "DocumentSnapshot added with ID: $void")
    }
}
