/*
 * Collects the "image" field of every document in a Firestore query result into the owner's
 * pendingList. It then assigns that list to the shared history.
 */
package app.ui

import app.ui.AppConstants.history
import com.google.android.gms.tasks.OnSuccessListener
import com.google.firebase.firestore.QuerySnapshot

class ImageUrlLoadListener(private val owner: BaseActivity): OnSuccessListener<Any> {
    override fun onSuccess(snapshot: Any?) {
        if(snapshot is QuerySnapshot){
            for( document in snapshot.documents )
            {
                // The list is not cleared first, so repeated results are appended after earlier
                // entries; a document without a string image makes the cast throw.
                owner.pendingList.add(document.data?.get("image") as String)
            }
            history = owner.pendingList
        }
    }
}
