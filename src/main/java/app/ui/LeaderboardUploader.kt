/*
 * Runs when an earlier task succeeds and ignores that task's result. It then writes the stored
 * profile values into the leaderboard document whose ID is the activity's deviceId. Both outcome
 * callbacks run on the main thread.
 */
package app.ui

import com.google.android.gms.tasks.OnSuccessListener
import com.google.android.gms.tasks.TaskExecutors
import com.google.firebase.firestore.SetOptions

class LeaderboardUploader(
    private val activity: BaseActivity,
    private val instagramUsername: String?,
    private val instagramName: String?,
    private val instagramImage: String?,
    private val instagramUserId: String?,
    private val followers: Int?,
    private val following: Int?
) : OnSuccessListener<Any?> {

    override fun onSuccess(o: Any?) {
        // A null followers or following count becomes the string "null" through toString, while
        // null text fields stay null.
        val fields = hashMapOf(
            "instagram_username" to instagramUsername,
            "instagram_name" to instagramName,
            "instagram_image" to instagramImage,
            "instagram_user_id" to instagramUserId,
            "followers" to followers.toString(),
            "following" to following.toString()
        )

        // SetOptions.merge() overwrites only these six fields and keeps any other fields already
        // in the document.
        activity.db.collection("leaderboard")
            .document(activity.deviceId)
            .set(fields, SetOptions.merge())
            .addOnSuccessListener(TaskExecutors.MAIN_THREAD, DocumentAddedListener)
            .addOnFailureListener(TaskExecutors.MAIN_THREAD, ErrorLogListener)
    }
}
