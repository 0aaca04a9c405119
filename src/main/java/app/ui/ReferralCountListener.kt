/*
 * Reads the referral count from a fetched document, stores it as the activity's pendingState, and
 * sets the icon progress bar to that value. A null snapshot or a snapshot with no data changes
 * nothing.
 */
package app.ui

import com.akexorcist.roundcornerprogressbar.IconRoundCornerProgressBar
import com.google.android.gms.tasks.OnSuccessListener
import com.brivovel.quicksave.PremiumActivity
import com.brivovel.quicksave.R
import com.google.firebase.firestore.DocumentSnapshot

class ReferralCountListener constructor(private val activity: PremiumActivity) : OnSuccessListener<Any?> {
    override fun onSuccess(data: Any?) {
        if (data != null) {
            if ((data as DocumentSnapshot?)!!.data != null) {
                // Firestore returns integers as Long. A missing or non-integer referral_count
                // throws here before any state changes.
                val referrals: Int =
                    (data.data!!["referral_count"] as Long).toInt()
                activity.pendingState = referrals
                val mProgressBar: IconRoundCornerProgressBar =
                    activity.findViewById(R.id.progressBarIconCustom)
                mProgressBar.setProgress(activity.pendingState.toFloat())
            }
        }
    }
}
