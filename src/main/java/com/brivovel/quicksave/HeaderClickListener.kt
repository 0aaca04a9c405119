/*
 * Handles taps on HomeActivity's three header buttons, picking the action from the index fixed at
 * construction: 0 shows HelpDialog, 1 opens a share chooser with a text message, and 2 opens the
 * Instagram app or, when that fails, its store page.
 */
package com.brivovel.quicksave

import android.content.Intent
import android.net.Uri
import android.view.View
import app.ui2.HelpDialog

/**
 * activity is cast to HomeActivity on each click, so any other object throws ClassCastException
 * there; only the share branch catches and prints it.
 */
class HeaderClickListener(private val index: Int, private val activity: Any) :
    View.OnClickListener {
    override fun onClick(view: View) {
        when (index) {
            0 -> {
                val fragment = HelpDialog().newInstance()
                fragment.show((activity as HomeActivity).supportFragmentManager, fragment.tag)
            }

            1 -> {
                try {
                    val i = Intent(Intent.ACTION_SEND)
                    i.type = "text/plain"
                    i.putExtra(
                        Intent.EXTRA_SUBJECT,
                        (activity as HomeActivity).getString(R.string.app_name)
                    )
                    // The shared text is share_message followed directly by the store link, with
                    // no separator added.
                    var sAux: String? = activity.getString(R.string.share_message)
                    sAux = sAux + "https://play.google.com/store/apps/details?id=com.example.quicksave"
                    i.putExtra(Intent.EXTRA_TEXT, sAux)
                    activity.startActivity(Intent.createChooser(i, "Choose App"))
                } catch (ignored: Exception) {
                    ignored.printStackTrace()
                }
            }

            2 -> {
                try {
                    val intent = Intent(Intent.ACTION_VIEW)
                    intent.setPackage("com.instagram.android")
                    (activity as HomeActivity).startActivity(intent)
                } catch (e: Exception) {
                    // Instagram is not installed: open its store page instead
                    val intent = Intent(Intent.ACTION_VIEW)
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    intent.data = Uri.parse("market://details?id=com.instagram.android")
                    (activity as HomeActivity).startActivity(intent)
                }
            }

            else -> throw NullPointerException()
        }
    }

}
