/*
 * Shows a vertical list of TitleTags items taken from a Parcelable list nested inside a Bundle
 * extra, with a header titled from the "name" extra. Everything happens in onCreate: the layout
 * and views are bound and a banner ad request starts. The shared PrefsStore is then created if
 * needed, before its dark-mode flag picks the header, root and back-icon colors. The list goes to
 * HashtagAdapter, and the back icon forwards to the back dispatcher.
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
import app.ui.adapter.HashtagAdapter
import app.downloads.PrefsStore
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import app.media.caption.TitleTags

class ShowHashListActivity : AppCompatActivity() {
    var recyclerView: RecyclerView? = null
    var backLayout: RelativeLayout? = null
    var backButton: AppCompatImageView? = null
    var typeText: AppCompatTextView? = null
    var title: String? = null
    var rootLayout: ConstraintLayout? = null
    private lateinit var mAdView: AdView
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_show_hash_list)
        // The items arrive inside a nested Bundle stored under "bundle" rather than as a top-level
        // extra, so callers must put the "hashtags" list into that Bundle.
        val args = intent.getBundleExtra("bundle")
        val list = args?.getParcelableArrayList<TitleTags>("hashtags") as ArrayList<TitleTags>
        title = intent.getStringExtra("name")
        recyclerView = findViewById(R.id.rvHash)
        rootLayout = findViewById(R.id.root)
        backLayout = findViewById(R.id.rlBack)
        backButton = findViewById(R.id.ivBack)
        typeText = findViewById(R.id.tvType)
        mAdView = findViewById(R.id.adView)
        val adRequest = AdRequest.Builder().build()
        mAdView.loadAd(adRequest)
        typeText?.text = title
        // Create the shared preferences store on first use
        if (PrefsStore.instance == null) {
            // Checking again inside the lock keeps two threads that both saw null from each
            // creating a store; only the first one is kept.
            synchronized(PrefsStore::class.java) {
                if (PrefsStore.instance == null) {
                    PrefsStore.instance = PrefsStore(null)
                }
            }
        }
        val prefs = PrefsStore.instance!!
        // A missing key defaults to true, so the dark theme applies until the flag is saved as
        // false.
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
            // SRC_IN tints every opaque pixel of the back icon white while keeping its outline.
            backButton?.setColorFilter(
                ContextCompat.getColor(this, android.R.color.white),
                PorterDuff.Mode.SRC_IN
            )
            typeText?.setTextColor(ContextCompat.getColor(this, R.color.white))
        } else {
            // The light branch mirrors the dark one, using white backgrounds with a black icon and
            // black header text.
            backLayout?.setBackgroundColor(ContextCompat.getColor(this, R.color.white))
            rootLayout?.setBackgroundColor(ContextCompat.getColor(this, R.color.white))
            backButton?.setColorFilter(
                ContextCompat.getColor(this, android.R.color.black),
                PorterDuff.Mode.SRC_IN
            )
            typeText?.setTextColor(ContextCompat.getColor(this, android.R.color.black))
        }
        // Sends the arrow tap through the back dispatcher so it behaves like the system back
        // action.
        backButton?.setOnClickListener { onBackPressedDispatcher.onBackPressed() }
        recyclerView?.layoutManager =
            LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        // HashtagAdapter receives the same list reference read from the extras.
        recyclerView?.adapter = HashtagAdapter(list)
    }
}
