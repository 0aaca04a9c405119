/*
 * After a successful save, logs the result, stores IS_GOOGLE_LOGGED_IN as true in the fragment's
 * preferences, then refreshes the fragment's network UI.
 */
package app.ui2

import android.util.Log
import com.google.android.gms.tasks.OnSuccessListener

class SaveSuccessListener(val fragment: HashtagGeneratorFragment) : OnSuccessListener<Void> {

    override fun onSuccess(result: Void?) {
        Log.d(fragment.activityClassName, "DocumentSnapshot added with ID: " + result)
        fragment.sharedPreferences.putBoolean("IS_GOOGLE_LOGGED_IN",true)
        fragment.updateNetworkUi()
    }
}
