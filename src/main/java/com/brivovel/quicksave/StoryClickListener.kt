/*
 * Routes clicks on StoryActivity's buttons by kind: 0 goes back, 1 opens InstagramLoginActivity
 * for result code 1000, and any other kind does nothing.
 */
package com.brivovel.quicksave

import android.content.Intent
import android.view.View

class StoryClickListener(private val kind: Int, private val activity: StoryActivity) : View.OnClickListener {
    override fun onClick(view: View?) {
        when (kind) {
            0 -> {
                activity.onBackPressedDispatcher.onBackPressed()
            }
            1 -> {
                activity.startActivityForResult(Intent(activity, InstagramLoginActivity::class.java), 1000)
            }
        }
    }
}
