/*
 * Lists feed posts as image tiles. Each row uses Glide to load the post's imageVersions2 value and
 * one profile image shared by all rows. Taps go to a MediaClickListener built with this adapter
 * and the row position.
 */
package app.ui.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import app.listeners.TextListener
import app.model.key.FeedItem
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.brivovel.quicksave.R

class FeedAdapter(var postList: ArrayList<FeedItem>, var profileImageUrl: String?, val feedClickListener : TextListener) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun getItemCount(): Int {
        return postList.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        holder as FeedHolder

        // One RequestOptions instance serves both loads, so both images are center-cropped.
        val glide = RequestOptions()

        Glide.with(holder.itemView.context)
            .load(postList[position].imageVersions2)
            .apply(glide.centerCrop())
            .into(holder.itemView.findViewById<ImageView>(R.id.ivImage))

        Glide.with(holder.itemView.context)
            .load(profileImageUrl)
            .apply(glide.centerCrop())
            .into(holder.itemView.findViewById<ImageView>(R.id.ivProfile))

        // A new MediaClickListener is created on every tap, using the position captured when the
        // row was bound.
        holder.itemView.setOnClickListener {
            MediaClickListener(this,position).onClick(it)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return FeedHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_feeds,parent,false))
    }

    /**
     * Holds no view references, so onBindViewHolder looks up ivImage and ivProfile on every bind.
     */
    inner class FeedHolder(itemView: View) : RecyclerView.ViewHolder(itemView){

    }
}
