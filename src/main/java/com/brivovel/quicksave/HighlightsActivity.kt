/*
 * Shows a story-style horizontal viewer: a RecyclerView with a page snap helper pages through the
 * items held by HighlightViewerAdapter. onCreate reads the "id" and "title" extras and themes the
 * screen from the dark-mode preference. When stored cookies and an id both exist, it requests the
 * media for that id and hands the response to ReelsCallback. The adapter reports page changes
 * through pageChangeListener, which scrolls to that page, redraws the progress strip and closes
 * the screen once the index reaches pageIds.size.
 */
package com.brivovel.quicksave

import android.graphics.Color
import android.graphics.PorterDuff
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.ProgressBar
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ui.ReelsCallback
import app.ui.ScrollListener
import app.ui.adapter.HighlightViewerAdapter
import app.api.InstagramApi
import app.downloads.PrefsStore
import app.listeners.IntListener
import app.api.ApiClientFactory
import androidx.recyclerview.widget.PagerSnapHelper

class HighlightsActivity : AppCompatActivity() {
    var recyclerView: RecyclerView? = null
    var userNameText: AppCompatTextView? = null
    var backImage: AppCompatImageView? = null
    var rootLayout: ConstraintLayout? = null
    var toolbar: Toolbar? = null
    var progressBar: ProgressBar? = null
    var progressBars: LinearLayout? = null
    lateinit var adapter: HighlightViewerAdapter
    /**
     * Starts empty; its size is the page index at which the viewer closes.
     */
    var pageIds = ArrayList<String>()
    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_highlights)
        val id = intent.getStringExtra("id")

        // pageChangeListener is a property initializer, so it is already set when onCreate runs
        // and passes it here.
        adapter = HighlightViewerAdapter(ArrayList(), pageChangeListener)
        recyclerView = findViewById(R.id.rvViewer)
        userNameText = findViewById(R.id.tvuserName)
        backImage = findViewById(R.id.ivBack)
        rootLayout = findViewById(R.id.root)
        toolbar = findViewById(R.id.toolbar)
        recyclerView?.layoutManager = LinearLayoutManager(
            this, RecyclerView.HORIZONTAL, false
        )
        recyclerView?.addOnScrollListener(ScrollListener(this))
        recyclerView?.adapter = adapter
        progressBar = findViewById(R.id.progressBar)
        progressBars = findViewById(R.id.llProgressBars)
        // Snaps scrolling to whole items, so each highlight fills the viewer like a page.
        PagerSnapHelper().attachToRecyclerView(recyclerView)


        if (PrefsStore.instance == null) {
            synchronized(PrefsStore::class.java) {
                if (PrefsStore.instance == null) {
                    PrefsStore.instance = PrefsStore()
                }
            }
        }
        val pref = PrefsStore.instance!!
        val isDark = pref.getBooleanOrDefault("IS_DARK_MODE_ON", true)

        // change layout color based on theme
        if (isDark) {
            rootLayout?.setBackgroundColor(ContextCompat.getColor(this, R.color.darkBg))
            backImage?.setBackgroundColor(ContextCompat.getColor(this, R.color.darkBg))
            toolbar?.setBackgroundColor(ContextCompat.getColor(this, R.color.darkBg))
            userNameText?.setTextColor(ContextCompat.getColor(this, R.color.white))
            backImage?.setColorFilter(
                ContextCompat.getColor(
                    this,
                    android.R.color.white
                ), PorterDuff.Mode.SRC_IN
            )
        } else {
            rootLayout?.setBackgroundColor(ContextCompat.getColor(this, R.color.white))
            backImage?.setBackgroundColor(ContextCompat.getColor(this, R.color.white))
            toolbar?.setBackgroundColor(ContextCompat.getColor(this, R.color.white))
            userNameText?.setTextColor(ContextCompat.getColor(this, R.color.black))
            backImage?.setColorFilter(
                ContextCompat.getColor(
                    this,
                    android.R.color.black
                ), PorterDuff.Mode.SRC_IN
            )
        }


        // Back Button
        backImage?.setOnClickListener { onBackPressedDispatcher.onBackPressed() }

        val title = intent.getStringExtra("title")
        userNameText?.text = title
        // Shown before the request starts; nothing in this method hides it, including when no
        // request is sent.
        progressBar?.visibility = View.VISIBLE

        val apiClientFactory = ApiClientFactory()
        if (PrefsStore.instance == null) {
            synchronized(PrefsStore::class.java) {
                if (PrefsStore.instance == null) {
                    PrefsStore.instance = PrefsStore()
                }
            }
        }
        val sharedPrefsManager = PrefsStore.instance!!
        // Without stored cookies or an id, no request is made and the viewer stays empty.
        val cookies = sharedPrefsManager.getString("COOKIES_NEW")
        // Load the highlight's media with the stored cookies
        if (cookies != null && id != null) {
            val retrofit = apiClientFactory.getRetrofit()
            if (retrofit != null) {
                val api = retrofit.create(InstagramApi::class.java)
                if (api != null) {
                    // The call runs asynchronously, and the callback receives this activity along
                    // with the id and the factory.
                    val reelsCall = api.getReelsMedia(id, cookies)
                    reelsCall?.enqueue(ReelsCallback(this, id, apiClientFactory))
                }
            }
        }
    }

    /**
     * Called with the new page index; it scrolls there, closes the screen at the end, and marks
     * the pages before it as done.
     */
    private val pageChangeListener: IntListener =
        object : IntListener {
            override fun onValue(i: Int) {
                recyclerView?.scrollToPosition(i)
                // An index equal to pageIds.size means the viewer is past the last page. finish()
                // only schedules closing, so the progress bars below are still updated.
                if (i == pageIds.size) {
                    finish()
                }

                // Update the progress bars.
                if (progressBars != null) {

                    // Reset all progress bar.
                    for (resetPos in 0 until progressBars!!.childCount) {
                        // All bars are dimmed to 30% alpha, then the first i are restored to full
                        // alpha; for example, i = 2 with five bars gives two bright bars and three
                        // dim ones.
                        progressBars?.getChildAt(resetPos)?.setBackgroundColor(
                            Color.WHITE
                        )
                        progressBars?.getChildAt(resetPos)?.alpha = .3f
                    }

                    // Manage progress bar.
                    for (pos in 0 until i) {
                        progressBars?.getChildAt(pos)?.setBackgroundColor(
                            Color.WHITE
                        )
                        progressBars?.getChildAt(pos)?.alpha = 1f
                    }
                }
            }
        }
}
