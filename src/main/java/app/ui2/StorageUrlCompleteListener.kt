/*
 * Handles the finished lookup of a stored image's URL and passes the resulting link to the hashtag
 * service. A use is counted before the outcome is checked. On failure it shows the analysis-failed
 * state. On success it builds the image link and request parameters and queues the service call,
 * whose reply goes to ImageHashtagCallback.
 */
package app.ui2

import android.net.Uri
import app.ui.AppConstants
import app.api.ApiClient
import app.api.CommonParams
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task

class StorageUrlCompleteListener(
    private val owner: UploadSuccessListener
) : OnCompleteListener<Uri> {
    override fun onComplete(task: Task<Uri>) {
        // Runs before the success check, so a failed lookup also consumes a use.
        HashtagGeneratorFragment.consumeHashtagUse(owner.owner)
        if (!task.isSuccessful) {
            HashtagGeneratorFragment.showAnalysisFailed(owner.owner)
            return
        }
        // The encoded path and query keep a folder's encoded slashes and the access token.
        val downloadUrl =
            task.result.encodedPath.toString()
        val clientParams = CommonParams.CommonParamsBuilder()
        val imageUrl = StringBuilder()
        imageUrl.append("https://firebasestorage.googleapis.com")
        imageUrl.append(downloadUrl)
        imageUrl.append("?" + task.result.encodedQuery)
        clientParams.params["image"] = imageUrl.toString()
        // client_id is a new random entry from AppConstants.knownHashes on every call.
        clientParams.params["client_id"] = AppConstants.knownHashes.random().toString()
        ApiClient.getService().fetchHashtags(clientParams.build().params).enqueue(
            ImageHashtagCallback(
                owner.owner
            )
        )
    }
}
