/*
 * Adapts a task success callback to a ReferralFragment.DocumentListener by casting the result to a
 * DocumentSnapshot and handing it to onDocument.
 */
package app.ui2

import com.google.android.gms.tasks.OnSuccessListener
import com.google.firebase.firestore.DocumentSnapshot

class DocumentSuccessListener<TResult>(private val listener: ReferralFragment.DocumentListener) :
    OnSuccessListener<TResult> {

    override fun onSuccess(documentReference: TResult) {
        val document: DocumentSnapshot = (documentReference as DocumentSnapshot)

        listener.onDocument(document)

    }
}
