/*
 * Shows one highlight story per page and picks a video player or an image view by whether the item
 * string contains ".mp4". Each bind wires a download button, an auto-advance trigger and left and
 * right tap areas. These report a target position either through the IntListener or through helper
 * objects that get this adapter and the position. Videos advance when they finish and images after
 * a timer. A tap cancels the timer posted in that bind before it asks for a neighbouring item.
 */
package app.ui.adapter

import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.MediaController
import android.widget.VideoView
import androidx.appcompat.widget.AppCompatImageButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView
import app.listeners.IntListener
import com.bumptech.glide.Glide
import com.brivovel.quicksave.R

class HighlightViewerAdapter(
    list: ArrayList<String>,
    onHighlightItemClick: IntListener
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Items are URL strings, and the file type is judged only by a substring match, so
     * "clip.mp4?sig=1" is treated as a video.
     */
    var items = list
    var onItemClick = onHighlightItemClick

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        holder as ViewerHolder

        if (items[position].contains(".mp4")) {
            holder.vvHighlightStory.visibility = View.VISIBLE
            holder.ivHighlightStory.visibility = View.GONE

            holder.vvHighlightStory.setVideoURI(Uri.parse((items[position])))
            holder.vvHighlightStory.setMediaController(MediaController(holder.itemView.context))
            // Playback begins as soon as the row is bound, and a new MediaController is attached
            // on every bind.
            holder.vvHighlightStory.start()
        } else {
            holder.ivHighlightStory.visibility = View.VISIBLE
            holder.vvHighlightStory.visibility = View.GONE
            Glide.with(holder.itemView.context).load(items[position]).into(holder.ivHighlightStory)
        }

        // The position is captured at bind time, so if the list changes without a rebind, the
        // download helper still gets the old index.
        holder.btnDownload.setOnClickListener {
            DownloadClickListener(this, position, holder).onClick(it)
        }

        // Each bind creates a fresh Handler, so removeCallbacksAndMessages(null) below clears only
        // the timer posted in this bind, not timers from other rows.
        var handler = Handler(Looper.getMainLooper())
        if (items[position].contains(".mp4")) {
            // When the video ends, the next position is requested.
            holder.vvHighlightStory.setOnCompletionListener {
                // This check also admits the last position, so completion of the final video still
                // reaches the listener, unlike the image timer.
                if (position <= items.size - 1) {
                    NextOnCompletionListener(this, position).onCompletion(it)
                }
            }
        } else {
            // Images advance automatically after a fixed delay
            handler.postDelayed({
                // The delay is 6000 ms, six seconds; on the last item nothing is requested.
                if (position < items.size - 1) {
                    AdvanceRunnable(this, position).run()
                }
            }, 6000L)
        }

        // A right tap cancels the pending timer, then requests the next item; it does nothing on
        // the last item.
        holder.rightTapArea.setOnClickListener {
            if (position < items.size - 1) {
                handler.removeCallbacksAndMessages(null)
                onItemClick.onValue(position + 1)
            }
        }

        // A left tap cancels the pending timer and requests the previous item; it does nothing on
        // the first.
        holder.leftTapArea.setOnClickListener {
            if (position > 0) {
                handler.removeCallbacksAndMessages(null)
                onItemClick.onValue(position - 1)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return ViewerHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.item_highlights_viewer, parent, false)
        )
    }

    inner class ViewerHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var ivHighlightStory = itemView.findViewById<AppCompatImageView>(R.id.ivHighlightStory)
        var vvHighlightStory = itemView.findViewById<VideoView>(R.id.vvHighlightStory)
        var btnDownload = itemView.findViewById<AppCompatImageButton>(R.id.btnDownload)
        var leftTapArea = itemView.findViewById<View>(R.id.view2)
        var rightTapArea = itemView.findViewById<View>(R.id.view3)
    }
}
