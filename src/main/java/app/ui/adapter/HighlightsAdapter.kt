/*
 * Lists highlight entries as round thumbnails with titles, loading each image through Glide and
 * reporting the tapped HighlightItem to the ItemSelectedListener. The title colour follows the
 * IS_DARK_MODE_ON flag in the shared PrefsStore, which is read again on every bind.
 */
package app.ui.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.downloads.PrefsStore
import app.listeners.ItemSelectedListener
import app.media.caption.HighlightItem
import com.bumptech.glide.Glide
import com.brivovel.quicksave.R
import de.hdodenhof.circleimageview.CircleImageView

class HighlightsAdapter(
    list: ArrayList<HighlightItem>,
    var onHighlightClick: ItemSelectedListener
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * The list can be swapped, and callers must notify the adapter after changing it so
     * RecyclerView's counts stay in step.
     */
    var highlights = list
    override fun getItemCount(): Int {
        return highlights.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        holder as HighlightHolder
        Glide.with(holder.itemView.context).load(highlights[position].url).into(holder.ivHighlights)
        holder.tvHighlightTitle.text = highlights[position].title
        holder.itemView.setOnClickListener {
            // The item is read from the list at tap time using the position captured at bind, so
            // replacing the entry at that index changes what is reported.
            onHighlightClick.onItemSelected(highlights[position])
        }

        // Lazily create the shared preferences store
        if (PrefsStore.instance == null) {
            // The second null check inside the lock stops two threads from both creating a store
            // when they pass the first check at the same time.
            synchronized(PrefsStore::class.java) {
                if (PrefsStore.instance == null) {
                    PrefsStore.instance = PrefsStore(null)
                }
            }
        }
        val prefsStore = PrefsStore.instance!!
        // A missing flag counts as dark mode and gives white text; only a stored false gives
        // black.
        if (prefsStore.getBooleanOrDefault("IS_DARK_MODE_ON", true)) {
            holder.tvHighlightTitle.setTextColor(
                ContextCompat.getColor(
                    holder.itemView.context, R.color.white
                )
            )
        } else {
            holder.tvHighlightTitle.setTextColor(
                ContextCompat.getColor(
                    holder.itemView.context, R.color.black
                )
            )
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return HighlightHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.item_highlights, parent, false)
        )
    }

    inner class HighlightHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var ivHighlights = itemView.findViewById<CircleImageView>(R.id.ivHighlights)
        var tvHighlightTitle = itemView.findViewById<AppCompatTextView>(R.id.tvHighlightTitle)
    }
}
