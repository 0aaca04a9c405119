/*
 * Shows the hashtag groups from the bundled JSON asset in a two-column grid and opens the tags of
 * the group the user taps. onCreate binds the views, sets "hashtags" as the search type and themes
 * the screen from the shared dark-mode flag. It then loads a banner ad and parses the asset into
 * Hashtags to list the group titles through CaptionAdapter. hashtagListener parses the asset again
 * on each tap, turns the chosen group into TitleTags entries and sends them to
 * ShowHashListActivity in a nested Bundle. readAssetJson feeds both parses.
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
import app.media.caption.Hashtags
import app.media.caption.TitleTags
import app.ui.adapter.CaptionAdapter
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.google.gson.Gson
import java.nio.charset.Charset

class SeeAllHashtagsActivity : AppCompatActivity() {

    /**
     * Assigned in onCreate just before loadAd; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var mAdView: AdView
    var recyclerView: RecyclerView? = null
    var backLayout: RelativeLayout? = null
    var backButton: AppCompatImageView? = null
    var typeLabel: AppCompatTextView? = null
    var searchButton: AppCompatImageView? = null
    var rootLayout: ConstraintLayout? = null

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        this.setContentView(R.layout.activity_see_all_hashtags)
        this.recyclerView = findViewById(R.id.rvAllHashtags)
        this.rootLayout = this.findViewById(R.id.root)
        this.backLayout = this.findViewById(R.id.rlBack)
        this.backButton = this.findViewById(R.id.ivBack)
        this.typeLabel = this.findViewById(R.id.tvType)
        this.searchButton = this.findViewById(R.id.ivSearch)
        // Search opens SearchActivity with "type" set to "hashtags", which tells it which data set
        // to search.
        this.searchButton?.setOnClickListener {
            val searchIntent = Intent(this, SearchActivity::class.java)
            searchIntent.putExtra("type", "hashtags")
            this.startActivity(searchIntent)
        }
        // The shared PrefsStore is created only when absent. The inner check keeps two threads
        // that both saw null from creating two instances.
        if (PrefsStore.instance == null) {
            synchronized(PrefsStore::class.java) {
                if (PrefsStore.instance == null) {
                    PrefsStore.instance = PrefsStore(null)
                }
            }
        }
        val pref = PrefsStore.instance
        // The default passed is true, so without a stored value the screen is dark. Each branch
        // sets the same five views.
        if (pref!!.getBooleanOrDefault("IS_DARK_MODE_ON",true)) {
            this.backLayout?.setBackgroundColor(ContextCompat.getColor(this, R.color.darkBg))
            this.rootLayout?.setBackgroundColor(ContextCompat.getColor(this, R.color.darkBg))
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
        this.mAdView = findViewById(R.id.adView)
        val adRequest = AdRequest.Builder().build()
        mAdView.loadAd(adRequest)
        this.backButton?.setOnClickListener { this.onBackPressed() }
        val json = readAssetJson()
        val hashtag: Hashtags = Gson().fromJson(json, Hashtags::class.java)

        val allHashtags = hashtag.tags
        val allHashtagsTitle = ArrayList<String>()
        // Group titles keep the asset's order. CaptionAdapter is reused here because it only needs
        // a list of titles and a StringConsumer.
        for (i in allHashtags.indices)
            allHashtagsTitle.add(allHashtags[i].title)
        this.recyclerView?.layoutManager = GridLayoutManager(this, 2)
        this.recyclerView?.adapter = CaptionAdapter(allHashtagsTitle, hashtagListener)
    }

    /**
     * Inside the lambda, this is the activity, which building the intent and calling startActivity
     * require.
     */
    private val hashtagListener = StringConsumer { title ->
        val readJson = readAssetJson()
        val gson = Gson()
        val hashtags: Hashtags = gson.fromJson(readJson, Hashtags::class.java)
        val hashtagsList = hashtags.tags
        val list = ArrayList<TitleTags>()
        // The loop has no break, so every group whose title matches contributes. Groups that share
        // a title are merged into one list.
        for (k in hashtagsList.indices) {
            if (hashtagsList[k].title == title) {
                // A group with an empty tag acts as a container, and each of its sub menus becomes
                // its own TitleTags pair of sub title and tags. For example, a group with three
                // sub menus yields three entries. Any other group yields one pair made of its own
                // title and tag.
                if (hashtagsList[k].tag.isEmpty()) {
                    val subItems = hashtagsList[k].subMenus
                    for (j in subItems.indices)
                        list.add(TitleTags(hashtagsList[k].subMenus[j].subTitle, hashtagsList[k].subMenus[j].tags))
                } else {
                    val titleTag = TitleTags(hashtagsList[k].title, hashtagsList[k].tag)
                    list.add(titleTag)
                }
            }
        }
        val intent = Intent(this, ShowHashListActivity::class.java)
        val bundle = Bundle()
        // The list travels as a Parcelable list inside a nested Bundle. The receiver has to read the
        // "bundle" extra first, then "hashtags" from it.
        bundle.putParcelableArrayList("hashtags", list)
        intent.putExtra("bundle", bundle)
        // "name" carries the tapped title alongside the nested bundle.
        intent.putExtra("name", title)
        this.startActivity(intent)
    }

    /**
     * Reads the entire asset as UTF-8. The buffer is sized from available() and filled by a single
     * read. Any exception leaves the result null.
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
