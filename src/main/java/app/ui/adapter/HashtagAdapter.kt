/*
 * Shows a list of TitleTags entries, each as a card with a title, its tags text and share and copy
 * buttons. Each bind reads the shared "IS_DARK_MODE_ON" preference and paints the card, texts,
 * divider and copy button dark or light. If no code has created the shared PrefsStore yet, the
 * first bind creates it. The share and copy buttons both get an ItemTagCopyListener that holds
 * mode 0 or 1, the bound position, this adapter and the holder.
 */
package app.ui.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.downloads.PrefsStore
import app.media.caption.TitleTags
import com.brivovel.quicksave.R
import unnamed.ItemTagCopyListener

/**
 * An adapter class for hashtag recyclerview
 */

class HashtagAdapter(val hashList: ArrayList<TitleTags>) :
    RecyclerView.Adapter<HashtagAdapter.HashtagViewHolder>() {

    /**
     * Looks up the row's views once when the row is inflated, so each rebind of a recycled row
     * reuses them.
     */
    inner class HashtagViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val titleView = itemView.findViewById<AppCompatTextView>(R.id.tvHashTitle)
        val tagsView = itemView.findViewById<AppCompatTextView>(R.id.tvHash)
        val shareButton = itemView.findViewById<AppCompatTextView>(R.id.btnShare)
        val copyButton = itemView.findViewById<AppCompatTextView>(R.id.btnCopy)
        val cardView = itemView.findViewById<CardView>(R.id.cardView)
        /**
         * Divider inside the card; it gets the same colour as the text in both modes.
         */
        val divider = itemView.findViewById<View>(R.id.view4)
    }

    override fun getItemCount(): Int {
        return hashList.size
    }

    /**
     * RecyclerView reuses holders, so every colour is set in both branches below; if a branch
     * skipped one, the row would keep the colour from the item it showed before.
     */
    override fun onBindViewHolder(holder: HashtagViewHolder, position: Int) {
        holder.titleView.text = hashList[position].title
        holder.tagsView.text = hashList[position].tags
        // The check outside the lock skips locking once the store exists. The second check inside
        // the lock lets only one thread create it.
        if (PrefsStore.instance == null) {
            synchronized(PrefsStore::class.java) {
                if (PrefsStore.instance == null) {
                    PrefsStore.instance = PrefsStore(null)
                }
            }
        }
        val prefs = PrefsStore.instance!!

        // The key defaults to true, so when nothing is stored yet (for example on first launch)
        // the card gets colorBase and white text.
        if (prefs.getBooleanOrDefault("IS_DARK_MODE_ON", true)) {
            holder.cardView.backgroundTintList = ContextCompat.getColorStateList(holder.itemView.context, R.color.colorBase)

            // Change all black text to white
            holder.titleView.setTextColor(ContextCompat.getColor(holder.itemView.context, R.color.white))
            holder.tagsView.setTextColor(ContextCompat.getColor(holder.itemView.context, R.color.white))

            // Update divider color
            holder.divider.setBackgroundColor(ContextCompat.getColor(holder.itemView.context, R.color.white))

            holder.copyButton.setTextColor(ContextCompat.getColor(holder.itemView.context, R.color.white))
        } else {
            holder.cardView.backgroundTintList = ContextCompat.getColorStateList(holder.itemView.context, R.color.white)

            holder.titleView.setTextColor(ContextCompat.getColor(holder.itemView.context, R.color.black))
            holder.tagsView.setTextColor(ContextCompat.getColor(holder.itemView.context, R.color.black))

            holder.divider.setBackgroundColor(ContextCompat.getColor(holder.itemView.context, R.color.black))


            holder.copyButton.setTextColor(ContextCompat.getColor(holder.itemView.context, R.color.black))
        }



        // A new listener is made on each bind, so it holds the position this row has at bind time.
        holder.shareButton.setOnClickListener(ItemTagCopyListener(0,position, this@HashtagAdapter, holder))

        holder.copyButton.setOnClickListener(ItemTagCopyListener(1,position, this@HashtagAdapter, holder))
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): HashtagViewHolder {
        return HashtagViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_hashtag_list, parent, false))
    }
}
