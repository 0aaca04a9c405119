/*
 * Binds each caption to a card and colours it from the dark-mode flag in the shared PrefsStore. It
 * then attaches a CaptionCategoryClickListener that holds this adapter and the row position. If
 * nothing has made the store yet, the first bind creates it.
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
import app.listeners.StringListener
import com.brivovel.quicksave.R

/**
 * Shows each caption string in a card and passes the tapped caption to onClick.
 */
class CaptionCategoryAdapter(val captions:ArrayList<String>,val onClick:StringListener):RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * captions is a public list. After its contents change, the rows only follow once the adapter
     * is notified.
     */
    override fun getItemCount() = captions.size

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        // One layout serves every row, and viewType is not consulted.
        return CaptionHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_caption,parent,false))
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast holds only because onCreateViewHolder returns nothing but CaptionHolder. The
        // local value shadows the parameter.
        val holder = holder as CaptionHolder
        holder.captionView.text = captions[position]
        // Lazy creation of the shared PrefsStore. The second check inside the lock stops two
        // racing binds from each creating an instance.
        if (PrefsStore.instance == null) {
            synchronized(PrefsStore::class.java) {
                if (PrefsStore.instance == null) {
                    // This uses the no-argument constructor, while CaptionActionAdapter passes
                    // null. Whichever adapter binds first builds the shared instance.
                    PrefsStore.instance = PrefsStore()
                }
            }
        }
        val prefs = PrefsStore.instance!!
        // Defaults to true, so dark colours are used until the preference has been stored.
        if(prefs.getBooleanOrDefault("IS_DARK_MODE_ON",true)){
            // Dark gives a base-coloured card with white text, and light gives a white card with
            // black text. Both branches set both values, so a recycled card is always repainted.
            holder.cardView.setCardBackgroundColor(ContextCompat.getColor(holder.itemView.context,R.color.colorBase))
            holder.captionView.setTextColor(ContextCompat.getColor(holder.itemView.context,R.color.white))
        }
        else{
            holder.cardView.setCardBackgroundColor(ContextCompat.getColor(holder.itemView.context,R.color.white))
            holder.captionView.setTextColor(ContextCompat.getColor(holder.itemView.context,R.color.black))
        }

        // The listener captures the position at bind time. Each rebind replaces it with a fresh
        // one.
        holder.itemView.setOnClickListener(CaptionCategoryClickListener(this,position))
    }

    inner class CaptionHolder(itemView: View): RecyclerView.ViewHolder(itemView) {
        val captionView:AppCompatTextView = itemView.findViewById(R.id.tvCaption)
        val cardView: CardView = itemView.findViewById(R.id.cardView)
    }
}
