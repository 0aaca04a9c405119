/*
 * Logs the empty task result and then has the hashtag activity refresh its network state.
 */
package app.ui

import android.util.Log
import com.google.android.gms.tasks.OnSuccessListener
import com.brivovel.quicksave.HashTagActivity

class SaveSuccessListener(private val activity: HashTagActivity) : OnSuccessListener<Void?> {
    override fun onSuccess(documentReference: Void?) {
        // The interpolated value is always null, since Void has no instances.
        Log.d(activity.logTag, "DocumentSnapshot added with ID: $documentReference")
        activity.updateNetworkState()
    }
}
