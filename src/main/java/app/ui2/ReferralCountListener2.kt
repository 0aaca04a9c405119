package app.ui2

import com.google.android.gms.tasks.OnSuccessListener
import com.brivovel.quicksave.fragment.SettingsFragment
import e.j.e.a0.g

/**
 * Reads the current referral count from the user document snapshot.
 */
class ReferralCountListener2(private val fragment: SettingsFragment) : OnSuccessListener<g?> {
    override fun onSuccess(snapshot: g?) {
        if (snapshot != null && snapshot.d() != null) {
            fragment.pageIndex = (snapshot.d()!!["referral_count"] as Long).toInt()
        }
    }
}
