/*
 * Shows a vertical list of caption strings passed in through the launching Intent, under a header
 * whose text comes from the Intent's "name" extra. onCreate does all the work in one pass. It
 * inflates the layout, binds the views and starts a banner ad request. It then reads the dark-mode
 * flag from the shared PrefsStore to color the header, root and back icon, creating the store
 * first if it does not exist yet. The list goes to CaptionShareAdapter, and the back icon forwards
 * to the activity's back dispatcher.
 */
package com.brivovel.quicksave

import android.graphics.PorterDuff
import android.os.Bundle
import android.widget.RelativeLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ui.adapter.CaptionShareAdapter
import app.downloads.PrefsStore
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView

class ShowCaptionListActivity : AppCompatActivity() {
    /**
     * Filled from the "captionList" extra in onCreate; stays null when the launching Intent has no
     * such extra.
     */
    var captionList: ArrayList<String>? = null
    var recyclerView: RecyclerView? = null
    var backLayout: RelativeLayout? = null
    var backButton: AppCompatImageView? = null
    var typeText: AppCompatTextView? = null
    var rootLayout: ConstraintLayout? = null
    var title: String? = null
    private lateinit var mAdView: AdView
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_show_caption_list)
        captionList = intent.getStringArrayListExtra("captionList")
        title = intent.getStringExtra("name")
        rootLayout = findViewById(R.id.root)
        recyclerView = findViewById(R.id.rvCaption)
        backLayout = findViewById(R.id.rlBack)
        backButton = findViewById(R.id.ivBack)
        typeText = findViewById(R.id.tvType)
        mAdView = findViewById(R.id.adView)
        val adRequest = AdRequest.Builder().build()
        mAdView.loadAd(adRequest)
        // When no "name" extra is passed, title is null and the header shows no text.
        typeText?.text = title
        // Create the shared preferences store on first use
        if (PrefsStore.instance == null) {
            // The second null check inside the lock stops two threads that both saw null from each
            // building a store, so only the first assignment takes effect.
            synchronized(PrefsStore::class.java) {
                if (PrefsStore.instance == null) {
                    PrefsStore.instance = PrefsStore(null)
                }
            }
        }
        val prefs = PrefsStore.instance!!
        // A missing key falls back to true, so dark colors are the default until the preference is
        // stored as false.
        if (prefs.getBooleanOrDefault("IS_DARK_MODE_ON", true)) {
            backLayout?.setBackgroundColor(
                ContextCompat.getColor(
                    this,
                    R.color.darkBg
                )
            )
            rootLayout?.setBackgroundColor(
                ContextCompat.getColor(
                    this,
                    R.color.darkBg
                )
            )
            // SRC_IN keeps the icon's shape but replaces its pixels with the given color, so the
            // arrow turns white on the dark background.
            backButton?.setColorFilter(
                ContextCompat.getColor(this, android.R.color.white),
                PorterDuff.Mode.SRC_IN
            )
            typeText?.setTextColor(ContextCompat.getColor(this, R.color.white))
        } else {
            backLayout?.setBackgroundColor(ContextCompat.getColor(this, R.color.white))
            rootLayout?.setBackgroundColor(ContextCompat.getColor(this, R.color.white))
            backButton?.setColorFilter(
                ContextCompat.getColor(this, android.R.color.black),
                PorterDuff.Mode.SRC_IN
            )
            typeText?.setTextColor(ContextCompat.getColor(this, android.R.color.black))
        }
        // Routes the on-screen arrow through the same dispatcher as the system back action, so any
        // registered back callbacks run as well.
        backButton?.setOnClickListener { onBackPressedDispatcher.onBackPressed() }
        recyclerView?.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        // let skips adapter creation when captionList is null, leaving the RecyclerView with no
        // adapter and nothing shown.
        recyclerView?.adapter = captionList?.let { CaptionShareAdapter(it) }
    }
}
