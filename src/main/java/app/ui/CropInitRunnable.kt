package app.ui

import com.brivovel.quicksave.NoCropPostActivity
import app.utils.FileUtils

class CropInitRunnable(private val listener: NoCropPostActivity.CropInit) : Runnable {
    override fun run() {
        val activity = listener.activity
        // originalBitmap is set before being read below. A null backgroundImage makes !! throw.
        activity.originalBitmap = FileUtils.captureView(activity.backgroundImage!!)
        val applicationContext = listener.activity.applicationContext
        val imageCropFragment = e.k.a.a(applicationContext)
        imageCropFragment.a_4 = listener.activity.originalBitmap
        imageCropFragment.b(12.5f)
        imageCropFragment.d = false
        imageCropFragment.c(listener.activity.backgroundImage)
    }

}
