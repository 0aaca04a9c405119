package app.ui2

import com.google.android.gms.tasks.OnSuccessListener
import com.google.firebase.firestore.DocumentSnapshot

class ReferralCountListener<TResult>(private val fragment: ReferralFragment) :
    OnSuccessListener<TResult> {

    override fun onSuccess(documentReference: TResult) {
        val document: DocumentSnapshot? = (documentReference as DocumentSnapshot?)

        // The referral_count field is read as a Long and stored as an Int. A null snapshot or a
        // null data leaves the count unchanged.
        if (document != null && document.data != null)
            fragment.referralCount = (document.data!!.get("referral_count") as Long).toInt()


    }
}
