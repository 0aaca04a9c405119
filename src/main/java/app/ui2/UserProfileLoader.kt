/*
 * Fills the settings screen's profile area from a fetched user document. Each field is applied
 * only when it is present, so a document that lacks both leaves the views unchanged.
 */
package app.ui2

import android.util.Log
import com.bumptech.glide.Glide
import com.google.android.gms.tasks.OnSuccessListener
import com.brivovel.quicksave.fragment.SettingsFragment
import com.google.firebase.firestore.DocumentSnapshot

/**
 * Loads the user document snapshot: shows the profile image and
 * shows the name, enlarged, when the document has a name.
 */
class UserProfileLoader(private val fragment: SettingsFragment) : OnSuccessListener<DocumentSnapshot?> {
    override fun onSuccess(snapshot: DocumentSnapshot?) {
        if (snapshot != null) {
            if (snapshot.data?.get("image") != null) {
                // The stored value is passed to Glide as it is, and userImageView must be bound or
                // the !! throws.
                Glide.with(fragment)
                    .load(snapshot.data?.get("image"))
                    .into(fragment.userImageView!!)
            }
            if (snapshot.data?.get("name") != null) {
                fragment.userNameView?.text = snapshot.data?.get("name").toString()
                // textSize is set in scaled pixels.
                fragment.userNameView?.textSize = 18f
            }
        } else {
            Log.d(fragment.className, "No such document")
        }
    }
}
