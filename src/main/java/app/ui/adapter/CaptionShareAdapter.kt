/*
 * Binds caption rows in a RecyclerView, painting each card, caption, divider and copy button in
 * the dark or light set chosen by the stored flag. Both buttons get an ItemShareCopyListener that
 * carries an action code, the row position, this adapter and the holder. The adapter's type
 * parameter is its own CaptionHolder, so binds need no cast.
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
import unnamed.ItemShareCopyListener
import com.brivovel.quicksave.R

/**
 * Adapter over a list of caption strings; each row shows one caption with share and copy buttons.
 */
class CaptionShareAdapter(captionList : ArrayList<String>) : RecyclerView.Adapter<CaptionShareAdapter.CaptionHolder>() {
    /**
     * This is a var, so a whole new list can be assigned. The rows change only after the adapter
     * is notified.
     */
    var captions = captionList

    override fun getItemCount(): Int {
        return captions.size
    }

    override fun onBindViewHolder(holder: CaptionHolder, position: Int) {
        holder.captionText.text = captions[position]

        // The `!!` throws if the store has no instance yet, so it must exist before any row is
        // bound.
        val settings : PrefsStore = PrefsStore.getInstance()!!

        // Dark colours apply when the flag was never stored. Both branches set all four colours,
        // so a recycled row never keeps the other theme's colours.
        if(settings.getBooleanOrDefault("IS_DARK_MODE_ON", true)){
            // The share button's colour is not set in either branch, so it keeps its layout colour
            // in both themes.
            holder.cardView.setCardBackgroundColor(ContextCompat.getColor(holder.itemView.context, R.color.colorBase))
            holder.captionText.setTextColor(ContextCompat.getColor(holder.itemView.context, R.color.white))
            // The divider (view4) follows the text colour: white on dark and black on light.
            holder.divider.setBackgroundColor(ContextCompat.getColor(holder.itemView.context, R.color.white))
            holder.copyButton.setTextColor(ContextCompat.getColor(holder.itemView.context, R.color.white))
        }else{
            holder.cardView.setCardBackgroundColor(ContextCompat.getColor(holder.itemView.context, R.color.white))
            holder.captionText.setTextColor(ContextCompat.getColor(holder.itemView.context, R.color.black))
            holder.divider.setBackgroundColor(ContextCompat.getColor(holder.itemView.context, R.color.black))
            holder.copyButton.setTextColor(ContextCompat.getColor(holder.itemView.context, R.color.black))
        }

        // The share button passes 0 and the copy button passes 1. The listener keeps the bind-time
        // position.
        holder.shareButton.setOnClickListener(ItemShareCopyListener(0, position, this, holder))

        holder.copyButton.setOnClickListener(ItemShareCopyListener(1, position, this, holder))
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CaptionHolder {
        // Every row inflates item_caption_list. The parent is given only for layout params, and
        // the view is not attached.
        return CaptionHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_caption_list,parent, false))
    }

    /**
     * As an inner class, each holder keeps a reference to this adapter.
     */
    inner class CaptionHolder(itemView: View) : RecyclerView.ViewHolder(itemView){
        val captionText = itemView.findViewById<AppCompatTextView>(R.id.tvCaption)
        val shareButton = itemView.findViewById<AppCompatTextView>(R.id.btnShare)
        val copyButton = itemView.findViewById<AppCompatTextView>(R.id.btnCopy)
        val cardView = itemView.findViewById<CardView>(R.id.cardView)
        val divider = itemView.findViewById<View>(R.id.view4)
    }
}
