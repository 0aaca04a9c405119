/*
 * Reads the bundled JSON to list group titles, shows them in a two-column grid and narrows the
 * list through the adapter's filter on every edit. A tapped title is looked up again by re-reading
 * and re-parsing the asset. Its contents then go to ShowCaptionListActivity as a list of quotes,
 * or to ShowHashListActivity as TitleTags in a bundle.
 */
package com.brivovel.quicksave

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.listeners.StringConsumer
import app.media.caption.Caption
import app.media.caption.Hashtags
import app.media.caption.TitleTags
import app.ui.adapter.CaptionAdapter
import com.google.gson.Gson
import java.nio.charset.Charset

/**
 * Filters the caption groups (extra "type" = "caption") or the hashtag groups ("hashtags") of the
 * bundled asset by title; a tap opens the group as SeeAllCaptionsActivity and
 * SeeAllHashtagsActivity do.
 */
class SearchActivity : AppCompatActivity() {

    var searchInput: AppCompatEditText? = null
    var recyclerView: RecyclerView? = null
    var backButton: AppCompatImageView? = null
    lateinit var adapter: CaptionAdapter

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_search)
        searchInput = findViewById(R.id.etSearch)
        recyclerView = findViewById(R.id.rvSearch)
        backButton = findViewById(R.id.ivBack)
        backButton?.setOnClickListener { onBackPressed() }
        val titles = ArrayList<String>()
        // Any other value, including a missing extra, takes the hashtag branch.
        if (intent.getStringExtra("type") == "caption") {
            // Only the titles go to the adapter; a group's contents are read again when its title
            // is tapped.
            Gson().fromJson(readAssetJson(), Caption::class.java).captions.forEach { titles.add(it.title) }
            adapter = CaptionAdapter(titles, captionListener)
        } else {
            Gson().fromJson(readAssetJson(), Hashtags::class.java).tags.forEach { titles.add(it.title) }
            adapter = CaptionAdapter(titles, hashtagListener)
        }
        recyclerView?.layoutManager = GridLayoutManager(this, 2)
        recyclerView?.adapter = adapter
        searchInput?.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Filter.filter works in the background and the adapter updates once results are
                // published, so quick typing can skip intermediate states.
                adapter.filter.filter(s)
            }

            override fun afterTextChanged(s: Editable?) {}

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
        })
    }

    /**
     * Created with the activity, before onCreate, but the body reads assets only when a title is
     * tapped, when the activity is ready.
     */
    private val captionListener = StringConsumer { title ->
        val quotesList = ArrayList<String>()
        // Only the first group with this title is used; if none matches, the list is empty and the
        // next screen still opens.
        Gson().fromJson(readAssetJson(), Caption::class.java).captions.firstOrNull { it.title == title }
            ?.let { quotesList.addAll(it.quotes) }
        val intent = Intent(this, ShowCaptionListActivity::class.java)
        intent.putStringArrayListExtra("captionList", quotesList)
        intent.putExtra("name", title)
        startActivity(intent)
    }

    private val hashtagListener = StringConsumer { title ->
        val list = ArrayList<TitleTags>()
        // Unlike captions, every group with a matching title adds to the list.
        for (group in Gson().fromJson(readAssetJson(), Hashtags::class.java).tags) {
            if (group.title == title) {
                // A group with an empty tag acts as a menu: each of its sub-menus becomes its own
                // entry, so two subMenus give two TitleTags; otherwise the group is one entry.
                if (group.tag.isEmpty()) {
                    group.subMenus.forEach { list.add(TitleTags(it.subTitle, it.tags)) }
                } else {
                    list.add(TitleTags(group.title, group.tag))
                }
            }
        }
        val intent = Intent(this, ShowHashListActivity::class.java)
        val bundle = Bundle()
        // The list travels inside a nested Bundle under "bundle", which the receiving screen must
        // unpack in the same way.
        bundle.putParcelableArrayList("hashtags", list)
        intent.putExtra("bundle", bundle)
        intent.putExtra("name", title)
        startActivity(intent)
    }

    /**
     * The asset is read fresh on every call and decoded as UTF-8 in one piece.
     */
    private fun readAssetJson(): String? {
        var json: String? = null
        try {
            val inputStream = assets.open("app_data_local.json")
            json = String(inputStream.readBytes(), Charset.forName("UTF-8"))
            inputStream.close()
        } catch (ex: Exception) {
            // a missing or unreadable asset yields null
        }
        return json
    }
}
