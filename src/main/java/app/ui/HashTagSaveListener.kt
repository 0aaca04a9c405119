/*
 * Handles a fetched user document in one of two ways, depending on whether it already has a
 * hashtag_uses_remaining field. Without that field, the device's users document is merged with
 * profile fields and starting hashtag counts. With it, name and email are first cached in
 * PrefsStore and only the profile fields are merged. Each write reports to HashTagSuccessListener
 * or LogFailureListener, with 1 passed for the new-user path and 0 for the existing one. With an
 * empty device ID or no email, the login dialog closes, an error toast appears and FinishRunnable
 * is posted after 300 ms.
 */
package app.ui

import android.os.Handler
import android.os.Looper
import android.widget.Toast
import app.downloads.PrefsStore
import com.google.android.gms.tasks.OnSuccessListener
import com.google.firebase.firestore.DocumentSnapshot
import com.google.firebase.firestore.SetOptions
import com.brivovel.quicksave.HashTagActivity
import com.brivovel.quicksave.R
import unnamed.FinishRunnable
import unnamed.HashTagSuccessListener
import unnamed.LogFailureListener

internal class HashTagSaveListener(
    @JvmField val activity: HashTagActivity,
    private val name: String?,
    private val email: String?,
    private val image: String?
) : OnSuccessListener<DocumentSnapshot?> {

    override fun onSuccess(snapshot: DocumentSnapshot?) {
        // A null snapshot, a document with no data, or one lacking the hashtag_uses_remaining key
        // all count as a first-time user.
        if (snapshot == null || snapshot.data == null || snapshot.data!!["hashtag_uses_remaining"] == null) {
            if (activity.deviceId.isNotEmpty() && email != null) {
                // Seeds the counters with zero uses so far and one remaining; SetOptions.merge
                // keeps any other fields already stored.
                val average = hashMapOf(
                    "name" to name,
                    "email" to email,
                    "hashtags_used" to 0,
                    "hashtag_uses_remaining" to 1,
                    "image" to image
                )
                activity.db.collection("users").document(activity.deviceId)
                    .set(average, SetOptions.merge())
                    .addOnSuccessListener(HashTagSuccessListener(1, this))
                    .addOnFailureListener(LogFailureListener(1, this))
            } else {
                activity.loginDialog?.dismiss()
                Toast.makeText(activity, activity.getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show()
                Handler(Looper.getMainLooper()).postDelayed(FinishRunnable(1, this), 300L)
            }
        } else {
            // A null name or email is not written to the store.
            if (name != null) {
                // Lazily create the shared preferences store
                if (PrefsStore.instance == null) {
                    // Double-checked creation: the second null test inside the lock stops two
                    // threads from each creating a store.
                    synchronized(PrefsStore::class.java) {
                        if (PrefsStore.instance == null) {
                            PrefsStore.instance = PrefsStore()
                        }
                    }
                }
                PrefsStore.instance?.putString("name", name)
            }
            if (email != null) {
                if (PrefsStore.instance == null) {
                    synchronized(PrefsStore::class.java) {
                        if (PrefsStore.instance == null) {
                            PrefsStore.instance = PrefsStore()
                        }
                    }
                }
                PrefsStore.instance?.putString("email", email)
            }
            if (activity.deviceId.isNotEmpty() && email != null) {
                // The counter fields are left out, so the merge keeps an existing user's
                // hashtag_uses_remaining and hashtags_used as they are.
                val average = hashMapOf(
                    "name" to name,
                    "email" to email,
                    "image" to image
                )
                activity.db.collection("users").document(activity.deviceId)
                    .set(average, SetOptions.merge())
                    .addOnSuccessListener(HashTagSuccessListener(0, this))
                    .addOnFailureListener(LogFailureListener(0, this))
            } else {
                activity.loginDialog?.dismiss()
                Toast.makeText(activity, activity.getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show()
                Handler(Looper.getMainLooper()).postDelayed(FinishRunnable(0, this), 300L)
            }
        }
    }
}
