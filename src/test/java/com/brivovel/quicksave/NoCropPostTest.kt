/*
 * Checks the pixels of the no-crop post screen's output: a picked 300 by 150 photo, red on its
 * left and blue on its right as the colour checks show, is placed whole on a square canvas as wide
 * as the screen, with blurred or fill-coloured bands above and below. pick opens the screen and
 * answers the image picker. save walks the save dialog and decodes the JPEG written under the
 * screen's timestamp name. The NATIVE graphics mode gives bitmaps real pixels, so their colours
 * can be read back.
 */
package com.brivovel.quicksave

import android.content.Intent
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.net.Uri
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import app.utils.FileUtils
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class NoCropPostTest {

    /**
     * The device width in pixels; each post is a square with this side.
     */
    private val side = Resources.getSystem().displayMetrics.widthPixels

    @Test
    fun pickedPhotoIsSavedWholeOnItsBlurredSelfAndCropped() {
        val screen = pick()
        // A square as wide as the screen: the whole photo across its middle, the blurred photo
        // in the bands above and below it.
        var post = save(screen)
        assertEquals(side, post.width)
        assertEquals(side, post.height)
        // The photo is 2:1, so fitted to the width it is side/2 tall and centred, leaving bands of
        // side/4 above and below.
        assertColor(Color.RED, post.getPixel(side / 8, side / 2))
        assertColor(Color.BLUE, post.getPixel(side * 7 / 8, side / 2))
        // y=4 lies in the top band, whose blurred copy of the photo still reads red on the left.
        assertColor(Color.RED, post.getPixel(side / 8, 4))

        // The crop square dragged to the left edge keeps the red half, which then fills the post.
        val before = screen.originalBitmap
        screen.findViewById<View>(R.id.ivCrop).performClick()
        crop(screen) { cropper ->
            val view = cropper.findViewById<View>(R.id.cropImageView)
            // Dragging from the middle to x=0 moves the crop square over the red left half.
            val y = view.height / 2f
            for ((action, x) in listOf(MotionEvent.ACTION_DOWN to view.width / 2f, MotionEvent.ACTION_MOVE to 0f, MotionEvent.ACTION_UP to 0f)) {
                view.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, x, y, 0))
            }
        }
        // A reference comparison, because cropping replaces the bitmap with a new object.
        idleUntil { screen.originalBitmap !== before }
        post = save(screen)
        // After the crop only red remains, so the right side and the band both read red.
        assertColor(Color.RED, post.getPixel(side * 7 / 8, side / 2))
        assertColor(Color.RED, post.getPixel(side * 7 / 8, 4))
    }

    @Test
    fun fillColourShowsInTheBandsOfTheSharedPost() {
        val screen = pick()
        screen.findViewById<View>(R.id.tvFill).performClick()
        // Lets the fill panel open before the bar is touched.
        shadowOf(Looper.getMainLooper()).idle()
        val bar = screen.findViewById<View>(R.id.colorSeekBar)
        // The middle of the colour bar is green.
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, bar.width / 2f, 1f, 0))
        screen.findViewById<View>(R.id.btnSave).performClick()
        screen.findViewById<View>(R.id.btnShareToInsta).performClick()
        // The share intent carries the saved image as a content URI in EXTRA_STREAM.
        val shared = shadowOf(screen).nextStartedActivity.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)!!
        val post = screen.contentResolver.openInputStream(shared).use { BitmapFactory.decodeStream(it) }
        // The band takes the chosen colour while the middle still shows the photo.
        assertColor(Color.GREEN, post.getPixel(side / 8, 4))
        assertColor(Color.RED, post.getPixel(side / 8, side / 2))
    }

    private fun pick(): NoCropPostActivity {
        val intent = openFeature(R.string.title_no_crop_post)
        val screen = Robolectric.buildActivity(NoCropPostActivity::class.java, intent).setup().get()
        screen.findViewById<View>(R.id.btnChooseImage).performClick()
        // The picker is answered with a generated 300 by 150 photo.
        answerPick(screen, redBluePhoto(300, 150))
        // The picked photo is decoded in the background, so the test waits until it is set.
        idleUntil { screen.originalBitmap != null }
        return screen
    }

    private fun save(screen: NoCropPostActivity): Bitmap {
        screen.findViewById<View>(R.id.btnSave).performClick()
        screen.findViewById<View>(R.id.btnSaveToGallery).performClick()
        screen.findViewById<View>(R.id.btnContinueEditing).performClick()
        // The path is joined by plain concatenation, so it relies on getDownloadPath ending in a
        // separator.
        return BitmapFactory.decodeFile(FileUtils.getDownloadPath(screen) + screen.timestampName + ".jpg")
    }
}
