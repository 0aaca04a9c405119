/*
 * When the task succeeds, shows a toast and sets AppConstants.currentUserName to "true". After 300
 * ms, it restarts the app through FinishAndRestartRunnable.
 */
package app.ui

import android.os.Handler
import android.os.Looper
import android.widget.Toast
import com.google.android.gms.tasks.OnSuccessListener
import com.brivovel.quicksave.PremiumActivity

internal class PurchaseSuccessListener(
    val activity: PremiumActivity
) : OnSuccessListener<Void?> {
    override fun onSuccess(result: Void?) {
        Toast.makeText(
            activity, "Purchase Successful!",
            Toast.LENGTH_SHORT
        ).show()
        AppConstants.currentUserName = "true"
        Handler(Looper.getMainLooper()).postDelayed(FinishAndRestartRunnable(this), 300L)
    }
}
