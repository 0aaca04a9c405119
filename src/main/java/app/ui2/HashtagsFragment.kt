/*
 * Builds a one-column list of hashtag group titles parsed from the bundled JSON asset. On a tap it
 * gathers the tags of the matching groups into a Parcelable list and sends it to
 * ShowHashListActivity. The click lambda captures the groups parsed in onViewCreated, so every tap
 * searches the same parsed data.
 */
package app.ui2

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.listeners.StringConsumer
import app.media.caption.CaptionDisplay
import app.media.caption.Hashtags
import app.media.caption.TitleTags
import app.ui.adapter.HashCaptionAdapter
import com.brivovel.quicksave.R
import com.brivovel.quicksave.SeeAllHashtagsActivity
import com.brivovel.quicksave.ShowHashListActivity
import com.google.gson.Gson

/**
 * First page of CaptionHashtagActivity: the hashtag groups of the bundled library. A tap opens
 * ShowHashListActivity with that group's tags; "View all" opens SeeAllHashtagsActivity.
 */
class HashtagsFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_hash_caption, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The same asset file as CaptionsFragment is parsed, this time as Hashtags. A missing or
        // malformed asset throws here.
        val groups = readHashtags().tags
        val items = ArrayList<CaptionDisplay>()
        groups.forEach { items.add(CaptionDisplay(it.title, R.drawable.ic_gramzy_hastag)) }
        val recyclerView = view.findViewById<RecyclerView>(R.id.rvHashCaption)
        recyclerView.layoutManager = LinearLayoutManager(requireActivity())
        recyclerView.adapter = HashCaptionAdapter(items, StringConsumer { title ->
            // Same list as SeeAllHashtagsActivity sends: a group with an empty tag gives one entry
            // per submenu.
            val list = ArrayList<TitleTags>()
            // Every group with the tapped title is scanned, not only the first, so groups with the
            // same title all add their entries in list order. For example, a group with an empty
            // tag and two submenus, followed by a same-titled group with a tag, gives three
            // entries.
            for (group in groups) {
                if (group.title == title) {
                    if (group.tag.isEmpty()) {
                        group.subMenus.forEach { list.add(TitleTags(it.subTitle, it.tags)) }
                    } else {
                        list.add(TitleTags(group.title, group.tag))
                    }
                }
            }
            val intent = Intent(requireActivity(), ShowHashListActivity::class.java)
            val bundle = Bundle()
            // The list is nested in a Bundle stored under "bundle" rather than put on the Intent
            // directly, so the receiving screen must unwrap that bundle first.
            bundle.putParcelableArrayList("hashtags", list)
            intent.putExtra("bundle", bundle)
            intent.putExtra("name", title)
            startActivity(intent)
        })
        view.findViewById<View>(R.id.btnViewAll).setOnClickListener {
            startActivity(Intent(requireActivity(), SeeAllHashtagsActivity::class.java))
        }
    }

    /**
     * Reads the whole asset into one string, closing the reader through use, and maps it onto
     * Hashtags with Gson.
     */
    private fun readHashtags(): Hashtags {
        val json = requireActivity().assets.open("app_data_local.json").bufferedReader().use { it.readText() }
        return Gson().fromJson(json, Hashtags::class.java)
    }
}
