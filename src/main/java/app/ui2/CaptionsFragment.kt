/*
 * Builds a one-column list of caption group titles parsed from the bundled JSON asset, adds one
 * categories row after them, and routes each tap by the tapped title string. The asset is read and
 * parsed again every time the view is created. The click lambda captures the parsed groups, so a
 * tap finds its quotes without parsing again.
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
import app.media.caption.Caption
import app.media.caption.CaptionDisplay
import app.ui.adapter.HashCaptionAdapter
import com.brivovel.quicksave.CaptionStatusActivity
import com.brivovel.quicksave.R
import com.brivovel.quicksave.SeeAllCaptionsActivity
import com.brivovel.quicksave.ShowCaptionListActivity
import com.google.gson.Gson

/**
 * Second page of CaptionHashtagActivity: the caption groups of the bundled library (a tap opens
 * ShowCaptionListActivity with that group's quotes), then the caption categories kept in the
 * string arrays (CaptionStatusActivity). "View all" opens SeeAllCaptionsActivity.
 */
class CaptionsFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_hash_caption, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Parsing runs on the main thread inside onViewCreated. A missing or malformed asset
        // throws from here, and the list is never filled.
        val groups = readCaptions().captions
        val categories = getString(R.string.title_caption_categories)
        val items = ArrayList<CaptionDisplay>()
        groups.forEach { items.add(CaptionDisplay(it.title, R.drawable.ic_gramzy_hastag)) }
        // The categories row is always last; for example, three groups give four rows, and the
        // fourth is labelled with title_caption_categories.
        items.add(CaptionDisplay(categories, R.drawable.ic_gramzy_hastag))
        val recyclerView = view.findViewById<RecyclerView>(R.id.rvHashCaption)
        recyclerView.layoutManager = LinearLayoutManager(requireActivity())
        recyclerView.adapter = HashCaptionAdapter(items, StringConsumer { title ->
            if (title == categories) {
                // Rows are matched by their title text, so a group whose title equals the
                // categories string also opens CaptionStatusActivity instead of its quotes.
                startActivity(Intent(requireActivity(), CaptionStatusActivity::class.java))
            } else {
                // Same extras as SeeAllCaptionsActivity: the first group with this title.
                val quotesList = ArrayList<String>()
                // With no matching group the list stays empty, and ShowCaptionListActivity still
                // opens.
                groups.firstOrNull { it.title == title }?.let { quotesList.addAll(it.quotes) }
                val intent = Intent(requireActivity(), ShowCaptionListActivity::class.java)
                intent.putStringArrayListExtra("captionList", quotesList)
                intent.putExtra("name", title)
                startActivity(intent)
            }
        })
        view.findViewById<View>(R.id.btnViewAll).setOnClickListener {
            startActivity(Intent(requireActivity(), SeeAllCaptionsActivity::class.java))
        }
    }

    /**
     * Reads the whole asset into one string, closing the reader through use, and maps it onto
     * Caption with Gson.
     */
    private fun readCaptions(): Caption {
        val json = requireActivity().assets.open("app_data_local.json").bufferedReader().use { it.readText() }
        return Gson().fromJson(json, Caption::class.java)
    }
}
