/*
 * Moves a value from a Firestore query into HomeActivity state for the given HomeFragment; the
 * result is cast to QuerySnapshot before any try, so it must come from a query task.
 */
package app.ui2

import com.google.android.gms.tasks.OnSuccessListener
import com.google.firebase.firestore.QuerySnapshot
import com.brivovel.quicksave.HomeActivity

/**
 * Copies the "score" of the first returned document into HomeActivity.maxScore, then requests a layout
 * update. An empty result changes nothing.
 */
internal class ScoreSuccessListener<TResult>(private val homeFragment: HomeFragment) : OnSuccessListener<TResult> {
    /**
     * A null result fails at snapshot!! and is printed by the outer catch; a missing or non-Long
     * score, or a detached fragment, is caught by the inner catch and leaves maxScore unchanged.
     */
    public override fun onSuccess(tResult: TResult?) {
        val snapshot = tResult as QuerySnapshot?
        try {
            if (!snapshot!!.documents.isEmpty()) {
                if (snapshot.documents[0].data != null) {
                    try {
                        (homeFragment.requireActivity() as HomeActivity).maxScore =
                            snapshot.documents[0].data!!["score"] as Long
                        homeFragment.postLayoutUpdate()
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

}
