/*
 * Snapshots the activity's background view into originalBitmap, then blurs that bitmap with
 * BlurImage at intensity 12.5 and draws the result back into the same view.
 */
package app.ui

import com.brivovel.quicksave.NoCropPostActivity
import app.utils.FileUtils
import com.jgabrielfreitas.core.BlurImage

class CropInitRunnable(private val listener: NoCropPostActivity) : Runnable {
    override fun run() {
        val activity = listener
        // The !! throws if backgroundImage is still null.
        activity.originalBitmap = FileUtils.captureView(activity.backgroundImage!!)
        val applicationContext = listener.applicationContext
        val imageCropFragment = BlurImage.with(applicationContext)
        imageCropFragment.load(listener.originalBitmap)
        imageCropFragment.intensity(12.5f)
        imageCropFragment.Async(false)
        imageCropFragment.into(listener.backgroundImage)
    }

}
