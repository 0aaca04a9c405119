/*
 * Plays a video from the "link" intent extra with standard media controls and lets the user save
 * it to the download folder. The theme colours are read once in onCreate, so a theme change
 * elsewhere only shows after the activity is recreated. The download button fetches the same link
 * with PRDownloader under a timestamped file name and reports success or failure with a long
 * toast.
 */
package com.brivovel.quicksave

import android.graphics.PorterDuff
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.MediaController
import android.widget.Toast
import android.widget.VideoView
import androidx.appcompat.widget.AppCompatImageButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import app.downloads.PrefsStore
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import com.downloader.OnDownloadListener
import com.downloader.PRDownloader
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import app.utils.FileUtils

class VideoViewActivity : AppCompatActivity() {
    var videoView: VideoView? = null
    var rootLayout: ConstraintLayout? = null
    var toolbar: Toolbar? = null
    var downloadButton: AppCompatImageButton? = null
    var backButton: AppCompatImageView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_video_view)
        // May be null when the extra is missing; playback then gets a null URI.
        val link = intent.getStringExtra("link")
        rootLayout = findViewById(R.id.root)
        videoView = findViewById(R.id.videoView2)
        backButton = findViewById(R.id.ivBack)
        toolbar = findViewById(R.id.toolbar)
        downloadButton = findViewById(R.id.btnDownload)

        // lazily create the shared preferences store
        if (PrefsStore.instance == null) {
            synchronized(PrefsStore::class.java) {
                if (PrefsStore.instance == null) {
                    PrefsStore.instance = PrefsStore()
                }
            }
        }
        // Dark colours are the default when the flag was never saved.
        if (PrefsStore.instance!!.getBooleanOrDefault("IS_DARK_MODE_ON", true)) {
            rootLayout?.setBackgroundColor(ContextCompat.getColor(this, R.color.darkBg))
            toolbar?.setBackgroundColor(ContextCompat.getColor(this, R.color.darkBg))
            backButton?.setBackgroundColor(ContextCompat.getColor(this, R.color.darkBg))
            backButton?.setColorFilter(ContextCompat.getColor(this, android.R.color.white), PorterDuff.Mode.SRC_IN)
        } else {
            rootLayout?.setBackgroundColor(ContextCompat.getColor(this, R.color.white))
            toolbar?.setBackgroundColor(ContextCompat.getColor(this, R.color.white))
            backButton?.setBackgroundColor(ContextCompat.getColor(this, R.color.white))
            backButton?.setColorFilter(ContextCompat.getColor(this, android.R.color.black), PorterDuff.Mode.SRC_IN)
        }

        backButton?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                onBackPressedDispatcher.onBackPressed()
            }
        })

        downloadButton?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                // The yyyyMMdd_HHmmss pattern gives a 15-character name, so two taps within the
                // same second produce the same file name. Locale.ENGLISH keeps the digits ASCII
                // whatever the device language.
                val name = SimpleDateFormat("yyyyMMdd_HHmmss", Locale.ENGLISH).format(Date())
                val request = PRDownloader.download(link, FileUtils.getDownloadPath(this@VideoViewActivity), "$name.mp4")
                // Each tap starts a separate download, and no check stops repeated taps.
                request.build()
                    .start(object : OnDownloadListener {
                        override fun onDownloadComplete() {
                            Toast.makeText(this@VideoViewActivity, "Download Completed", Toast.LENGTH_LONG).show()
                        }

                        override fun onError(error: com.downloader.Error?) {
                            Toast.makeText(this@VideoViewActivity, "Download Failed", Toast.LENGTH_LONG).show()
                        }
                    })
            }
        })
        videoView?.setMediaController(MediaController(this))
        // Uri.parse is only called when a link is present.
        videoView?.setVideoURI(if (link == null) null else Uri.parse(link))
        // start can be called right away, since VideoView begins playback once the media is
        // prepared.
        videoView?.start()
    }
}
