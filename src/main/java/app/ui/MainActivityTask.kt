/*
 * Holds the activity, URL, post and preferences so that the static setupWebViewAndLoad call can
 * run later through a Runnable.
 */
package app.ui

import app.downloads.PrefsStore
import com.brivovel.quicksave.MainActivity
import com.brivovel.quicksave.database.Post

class MainActivityTask(private val activity: MainActivity, private val url: String, private val post: Post, private val sharedPrefs: PrefsStore) : Runnable {
    override fun run() {
        MainActivity.setupWebViewAndLoad(activity,url,post,sharedPrefs)
    }

}
