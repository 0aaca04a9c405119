/*
 * When the downloader reports an image URL, this fetches it with PRDownloader into the app's
 * download directory under a timestamped .jpg name. Once the file is saved it shows a short toast;
 * on failure it only logs whether the error was a server error.
 */
package app.ui

import android.util.Log
import android.widget.Toast
import com.brivovel.quicksave.InstagramDPDownloader
import com.brivovel.quicksave.R
import com.downloader.Error
import com.downloader.OnDownloadListener
import com.downloader.PRDownloader
import app.utils.FileUtils
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class DownloadPathListener(private val downloader: InstagramDPDownloader) : InstagramDPDownloader.UserCallback {
    override fun onResult(path: String) {
        // This is the same directory that VideoListFragment lists when neither hidden nor WhatsApp
        // mode is set.
        val destinationPath: String = FileUtils.getDownloadPath(downloader)
        // The pattern yields fifteen characters with second precision, so two results within the
        // same second get the same file name; Locale.ENGLISH keeps the digits ASCII.
        val timeStamp: String = SimpleDateFormat(
            "yyyyMMdd_HHmmss",
            Locale.ENGLISH
        ).format(Date())
        val fileName = "$timeStamp.jpg"
        val mRequest = PRDownloader.download(path, destinationPath, fileName)
        mRequest.build()
            .start(object : OnDownloadListener {
                override fun onDownloadComplete() {
                    Toast.makeText(
                        downloader,
                        downloader.getString(R.string.dp_downloaded),
                        Toast.LENGTH_SHORT
                    ).show()
                }

                override fun onError(error: Error?) {
                    // With a null error the safe call logs the text "null".
                    Log.d("TAG", error?.isServerError.toString())
                }
            })
    }
}
