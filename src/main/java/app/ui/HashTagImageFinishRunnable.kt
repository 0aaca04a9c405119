/*
 * Gives the catch in HashTagImageCallback a named Runnable to post with a delay.
 */
package app.ui

/**
 * Finishes the activity reachable through the failure callback when run.
 */
class HashTagImageFinishRunnable(private val owner: HashTagImageCallback) : Runnable {
    override fun run() {
        owner.activity.finish()
    }
}
