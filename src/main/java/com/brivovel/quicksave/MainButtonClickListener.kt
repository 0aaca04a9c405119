/*
 * One click handler class shared by five buttons; the index given in MainActivity.onCreate selects
 * the action. Index 0 opens the Instagram app, or its store page when the app is absent, 1 and 2
 * open the saved-files and WhatsApp-files screens, 3 starts a download of the typed link, and 4
 * opens the login screen. Any other index throws.
 */
package com.brivovel.quicksave

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.Toast

import androidx.room.Room

import com.brivovel.quicksave.database.FilesDb
import com.brivovel.quicksave.database.Post

import java.util.ArrayList

class MainButtonClickListener(
    private val index: Int, private val activity: MainActivity
) : View.OnClickListener {
    override fun onClick(view: View) {
        when (index) {
            0 -> {
                activity.apply {
                    //open the Instagram Android app
                    val instagramIntent = Intent(Intent.ACTION_VIEW)
                    // The package restriction makes startActivity throw ActivityNotFoundException
                    // when the app isn't installed, which triggers the store fallback.
                    instagramIntent.setPackage("com.instagram.android")
                    try {
                        startActivity(instagramIntent)
                    } catch (e: ActivityNotFoundException) {
                        // Instagram is not installed: open its store page instead
                        startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.instagram.android")))
                    }
                }
            }
            1 -> {
                activity.apply {
                    startActivity(Intent(activity, ViewFilesActivity::class.java))
                }

            }
            2 -> {
                activity.apply {
                    startActivity(Intent(activity, ViewWhatsappFilesActivity::class.java))
                }

            }
            3 -> {
                activity.apply {
                    // A blank input does nothing; the progress views are shown only when a link is
                    // present.
                    if (!linkInput?.text.isNullOrBlank()) {

                        downloadView?.visibility = View.VISIBLE
                        downloadProgress?.visibility = View.VISIBLE

                        if (FilesDb.instance == null) {
                            synchronized(FilesDb::class) {
                                FilesDb.instance = Room.databaseBuilder(
                                    applicationContext,
                                    FilesDb::class.java,
                                    "quicksave-files.db"
                                ).allowMainThreadQueries().build()
                            }
                        }

                        // The database is built here too, in case this click comes before any
                        // other path has created it.
                        val db = FilesDb.instance!!.postDao()

                        val allPosts = db.getAll() as ArrayList<Post>
                        val allPostUrls = ArrayList<String>()
                        allPosts.forEach {
                            allPostUrls.add(it.postUrl)
                        }

                        // Exact text match against stored postUrl: the same post with a different
                        // query string counts as new.
                        if (allPostUrls.contains(linkInput?.text?.toString())) {
                            downloadView?.visibility = View.GONE
                            downloadProgress?.visibility = View.GONE
                            Toast.makeText(
                                this,
                                "This post has been downloaded before",
                                Toast.LENGTH_SHORT
                            ).show()
                        } else {
                            // With no body and no post, loadPostData takes its background
                            // page-fetch mode; the returned value isn't used.
                            loadPostData(linkInput?.text?.toString(), null, null)
                        }
                    }
                }
            }
            4 -> {
                activity.apply {
                    startActivity(Intent(this, InstagramLoginActivity::class.java))
                }
            }
            else -> throw NullPointerException()
        }
    }
}
