/*
 * Handles a successful document add by logging the result under the owner's activityClassName tag,
 * then calling the owner's updateNetworkUi.
 */
package app.ui2

import android.util.Log
import com.google.android.gms.tasks.OnSuccessListener

class DocumentAddSuccessListener<TResult>(private val owner: HashtagGeneratorFragment) :
    OnSuccessListener<TResult> {

    override fun onSuccess(documentReference: TResult) {
        Log.d(
            owner.activityClassName,
            "DocumentSnapshot added with ID: $documentReference"
        )
        owner.updateNetworkUi()
    }
}
