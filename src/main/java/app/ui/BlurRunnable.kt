package app.ui

import com.brivovel.quicksave.NoCropPostActivity
import app.utils.FileUtils
import e.k.a.a

class BlurRunnable constructor(private val outerClass: NoCropPostActivity.BlurListener) : Runnable {
    override fun run()
    {
        // originalBitmap is set from backgroundImage before the blur writes back into it; throws
        // if backgroundImage is null.
        outerClass.activity.run {
            originalBitmap = FileUtils.captureView(backgroundImage!!)

            val blur = a(applicationContext)
            blur.a_4 = originalBitmap
            blur.b(12.5f)
            blur.d = false
            blur.c(backgroundImage)
        }
    }
}
