/*
 * A Runnable that, when run, finishes the activity reached through the given HashTagTextCallback.
 */
package app.ui

class FinishRunnable(private val owner: HashTagTextCallback) : Runnable {
    override fun run() {
        owner.activity.finish()
    }
}
