package app.ui2

import android.util.Log
import com.bumptech.glide.Glide
import com.google.android.gms.tasks.OnSuccessListener
import com.brivovel.quicksave.fragment.SettingsFragment
import e.j.e.a0.g

/**
 * Loads the user document snapshot: shows the profile image and
 * enlarges the name text when the document has a name.
 */
class UserProfileLoader(private val fragment: SettingsFragment) : OnSuccessListener<g?> {
    override fun onSuccess(snapshot: g?) {
        if (snapshot != null) {
            if (snapshot.d()?.get("image") != null) {
                Glide.with(fragment)
                    .load(snapshot.d()?.get("image"))
                    .into(fragment.userImageView!!)
            }
            if (snapshot.d()?.get("name") != null) {
                fragment.userNameView?.textSize = 18f
            }
        } else {
            Log.d(fragment.className, "No such document")
        }
    }
}
