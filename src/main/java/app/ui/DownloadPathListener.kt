package app.ui

import android.util.Log
import android.widget.Toast
import com.brivovel.quicksave.InstagramDPDownloader
import com.brivovel.quicksave.R
import app.utils.FileUtils
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class DownloadPathListener(private val downloader: InstagramDPDownloader) : InstagramDPDownloader.UserCallback {
    override fun onResult(path: String) {
        // This is the same directory that ImagesFragment lists when neither hidden nor WhatsApp
        // mode is set.
        val destinationPath: String = FileUtils.getDownloadPath(downloader)
        // Locale.ENGLISH keeps the digits ASCII. The resolution is one second, so two downloads in
        // the same second get the same name.
        val timeStamp: String = SimpleDateFormat(
            "yyyyMMdd_HHmmss",
            Locale.ENGLISH
        ).format(Date())
        val fileName = "$timeStamp.jpg"
        val mRequest: e.g.m.d = e.g.m.d(path, destinationPath, fileName)
        e.g.m.a(mRequest)
            .d(object : e.g.b {
                override fun a() {
                    Toast.makeText(
                        downloader,
                        downloader.getString(R.string.dp_downloaded),
                        Toast.LENGTH_SHORT
                    ).show()
                }

                // Errors are only logged, and the user sees no message.
                override fun b(error: e.g.a?) {
                    Log.d("TAG", error?.a.toString())
                }
            })
    }
}
