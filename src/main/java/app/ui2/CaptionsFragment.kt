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
import app.ui.adapter.HashCaptionAdapter
import com.brivovel.quicksave.CaptionStatusActivity
import com.brivovel.quicksave.R
import com.brivovel.quicksave.SeeAllCaptionsActivity

/**
 * Second page of CaptionHashtagActivity: the caption groups of the bundled library, and the
 * caption categories kept in the string arrays.
 */
class CaptionsFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_hash_caption, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val captions = getString(R.string.title_captions)
        val items = arrayListOf(
            CaptionDisplay(captions, R.drawable.ic_gramzy_hastag),
            CaptionDisplay(getString(R.string.title_caption_categories), R.drawable.ic_gramzy_hastag)
        )
        val recyclerView = view.findViewById<RecyclerView>(R.id.rvHashCaption)
        recyclerView.layoutManager = LinearLayoutManager(requireActivity())
        recyclerView.adapter = HashCaptionAdapter(items, StringConsumer { title ->
            if (title == captions) {
                startActivity(Intent(requireActivity(), SeeAllCaptionsActivity::class.java))
            } else {
                startActivity(Intent(requireActivity(), CaptionStatusActivity::class.java))
            }
        })
    }
}
