package app.ui

/**
 * Finishes the activity reachable through the failure callback when run.
 */
class FinishRunnable2(private val owner: HashTagFailureCallback) : Runnable {
    override fun run() {
        owner.activity.finish()
    }
}
