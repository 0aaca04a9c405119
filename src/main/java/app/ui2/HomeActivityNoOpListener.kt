package app.ui2

import com.brivovel.quicksave.HomeActivity

// Both callbacks intentionally do nothing
class HomeActivityNoOpListener : HomeActivity.AppExitDialogListener {
    /**
     * This keeps no state, so one instance can serve any number of dialogs.
     */
    override fun onExitConfirmed() {
    }

    override fun onExitCancelled() {
    }
}
