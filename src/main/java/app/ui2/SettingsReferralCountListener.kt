/*
 * Copies the user's referral count from a Firestore snapshot into the fragment's pageIndex. It
 * does nothing when the snapshot or its data is null.
 */
package app.ui2

import com.google.android.gms.tasks.OnSuccessListener
import com.brivovel.quicksave.fragment.SettingsFragment
import com.google.firebase.firestore.DocumentSnapshot

/**
 * Reads the current referral count from the user document snapshot.
 */
class SettingsReferralCountListener(private val fragment: SettingsFragment) : OnSuccessListener<DocumentSnapshot?> {
    override fun onSuccess(snapshot: DocumentSnapshot?) {
        if (snapshot != null && snapshot.data != null) {
            // Firestore returns whole numbers as Long. A missing field makes this cast throw.
            fragment.pageIndex = (snapshot.data!!["referral_count"] as Long).toInt()
        }
    }
}
