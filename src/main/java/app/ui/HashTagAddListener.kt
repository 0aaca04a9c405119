/*
 * After the task succeeds, logs the result, sets the Google login flag in the activity's
 * preferences and refreshes its network state.
 */
package app.ui

import android.util.Log
import com.google.android.gms.tasks.OnSuccessListener
import com.brivovel.quicksave.HashTagActivity

internal class HashTagAddListener(
    private val activity: HashTagActivity
) : OnSuccessListener<Void?> {
    override fun onSuccess(result: Void?) {
        Log.d(activity.logTag, "DocumentSnapshot added with ID: $result")
        activity.sharedPreferences.putBoolean("IS_GOOGLE_LOGGED_IN", true)
        activity.updateNetworkState()
    }
}
