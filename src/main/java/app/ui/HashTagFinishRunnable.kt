/*
 * Closes the given HashTagActivity when run, so the close can be posted for later.
 */
package app.ui

import com.brivovel.quicksave.HashTagActivity

class HashTagFinishRunnable(private val activity: HashTagActivity) : Runnable {
    override fun run() {
        activity.finish()
    }
}
