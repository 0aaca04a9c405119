/*
 * Handles the result of a user document lookup and writes the signed-in user's profile to the
 * users collection, keyed by the fragment's deviceId. If the snapshot already holds
 * hashtag_uses_remaining, it caches name and email in PrefsStore and merges only name, email and
 * image. Otherwise it merges a new record that also sets hashtags_used to 0 and
 * hashtag_uses_remaining to 1. The write's outcome goes to DocumentAddSuccessListener or
 * DocumentAddFailureListener on the main thread.
 */
package app.ui2

import android.widget.Toast
import app.downloads.PrefsStore
import com.google.android.gms.tasks.OnSuccessListener
import com.google.android.gms.tasks.TaskExecutors
import com.google.firebase.firestore.DocumentSnapshot
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.SetOptions
import com.brivovel.quicksave.R

class UserSaveSuccessListener<TResult>(val fragment: HashtagGeneratorFragment, val name: String?, val email : String?, val image : String?) : OnSuccessListener<TResult> {


    override fun onSuccess(result: TResult?) {
        // The cast expects the task behind this listener to yield a DocumentSnapshot, and any
        // other non-null result type throws ClassCastException.
        val document = result as DocumentSnapshot?
        if (document != null && document.data != null && document.data!!.get("hashtag_uses_remaining") != null){ //Already in Database


            if (name != null)
                // Only the existing-user branch caches these values, and PrefsStore.getInstance()
                // must already have a context or putString throws.
                PrefsStore.getInstance()?.putString("name", name)
            if (email != null)
                PrefsStore.getInstance()?.putString("email", email)

            // Both branches need a non-empty deviceId and a non-null email; otherwise only dismiss is
            // called and a toast is shown.
            if (fragment.deviceId.length > 0){

                if (email != null){
                    // With SetOptions.merge, fields missing from this map, such as the stored
                    // counters, keep their current values.
                    val userData = hashMapOf("name" to name, "email" to email, "image" to image)
                    FirebaseFirestore.getInstance()
                        .collection("users")
                        .document(fragment.deviceId!!)
                        .set(userData, SetOptions.merge())
                        .addOnSuccessListener(TaskExecutors.MAIN_THREAD, DocumentAddSuccessListener(fragment))
                        .addOnFailureListener(TaskExecutors.MAIN_THREAD, DocumentAddFailureListener(fragment))
                } else {
                    fragment.loadingDialog?.dismiss()
                    Toast.makeText(fragment.requireContext(), fragment.getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show()
                }
            } else {
                fragment.loadingDialog?.dismiss()
                Toast.makeText(fragment.requireContext(), fragment.getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show()
            }

        } else {// Adding to database
            if (fragment.deviceId.length > 0){

                if (email != null){
                    // A new record starts with one remaining use and zero used, and merge still
                    // keeps any other fields already on the document.
                    val userData = hashMapOf("name" to name, "email" to email, "hashtags_used" to 0, "hashtag_uses_remaining" to 1,  "image" to image)
                    FirebaseFirestore.getInstance()
                        .collection("users")
                        .document(fragment.deviceId!!)
                        .set(userData, SetOptions.merge())
                        .addOnSuccessListener(TaskExecutors.MAIN_THREAD, DocumentAddSuccessListener(fragment))
                        .addOnFailureListener(TaskExecutors.MAIN_THREAD, DocumentAddFailureListener(fragment))
                } else {
                    fragment.loadingDialog?.dismiss()
                    Toast.makeText(fragment.requireContext(), fragment.getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show()
                }
            } else {
                fragment.loadingDialog?.dismiss()
                Toast.makeText(fragment.requireContext(), fragment.getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show()
            }
        }
    }
}
