/*
 * Shows one image full screen from the "link" intent extra and lets the user save it. The
 * background and back arrow follow the same stored dark-mode flag as the feed screen. The download
 * button starts a PRDownloader request into the folder given by FileUtils.getDownloadPath and
 * reports the result with a toast.
 */
package com.brivovel.quicksave

import android.graphics.PorterDuff
import android.os.Bundle
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatImageButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import app.downloads.PrefsStore
import com.bumptech.glide.Glide
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import app.utils.FileUtils
import com.downloader.OnDownloadListener
import com.downloader.PRDownloader

class ImageViewActivity : AppCompatActivity() {

    var postImage: AppCompatImageView? = null
    var rootLayout: ConstraintLayout? = null
    var toolbar: Toolbar? = null
    var backButton: AppCompatImageView? = null
    var downloadButton: AppCompatImageButton? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_image_view)
        val link = intent.getStringExtra("link")

        rootLayout = findViewById(R.id.root)
        postImage = findViewById(R.id.ivPostImage)
        backButton = findViewById(R.id.ivBack)
        toolbar = findViewById(R.id.toolbar)
        downloadButton = findViewById(R.id.btnDownload)
        // create the shared preferences store on first use
        if (PrefsStore.instance == null) {
            synchronized(PrefsStore::class.java) {
                if (PrefsStore.instance == null) {
                    PrefsStore.instance = PrefsStore(null)
                }
            }
        }
        val prefs = PrefsStore.instance!!
        // With true as the fallback, a missing flag gives the dark background and a white arrow;
        // otherwise the background is white and the arrow black.
        val isDarkModeOn = prefs.getBooleanOrDefault("IS_DARK_MODE_ON", true)
        if (isDarkModeOn) {
            rootLayout?.setBackgroundColor(ContextCompat.getColor(this, R.color.darkBg))
            toolbar?.setBackgroundColor(ContextCompat.getColor(this, R.color.darkBg))
            backButton?.setBackgroundColor(ContextCompat.getColor(this, R.color.darkBg))
            backButton?.setColorFilter(
                ContextCompat.getColor(this, android.R.color.white),
                PorterDuff.Mode.SRC_IN
            )
        } else {
            rootLayout?.setBackgroundColor(ContextCompat.getColor(this, R.color.white))
            toolbar?.setBackgroundColor(ContextCompat.getColor(this, R.color.white))
            backButton?.setBackgroundColor(ContextCompat.getColor(this, R.color.white))
            backButton?.setColorFilter(
                ContextCompat.getColor(this, android.R.color.black),
                PorterDuff.Mode.SRC_IN
            )
        }
        backButton?.setOnClickListener {
            onBackPressed()
        }
        // Glide loads the same link that the download button saves.
        postImage?.let { Glide.with(this).load(link).into(it) }

        downloadButton?.setOnClickListener {
            // The file name is the current local time, formatted as year, month and day, an
            // underscore, then hour, minute and second, followed by ".jpg". Downloads started in
            // different seconds therefore get different names.
            val timeStamp = SimpleDateFormat("yyyyMMdd_HHmmss", Locale.ENGLISH).format(Date())
            val request = PRDownloader.download(link, FileUtils.getDownloadPath(this), timeStamp + ".jpg")
            // Only completion and error are handled, and each shows a long toast.
            request.build().start(object : OnDownloadListener {
                override fun onDownloadComplete() {
                    Toast.makeText(this@ImageViewActivity, "Download Completed", Toast.LENGTH_LONG)
                        .show()
                }

                override fun onError(error: com.downloader.Error) {
                    Toast.makeText(this@ImageViewActivity, "Download Failed", Toast.LENGTH_LONG)
                        .show()
                }

            })
        }
    }
}
