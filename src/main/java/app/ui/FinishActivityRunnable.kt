/*
 * Runnable that finishes the hashtag activity it holds whenever it runs.
 */
package app.ui

import com.brivovel.quicksave.HashTagActivity

internal class FinishActivityRunnable(
    private val activity: HashTagActivity
) : Runnable {

    override fun run() {
        activity.finish()
    }
}
