/*
 * RecyclerView adapter that lists caption strings and passes a tapped caption to a StringConsumer.
 * Its Filter keeps captions that contain the query, ignoring case. It rebuilds the shown list in
 * place from a copy taken at construction. Each bind reads the dark-mode flag from the shared
 * PrefsStore to pick card and text colours.
 */
package app.ui.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Filter
import android.widget.Filterable
import androidx.appcompat.widget.AppCompatTextView
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.downloads.PrefsStore
import app.listeners.StringConsumer
import com.brivovel.quicksave.R

class CaptionAdapter(captionTitle: ArrayList<String>, onCaptionDisplayClick: StringConsumer) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>(), Filterable {
    /**
     * This is the caller's own list, not a copy, so publishResults clearing and refilling it
     * changes the caller's list too.
     */
    var captions = captionTitle
    /**
     * Snapshot taken once at construction and the source for every filter pass, so later changes
     * to the caller's list never appear in filter results.
     */
    private val originalCaptions = ArrayList<String>(captionTitle)
    var clickListener = onCaptionDisplayClick
    override fun getFilter(): Filter = filter

    override fun getItemCount(): Int = captions.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

        val h = holder as CaptionViewHolder
        h.captionText.text = captions[position]
        // The listener keeps this position and reads captions[position] only when clicked, so it
        // sees the list as filtered at that moment.
        h.itemView.setOnClickListener(CaptionClickListener(this, position))

        // Lazily create the shared preferences store
        if (PrefsStore.instance == null) {
            synchronized(PrefsStore::class.java) {
                if (PrefsStore.instance == null) {
                    PrefsStore.instance = PrefsStore()
                }
            }
        }
        val p = PrefsStore.instance!!
        // A missing flag counts as dark mode, because the default is true.
        if (p.getBooleanOrDefault("IS_DARK_MODE_ON", true)) {
            h.cardView.setBackgroundColor(
                ContextCompat.getColor(
                    holder.itemView.context, R.color.colorBase
                )
            )
            h.captionText.setTextColor(
                ContextCompat.getColor(
                    holder.itemView.context, R.color.white
                )
            )
        } else {
            h.cardView.setBackgroundColor(
                ContextCompat.getColor(
                    holder.itemView.context, R.color.white
                )
            )
            h.captionText.setTextColor(
                ContextCompat.getColor(
                    holder.itemView.context, R.color.black
                )
            )
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.item_all_captions, parent, false)
        return CaptionViewHolder(view)
    }

    inner class CaptionViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val captionText: AppCompatTextView = itemView.findViewById(R.id.tvCaptionTitle)
        val cardView: CardView = itemView.findViewById(R.id.cardView)
    }

    private val filter: Filter = object : Filter() {
        override fun performFiltering(charSequence: CharSequence?): FilterResults {
            val filteredList: MutableList<String> = ArrayList()
            // An empty query returns every caption. A null query falls to the loop, whose null
            // check rejects every caption, so it returns an empty list.
            if (charSequence != null && charSequence.isEmpty()) {
                filteredList.addAll(originalCaptions)
            } else {
                for (caption in originalCaptions) {
                    if (charSequence != null &&
                        caption.lowercase().contains(charSequence.toString().lowercase())
                    ) {
                        filteredList.add(caption)
                    }
                }
            }
            val filterResults = FilterResults()
            filterResults.values = filteredList
            return filterResults
        }

        // Android calls this on the main thread after performFiltering, replacing the shown
        // captions in place and redrawing every row.
        override fun publishResults(charSequence: CharSequence?, filterResults: FilterResults?) {
            captions.clear()
            captions.addAll(filterResults?.values as Collection<String>)
            notifyDataSetChanged()
        }
    }
}
