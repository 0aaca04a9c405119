/*
 * Captures the activity's background view into a bitmap, stores it as originalBitmap, then loads
 * that bitmap into a blur library that writes a blurred copy back into the same view.
 */
package app.ui

import com.brivovel.quicksave.NoCropPostActivity
import app.utils.FileUtils
import com.jgabrielfreitas.core.BlurImage

class BlurRunnable constructor(private val outerClass: NoCropPostActivity) : Runnable {
    override fun run()
    {
        outerClass.run {
            // Throws if backgroundImage is null, and originalBitmap keeps the unblurred capture.
            originalBitmap = FileUtils.captureView(backgroundImage!!)

            val blur = BlurImage.with(applicationContext)
            blur.load(originalBitmap)
            blur.intensity(12.5f)
            blur.Async(false)
            blur.into(backgroundImage)
        }
    }
}
