/*
 * Fills a HomeFragment from a Firestore profile document when the load succeeds: first the score,
 * then the Instagram name, username and image. Afterwards it either fetches the maximum score,
 * when the HomeActivity still holds 0, or posts the layout update that draws the values. A missing
 * or non-Long score sets userScore to 0 and then follows the same remaining steps.
 */
package app.ui2

import com.google.android.gms.tasks.OnSuccessListener
import com.google.firebase.firestore.DocumentSnapshot
import com.brivovel.quicksave.HomeActivity

class ProfileLoadListener(private val fragment: HomeFragment) : OnSuccessListener<Any> {
    override fun onSuccess(result: Any) {
        val snapshot = result as DocumentSnapshot
        // A document with no data leaves the fragment unchanged.
        val userProfile = snapshot.data ?: return

        try {
            fragment.userScore = (userProfile["score"] as Long).toInt()

            try {
                // The assignments stop at the first missing or non-string field, leaving the later
                // fields as they were.
                fragment.instagramName = userProfile["instagram_name"] as String
                fragment.instagramUsername = userProfile["instagram_username"] as String
                fragment.instagramImage = userProfile["instagram_image"] as String
            } catch (ex: Exception) {
                ex.printStackTrace()
            }

            if ((fragment.requireActivity() as HomeActivity).maxScore == 0L) {
                fragment.fetchMaxScore()
            } else {
                fragment.postLayoutUpdate()
            }

        } catch (e: Exception) {
            // Missing or invalid score: fall back to zero and still load the profile fields
            fragment.userScore = 0

            try {
                fragment.instagramName = userProfile["instagram_name"] as String
                fragment.instagramUsername = userProfile["instagram_username"] as String
                fragment.instagramImage = userProfile["instagram_image"] as String
            } catch (ex: Exception) {
                ex.printStackTrace()
            }

            if ((fragment.requireActivity() as HomeActivity).maxScore == 0L) {
                fragment.fetchMaxScore()
            } else {
                fragment.postLayoutUpdate()
            }

            e.printStackTrace()
        }
    }
}
