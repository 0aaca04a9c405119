/*
 * Shows every caption category from the bundled JSON asset as a two-column grid and opens the
 * quotes of the category the user taps. onCreate binds the views and applies a dark or light
 * palette from the shared PrefsStore flag. It then starts a banner ad load, parses the asset into
 * a Caption and hands the category titles to CaptionAdapter along with captionListener. The
 * listener reads and parses the same asset again on each call, finds the chosen title and forwards
 * its quotes to ShowCaptionListActivity. readAssetJson is the only data source for both paths.
 */
package com.brivovel.quicksave

import android.content.Intent
import android.graphics.PorterDuff
import android.os.Bundle
import android.widget.RelativeLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.downloads.PrefsStore
import app.listeners.StringConsumer
import app.media.caption.Caption
import app.ui.adapter.CaptionAdapter
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.google.gson.Gson
import java.nio.charset.Charset

class SeeAllCaptionsActivity : AppCompatActivity() {

    /**
     * Assigned in onCreate before loadAd; reading it before that assignment throws
     * UninitializedPropertyAccessException.
     */
    lateinit var mAdView: AdView
    var recyclerView: RecyclerView? = null
    var backLayout: RelativeLayout? = null
    var backButton: AppCompatImageView? = null
    var searchButton: AppCompatImageView? = null
    var typeLabel: AppCompatTextView? = null
    var rootLayout: ConstraintLayout? = null

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        this.setContentView(R.layout.activity_see_all_captions)
        this.recyclerView = this.findViewById(R.id.rvAllCaptions)
        intent.getStringArrayListExtra("captionList")
        this.rootLayout = this.findViewById(R.id.root)
        this.backLayout = this.findViewById(R.id.rlBack)
        this.backButton = this.findViewById(R.id.ivBack)
        this.searchButton = this.findViewById(R.id.ivSearch)
        // Search opens SearchActivity with "type" set to "caption"; the hashtag screen uses the
        // same key with "hashtags", so the value selects which data set is searched.
        this.searchButton?.setOnClickListener {
            val searchIntent = Intent(this, SearchActivity::class.java)
            searchIntent.putExtra("type", "caption")
            this.startActivity(searchIntent)}
        this.typeLabel = this.findViewById(R.id.tvType)
        // The shared PrefsStore is created only when none exists. The second null check inside the
        // lock stops two threads that both saw null from each creating an instance.
        if (PrefsStore.instance == null) {
            synchronized(PrefsStore::class.java) {
                if (PrefsStore.instance == null) {
                    PrefsStore.instance = PrefsStore(null)
                }
            }
        }
        val pref = PrefsStore.instance
        // The default passed is true, so with no stored value the dark palette is used. Both
        // branches recolor the same five views, so neither mode leaves a view in the other
        // palette.
        if (pref!!.getBooleanOrDefault("IS_DARK_MODE_ON",true)) {
            this.backLayout?.setBackgroundColor(ContextCompat.getColor(this, R.color.darkBg))
            this.rootLayout?.setBackgroundColor(ContextCompat.getColor(this, R.color.darkBg))
            // SRC_IN keeps the icon's shape and replaces its color with the tint.
            this.backButton?.setColorFilter(ContextCompat.getColor(this, android.R.color.white),
                    PorterDuff.Mode.SRC_IN)
            this.searchButton?.setColorFilter(ContextCompat.getColor(this, android.R.color.white),
                    PorterDuff.Mode.SRC_IN)
            this.typeLabel?.setTextColor(ContextCompat.getColor(this, R.color.white))
        } else {
            this.backLayout?.setBackgroundColor(ContextCompat.getColor(this, R.color.white))
            this.rootLayout?.setBackgroundColor(ContextCompat.getColor(this, R.color.white))
            this.backButton?.setColorFilter(ContextCompat.getColor(this, android.R.color.black),
                    PorterDuff.Mode.SRC_IN)
            this.searchButton?.setColorFilter(ContextCompat.getColor(this, android.R.color.black),
                    PorterDuff.Mode.SRC_IN)
            this.typeLabel?.setTextColor(ContextCompat.getColor(this, android.R.color.black))
        }
        this.backButton?.setOnClickListener { this.onBackPressed() }
        this.mAdView = findViewById(R.id.adView)
        val adRequest = AdRequest.Builder().build()
        mAdView.loadAd(adRequest)
        val json = readAssetJson()
        val gson = Gson()
        val caption: Caption = gson.fromJson(json, Caption::class.java)
        val menuItem = ArrayList<String>()
        // Titles are collected in the asset's order, so the grid follows the JSON. With five
        // categories and two columns, the grid has three rows and the last row holds one cell.
        for (i in 0 until caption.captions.size)
            menuItem.add(caption.captions[i].title)
        this.recyclerView?.layoutManager = GridLayoutManager(this, 2)
        this.recyclerView?.adapter = CaptionAdapter(menuItem, captionListener)
    }

    /**
     * Inside this SAM lambda, this is the activity, which the intent and startActivity need.
     * Because it is a property, the listener exists from construction, before onCreate passes it
     * to the adapter.
     */
    private val captionListener = StringConsumer { title ->
        val readJson = readAssetJson()
        val gson = Gson()
        val caption: Caption = gson.fromJson(readJson, Caption::class.java)
        val quotesList = ArrayList<String>()
        val quotes = caption.captions
        // Only the first category whose title equals the tapped one is used, because of the break.
        // If no title matches, an empty list is still sent.
        for (k in 0 until quotes.size)
            if (quotes[k].title == title) {
                quotesList.addAll(quotes[k].quotes)
                break
            }
        val intent = Intent(this, ShowCaptionListActivity::class.java)
        intent.putStringArrayListExtra("captionList", quotesList)
        intent.putExtra("name", title)
        this.startActivity(intent)
    }

    /**
     * Reads the whole asset as UTF-8 text. The buffer is sized from available() and filled by one
     * read call. Any exception leaves the result null.
     */
    private fun readAssetJson(): String? {
        var json: String? = null
        try {
            val inputStream = assets.open("app_data_local.json")
            val size = inputStream.available()
            val buffer = ByteArray(size)
            inputStream.read(buffer)
            inputStream.close()
            val charset = Charset.forName("UTF-8")
            json = String(buffer, charset)
        } catch (ex: Exception) {
            // a missing or unreadable asset yields null
        }
        return json
    }
}
