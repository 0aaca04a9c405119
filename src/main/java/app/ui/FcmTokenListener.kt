/*
 * Handles completion of the FCM token request. On failure it logs the exception and stores
 * nothing. On success it logs the token, creates the shared PrefsStore if needed, and saves the
 * token under FCM_TOKEN, overwriting any earlier value.
 */
package app.ui

import android.util.Log
import app.downloads.PrefsStore
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.brivovel.quicksave.HomeActivity
import com.brivovel.quicksave.R

class FcmTokenListener constructor(private val activity: HomeActivity) : OnCompleteListener<String> {
    override fun onComplete(task: Task<String>) {
        if (!task.isSuccessful) {
            Log.w(activity.logTag, "Fetching FCM registration token failed", task.exception)
            return
        }

        // Get new FCM registration token
        val token = task.result

        // Log it
        val msg = activity.getString(R.string.msg_token_fmt, token)
        Log.d(activity.logTag, msg)

        // Save the FCM token
        if (PrefsStore.instance == null) {
            // Double-checked locking, so concurrent callbacks create at most one PrefsStore
            // instance.
            synchronized(PrefsStore::class.java) {
                if (PrefsStore.instance == null) {
                    PrefsStore.instance = PrefsStore(null)
                }
            }
        }
        PrefsStore.instance!!.putString("FCM_TOKEN", token)
    }
}
