/*
 * Closes every activity in the premium activity's task, then starts the splash screen afresh.
 */
package app.ui

import android.content.Intent
import com.brivovel.quicksave.SplashActivity

internal class FinishAndRestartRunnable(
    private val owner: PurchaseSuccessListener
) : Runnable {

    override fun run() {
        owner.activity.finishAffinity()
        owner.activity.startActivity(
            Intent(owner.activity, SplashActivity::class.java)
        )
    }
}
