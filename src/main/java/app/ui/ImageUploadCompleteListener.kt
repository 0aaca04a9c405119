package app.ui

import app.ui.AppConstants.knownHashes
import android.net.Uri
import app.api.ApiClient
import app.api.CommonParams
import app.api.core.ApiError
import com.brivovel.quicksave.HashTagActivity
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task

class ImageUploadCompleteListener(private val listener: HashTagSuccessListener) : OnCompleteListener<Uri> {
    /**
     * consumeUsage runs first, so it still runs for a failed task, which ends as a failed request
     * does.
     */
    override fun onComplete(it: Task<Uri>) {
        HashTagActivity.consumeUsage(listener.activity)
        val activity = listener.activity
        if (!it.isSuccessful) return HashTagImageCallback(activity).onError(ApiError(-1, it.exception?.message))
        // Keeps the encoded path and query, e.g. "/v0/b/x/o/a.jpg" and "alt=media&token=t" give
        // ".../v0/b/x/o/a.jpg?alt=media&token=t".
        val finalFilePath =
            "https://firebasestorage.googleapis.com${it.result.encodedPath}?${it.result.encodedQuery}"
        val updateBuilder = CommonParams.CommonParamsBuilder()
        updateBuilder.params["image"] = finalFilePath
        // A random knownHashes entry is picked for each request.
        updateBuilder.params["client_id"] =
            (knownHashes.random()).toString()
        ApiClient.getService().fetchHashtags(updateBuilder.build().params).enqueue(HashTagImageCallback(activity))
    }
}
