/*
 * Shows CaptionDisplay items as tappable cards with text and an icon, colored by a stored
 * dark-mode flag. onCreateViewHolder inflates each row, and onBindViewHolder fills it from
 * captions by position. It also attaches a HashCaptionClickListener, which passes the tapped
 * caption string to displayListener.
 */
package app.ui.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.downloads.PrefsStore
import app.listeners.StringConsumer
import app.media.caption.CaptionDisplay
import com.brivovel.quicksave.R

class HashCaptionAdapter(var captions:ArrayList<CaptionDisplay>,val displayListener: StringConsumer):
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    override fun getItemCount() = captions.size

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        return HashCaptionHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_hash_caption,parent,false))
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val holder = holder as HashCaptionHolder
        holder.nameView.text = captions[position].caption
        holder.iconView.setImageResource(captions[position].image)
        // The listener keeps the position from bind time, so a tap reads whichever caption sits at
        // that index then.
        holder.itemView.setOnClickListener(HashCaptionClickListener(this,position))
        // Creates the shared PrefsStore lazily. The second null check inside the lock stops a
        // thread that waited on the lock from replacing an instance another thread just made.
        if (PrefsStore.instance == null) {
            synchronized(PrefsStore::class.java) {
                if (PrefsStore.instance == null) {
                    PrefsStore.instance = PrefsStore()
                }
            }
        }
        val prefs = PrefsStore.instance!!
        // When the key was never stored, dark mode is the default. Only the dark branch tints the
        // icon.
        if(prefs.getBooleanOrDefault("IS_DARK_MODE_ON",true)){
            holder.cardView.setCardBackgroundColor(ContextCompat.getColor(holder.itemView.context,R.color.colorBase))
            holder.nameView.setTextColor(ContextCompat.getColor(holder.itemView.context,R.color.white))
            holder.iconView.setColorFilter(ContextCompat.getColor(holder.itemView.context,R.color.white))
        }
        else{
            holder.cardView.setCardBackgroundColor(ContextCompat.getColor(holder.itemView.context,R.color.white))
            holder.nameView.setTextColor(ContextCompat.getColor(holder.itemView.context,R.color.black))
        }
    }

    /**
     * Looks each child view up by id once per holder, so rebinding reuses the lookups.
     */
    inner class HashCaptionHolder(itemView: View):RecyclerView.ViewHolder(itemView){
        val nameView:AppCompatTextView = itemView.findViewById(R.id.tvName)
        val iconView:AppCompatImageView = itemView.findViewById(R.id.ivIcon)
        val cardView:CardView = itemView.findViewById(R.id.cardView)
    }
}
