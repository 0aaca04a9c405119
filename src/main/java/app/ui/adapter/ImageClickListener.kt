/*
 * Saves one grid tile bitmap to the gallery when its cell is tapped, then asks the media scanner
 * to index the saved path. The holder's context must be a GridActivity, whose saveRequested flag
 * allows one leaderboard event per activity.
 */
package app.ui.adapter

import android.view.View
import app.ui.AppEvent
import app.utils.FileUtils
import com.brivovel.quicksave.GridActivity
import com.brivovel.quicksave.NoCropPostActivity
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class ImageClickListener(val adapter: ImageGridAdapter,val holder:ImageGridAdapter.ImageHolder):View.OnClickListener {
    override fun onClick(v: View?) {
        // The flag is set before updateLeaderboardScore, so only the first tap on this activity sends the event.
        // Every tap still saves.
        if(!(holder.itemView.context as GridActivity).saveRequested) {
            (holder.itemView.context as GridActivity).saveRequested = true
            (holder.itemView.context as GridActivity).updateLeaderboardScore(AppEvent.NINE_GRIDS_GENERATED,"")
        }
        // The name is a yyyyMMdd_HHmmss timestamp plus the cell index, for example ending in -2
        // for position 2. The index suffix keeps tiles saved within the same second from sharing a
        // name.
        val imageName = "IMG_9GRID_"+ SimpleDateFormat("yyyyMMdd_HHmmss", Locale.ENGLISH).format(Date())+"-"+holder.adapterPosition
        FileUtils.saveBitmapToGallery(imageName,
            adapter.images[holder.adapterPosition],
            holder.itemView.context,
            FileUtils.getDownloadPath(holder.itemView.context),
            object : NoCropPostActivity.OnPathSavedListener{
                // Receives the path that saveBitmapToGallery reports and passes it on to the media
                // scanner.
                override fun onPathSaved(path: String) {
                    FileUtils.notifyMediaScanner(path,
                        holder.itemView.context)
                }

            })
    }

}
