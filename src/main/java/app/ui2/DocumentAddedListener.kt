/*
 * Success callback for a document write. The payload is a Void, so it is always null and the
 * logged ID text reads null. IS_GOOGLE_LOGGED_IN is stored before the network UI refreshes.
 */
package app.ui2

import android.util.Log
import com.google.android.gms.tasks.OnSuccessListener

/**
 * Fired when the document write succeeds:
 *  - logs the success
 *  - marks IS_GOOGLE_LOGGED_IN
 *  - updates network UI
 */
class DocumentAddedListener(
    private val fragment: HashtagGeneratorFragment
) : OnSuccessListener<Void?> {

    override fun onSuccess(ignored: Void?) {
        Log.d(fragment.activityClassName, "DocumentSnapshot added with ID: $ignored")
        fragment.sharedPreferences.putBoolean("IS_GOOGLE_LOGGED_IN", true)
        fragment.updateNetworkUi()
    }
}
