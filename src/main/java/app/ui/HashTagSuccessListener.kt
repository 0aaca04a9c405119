/*
 * After an upload succeeds, requests the download URL of the activity's uploaded reference and
 * passes it, on the main thread, to ImageUploadCompleteListener.
 */
package app.ui

import com.google.android.gms.tasks.OnSuccessListener
import com.google.android.gms.tasks.TaskExecutors
import com.google.firebase.storage.UploadTask
import com.brivovel.quicksave.HashTagActivity

class HashTagSuccessListener(val activity: HashTagActivity) : OnSuccessListener<UploadTask.TaskSnapshot> {
    override fun onSuccess(snapshot: UploadTask.TaskSnapshot?) {
        // A null uploadedImageRef skips the request, so no callback runs.
        activity.uploadedImageRef?.downloadUrl?.addOnCompleteListener(
            TaskExecutors.MAIN_THREAD,
            ImageUploadCompleteListener(this)
        )
    }
}
