/*
 * When an upload succeeds, asks the fragment's storage reference for its download URL and hands
 * this listener to StorageUrlCompleteListener, which handles the result.
 */
package app.ui2

import com.google.android.gms.tasks.OnSuccessListener

class UploadSuccessListener(val owner: HashtagGeneratorFragment) : OnSuccessListener<Any?> {
    /**
     * The upload's snapshot is not used.
     */
    override fun onSuccess(unused: Any?) {
        val fileRef = owner.uploadRef
        // With no uploadRef nothing is requested and the flow stops silently.
        fileRef?.downloadUrl
            ?.addOnCompleteListener(StorageUrlCompleteListener(this))
    }
}
