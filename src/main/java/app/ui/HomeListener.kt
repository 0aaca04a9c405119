/*
 * Implements both exit-dialog callbacks with empty bodies, so confirming or cancelling exit does
 * nothing here.
 */
package app.ui

import com.brivovel.quicksave.HomeActivity

class HomeListener : HomeActivity.AppExitDialogListener {
    override fun onExitConfirmed() {
    }

    override fun onExitCancelled() {
    }
}
