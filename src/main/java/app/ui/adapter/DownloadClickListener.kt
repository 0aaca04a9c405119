package app.ui.adapter

import android.view.View
import android.widget.Toast
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Downloads the item at the position fixed when this listener was made, then shows a long toast
 * for success or failure.
 */
class DownloadClickListener(
    private val adapter: HighlightViewerAdapter,
    private val position: Int,
    private val holder: HighlightViewerAdapter.ViewerHolder
) : View.OnClickListener {
    override fun onClick(v: View?) {

        val url = adapter.items[position]
        // The name is the current time to the second, so two downloads in the same second get the
        // same name. ".mp4" anywhere in the URL picks .mp4, else .jpg.
        val fileName = if (url.contains(".mp4")) SimpleDateFormat(
            "yyyyMMdd_HHmmss",
            Locale.ENGLISH
        ).format(Date()) + ".mp4" else SimpleDateFormat("yyyyMMdd_HHmmss", Locale.ENGLISH).format(
            Date()
        ) + ".jpg"
        val url2 = adapter.items[position]
        val path = e.j.e.d0.f0.h.S(holder.itemView.context)

        e.g.m.a(e.g.m.d(url2, path, fileName))
            .d(object : e.g.b {
                override fun a() {
                    Toast.makeText(
                        holder.itemView.context,
                        "Download Completed", Toast.LENGTH_LONG
                    ).show()
                }

                override fun b(error: e.g.a?) {
                    Toast.makeText(
                        holder.itemView.context,
                        "Download Failed", Toast.LENGTH_LONG
                    ).show()
                }
            })
    }
}
