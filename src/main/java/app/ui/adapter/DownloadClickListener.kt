/*
 * Downloads the item at a row's position when that row is clicked. The URL is read from the
 * adapter's items list, and the file gets a name built from the current time. PRDownloader saves
 * it into the directory returned by FileUtils.getDownloadPath. A long Toast then reports success
 * or failure.
 */
package app.ui.adapter

import android.view.View
import android.widget.Toast
import com.downloader.Error
import com.downloader.OnDownloadListener
import com.downloader.PRDownloader
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import app.utils.FileUtils

class DownloadClickListener(
    private val adapter: HighlightViewerAdapter,
    private val position: Int,
    private val holder: HighlightViewerAdapter.ViewerHolder
) : View.OnClickListener {
    override fun onClick(v: View?) {

        val url = adapter.items[position]
        // The name is the time to the second plus an extension. Any URL containing ".mp4" anywhere
        // gets ".mp4", so ".../a.mp4?x=1" qualifies; every other URL gets ".jpg".
        val fileName = if (url.contains(".mp4")) SimpleDateFormat(
            "yyyyMMdd_HHmmss",
            Locale.ENGLISH
        ).format(Date()) + ".mp4" else SimpleDateFormat("yyyyMMdd_HHmmss", Locale.ENGLISH).format(
            Date()
        ) + ".jpg"
        val path = FileUtils.getDownloadPath(holder.itemView.context)

        // Toasts use the context of the holder's item view from the click. No progress or cancel
        // callbacks are registered, only completion and error.
        PRDownloader.download(url, path, fileName).build()
            .start(object : OnDownloadListener {
                override fun onDownloadComplete() {
                    Toast.makeText(
                        holder.itemView.context,
                        "Download Completed", Toast.LENGTH_LONG
                    ).show()
                }

                override fun onError(error: Error?) {
                    Toast.makeText(
                        holder.itemView.context,
                        "Download Failed", Toast.LENGTH_LONG
                    ).show()
                }
            })
    }
}
