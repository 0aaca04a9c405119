package app.ui

/**
 * Finishes the activity reachable through the failure callback when run.
 */
class FinishRunnable2(private val activity: HashTagFailureCallback) : Runnable {
    override fun run() {
        activity.activity.finish()
    }
}
