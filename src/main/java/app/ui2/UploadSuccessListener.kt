package app.ui2

import com.google.android.gms.tasks.OnSuccessListener
import com.google.firebase.storage.UploadTask

// --- Storage upload success listener (generator) ---
class UploadSuccessListener(val owner: HashtagGeneratorFragment) : OnSuccessListener<Any?> {
    /**
     * The result must be an UploadTask.TaskSnapshot, or the cast throws; its contents are not
     * used.
     */
    override fun onSuccess(unused: Any?) {
        val finalMetadata = unused as UploadTask.TaskSnapshot
        val fileRef = owner.uploadRef
        // With no uploadRef nothing is requested and the flow stops silently.
        fileRef?.downloadUrl
            ?.addOnCompleteListener(StorageUrlCompleteListener(this))
    }
}
