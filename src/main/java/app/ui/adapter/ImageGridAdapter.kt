/*
 * Displays a list of bitmaps as numbered grid cells, each loaded through Glide. Each cell gets an
 * ImageClickListener, so tapping it saves that bitmap.
 */
package app.ui.adapter

import android.graphics.Bitmap
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.brivovel.quicksave.R

class ImageGridAdapter(var images:ArrayList<Bitmap>):RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    override fun getItemCount()  = images.size

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        return ImageHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_image_grid,parent,false))
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val holder = holder as ImageHolder
        Glide.with(holder.itemView).asBitmap().load(images[holder.adapterPosition])
            .into(holder.imageView)
        // Labels count down from the end. With 9 images, position 0 shows 9 and position 8 shows
        // 1.
        holder.numberView.text = (images.size - holder.adapterPosition).toString()
        holder.itemView.setOnClickListener(ImageClickListener(this,holder))
    }

    /**
     * This class is nested rather than inner, so it holds no adapter reference; ImageClickListener
     * is given the adapter separately.
     */
    class ImageHolder(itemView: View):RecyclerView.ViewHolder(itemView){
        val imageView:AppCompatImageView = itemView.findViewById(R.id.ivImage)
        val numberView:AppCompatTextView = itemView.findViewById(R.id.tvNumber)
    }
}
