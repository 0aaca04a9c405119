/*
 * Hides the download view and progress indicator and shows a long toast saying that an Instagram
 * login is needed for private posts.
 */
package app.ui

import android.view.View
import android.widget.Toast
import com.brivovel.quicksave.MainActivity

class ShowLoginRequiredRunnable(private val owner: MainActivity) :Runnable {
    override fun run() {

        // The safe calls skip a view that is null, and the toast is still shown.
        owner.downloadView?.setVisibility(View.GONE)
        owner.downloadProgress?.setVisibility(View.GONE)
        Toast.makeText(owner, "Please Login to instagram to download private post", Toast.LENGTH_LONG).show()
    }
}
