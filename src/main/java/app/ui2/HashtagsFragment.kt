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
import com.brivovel.quicksave.R
import com.brivovel.quicksave.SeeAllHashtagsActivity

/**
 * First page of CaptionHashtagActivity: the entry to the hashtag groups of the bundled library.
 */
class HashtagsFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_hash_caption, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val items = arrayListOf(CaptionDisplay(getString(R.string.titile_best_hashtags), R.drawable.ic_gramzy_hastag))
        val recyclerView = view.findViewById<RecyclerView>(R.id.rvHashCaption)
        recyclerView.layoutManager = LinearLayoutManager(requireActivity())
        recyclerView.adapter = HashCaptionAdapter(items, StringConsumer {
            startActivity(Intent(requireActivity(), SeeAllHashtagsActivity::class.java))
        })
    }
}
