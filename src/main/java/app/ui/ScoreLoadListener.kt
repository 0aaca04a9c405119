/*
 * Reads the "score" of the first document in a Firestore query result into the owner's
 * othersTimestamp.
 */
package app.ui

import com.google.android.gms.tasks.OnSuccessListener
import com.google.firebase.firestore.QuerySnapshot

class ScoreLoadListener(private val owner: BaseActivity) :OnSuccessListener<Any> {
    override fun onSuccess(document: Any?) {
        val snapshot = document as QuerySnapshot?
        try {
            // A null result makes the !! throw, and an empty result skips the read; the catch
            // handles the throw.
            if (!snapshot!!.documents.isEmpty() && snapshot.documents.get(0).data != null) {

                // A score that is not a Long makes the cast throw, which is caught, and
                // othersTimestamp keeps its previous value.
                owner.othersTimestamp  = snapshot.documents.get(0).data?.get("score") as Long
            }
        }catch (e:Exception){
            e.printStackTrace()
        }
    }

}
