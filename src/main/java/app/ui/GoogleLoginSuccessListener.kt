/*
 * Records a successful Google sign-in by setting IS_GOOGLE_LOGGED_IN in the activity's
 * preferences. It then asks the activity to refresh its network state.
 */
package app.ui

import android.util.Log
import com.google.android.gms.tasks.OnSuccessListener
import com.brivovel.quicksave.HashTagActivity

class GoogleLoginSuccessListener(private val activity: HashTagActivity): OnSuccessListener<Void?> {
    override fun onSuccess(result: Void?) {
        Log.d(activity.logTag, "DocumentSnapshot added with ID: $result")
        // The flag is stored before updateNetworkState runs.
        activity.sharedPreferences.putBoolean("IS_GOOGLE_LOGGED_IN", true)

        // Here We know user has logged in successfully
        activity.updateNetworkState()
    }

}
