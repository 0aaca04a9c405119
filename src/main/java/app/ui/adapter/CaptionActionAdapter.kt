/*
 * Rows come from the shared items list. Every bind sets the caption, looks up the dark-mode flag
 * in a process-wide PrefsStore that is created on first use, and repaints the card, text, buttons
 * and copy icon. It then attaches copy and share click handlers that pass the caption to the
 * ProgressListener.
 */
package app.ui.adapter

import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.downloads.PrefsStore
import app.listeners.ProgressListener
import com.brivovel.quicksave.R

/**
 * Shows one caption per row with copy and share buttons, colored to match the dark or light theme.
 */
class CaptionActionAdapter(
    arrayList: ArrayList<String>,
    val onClick: ProgressListener
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Holds the passed list itself rather than a copy, so later changes to it show after a notify
     * call.
     */
    val items: ArrayList<String> = arrayList

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // This cast holds only because onCreateViewHolder makes nothing but CaptionHolder; any
        // other holder type would throw ClassCastException.
        holder as CaptionHolder
        holder.tvCaption.text = items[position]

        // Lazily create the shared preferences store
        if (PrefsStore.instance == null) {
            // The second null test inside the lock keeps two threads that both passed the first
            // test from each creating a store.
            synchronized(PrefsStore::class.java) {
                if (PrefsStore.instance == null) {
                    // The store is created here with a null argument, while CaptionCategoryAdapter
                    // uses the no-argument constructor. Whichever adapter binds first decides how
                    // the shared instance is built.
                    PrefsStore.instance = PrefsStore(null)
                }
            }
        }
        // This is non-null here, because it either existed already or the block above just created
        // it.
        val prefsStore = PrefsStore.instance!!
        // Dark mode is assumed when the flag was never stored.
        if (prefsStore.getBooleanOrDefault("IS_DARK_MODE_ON", true)) {
            // Dark set: a base-coloured card with white caption, button text and copy icon.
            holder.cardView.setBackgroundColor(
                ContextCompat.getColor(
                    holder.itemView.context, R.color.colorBase
                )
            )
            holder.tvCaption.setTextColor(
                ContextCompat.getColor(
                    holder.tvCaption.context, R.color.white
                )
            )
            holder.btnCopy.setTextColor(
                ContextCompat.getColor(
                    holder.tvCaption.context, R.color.white
                )
            )
            holder.btnShare.setTextColor(
                ContextCompat.getColor(
                    holder.tvCaption.context, R.color.white
                )
            )
            // SRC_IN keeps each drawable's shape but replaces its color, so the copy icon matches
            // the button text; empty drawable slots are null, hence the safe call.
            holder.btnCopy.compoundDrawables.forEach {
                it?.colorFilter = PorterDuffColorFilter(
                    ContextCompat.getColor(
                        holder.btnCopy.context, R.color.white
                    ),
                    PorterDuff.Mode.SRC_IN
                )
            }
        } else {
            // Both branches set every color, because a recycled holder keeps the colors of the row
            // it showed before.
            holder.cardView.setBackgroundColor(
                ContextCompat.getColor(
                    holder.itemView.context, R.color.white
                )
            )
            // Light set: a white card, black caption, purple copy text and icon, and the
            // platform's dark holo blue for share.
            holder.tvCaption.setTextColor(
                ContextCompat.getColor(
                    holder.tvCaption.context, R.color.black
                )
            )
            holder.btnCopy.setTextColor(
                ContextCompat.getColor(
                    holder.tvCaption.context, R.color.purple_700
                )
            )
            holder.btnShare.setTextColor(
                ContextCompat.getColor(
                    holder.tvCaption.context, android.R.color.holo_blue_dark
                )
            )
            // Tints the copy icon the same purple as its text.
            holder.btnCopy.compoundDrawables.forEach {
                it?.colorFilter = PorterDuffColorFilter(
                    ContextCompat.getColor(
                        holder.btnCopy.context, R.color.purple_700
                    ),
                    PorterDuff.Mode.SRC_IN
                )
            }
        }
        // Copy reports the bound caption through onStart, share through onProgress.
        holder.btnCopy.setOnClickListener {
            // items is read when the button is clicked, using the position fixed at bind time. A
            // later rebind installs a new lambda with the current position.
            onClick.onStart(items[position])
        }
        holder.btnShare.setOnClickListener {
            // Share also passes the row position as a second argument.
            onClick.onProgress(items[position], position)
        }
    }

    /**
     * viewType is ignored. Every row inflates item_show_caption without attaching it, so
     * RecyclerView can add it itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return CaptionHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.item_show_caption, parent, false)
        )
    }

    /**
     * Looks up the four views once for each holder, so binds reuse them instead of searching the
     * layout again. As an inner class, each holder also keeps a reference to the adapter.
     */
    inner class CaptionHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tvCaption = itemView.findViewById<AppCompatTextView>(R.id.tvHashTitle)
        val btnCopy = itemView.findViewById<AppCompatTextView>(R.id.btnCopy)
        val btnShare = itemView.findViewById<AppCompatTextView>(R.id.btnShare)
        val cardView = itemView.findViewById<CardView>(R.id.cardView)
    }
}
