/*
 * Top-level helpers the screen tests share, each driving Robolectric's shadows as a user or the
 * system would: opening a home tile, answering an image pick or a crop request, making a
 * two-coloured image and comparing colours loosely. answerPick and crop each take the next
 * started-for-result request from the activity. They must therefore be called right after the step
 * that starts it, one request at a time.
 */
package com.brivovel.quicksave

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.net.Uri
import android.os.Looper
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.ui.adapter.FeatureAdapter
import com.brivovel.quicksave.cropper.CropImageActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.fail
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.time.Duration

// Shared steps of the screen tests: home's feature tiles, the system's answer to a pick, and
// waiting for work done on Glide's or a loader's threads.

fun idleUntil(done: () -> Boolean) {
    // Polls up to 300 times, each advancing the main looper by 100 ms and sleeping 10 ms of real
    // time for other threads. The wait fails after about 30 s of looper time and at least 3 s of
    // real time.
    repeat(300) {
        if (done()) return
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        Thread.sleep(10)
    }
    fail("timed out")
}

/** Home as the splash opens it; taps the feature tile titled [title] and returns what it starts. */
fun openFeature(title: Int): Intent {
    val home = UserStart.home().get()
    val tiles = home.findViewById<RecyclerView>(R.id.rvFeatures)
    // indexOfFirst gives -1 when no tile has that title; the holder lookup below then finds
    // nothing and the !! throws.
    val position = (tiles.adapter as FeatureAdapter).features.indexOfFirst { it.name == home.getString(title) }
    // Scrolling and idling gets the row laid out, since findViewHolderForAdapterPosition returns
    // null for rows not laid out.
    tiles.scrollToPosition(position)
    shadowOf(Looper.getMainLooper()).idle()
    tiles.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
    return shadowOf(home).nextStartedActivity
}

/** Answers the image chooser [activity] just started with [file], as a gallery app does. */
fun answerPick(activity: Activity, file: File) {
    val request = shadowOf(activity).nextStartedActivityForResult
    shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(file)))
}

/** Opens the cropper [activity] just started, lets [adjust] work it, taps Crop, returns the result. */
fun crop(activity: Activity, adjust: (CropImageActivity) -> Unit = {}) {
    val request = shadowOf(activity).nextStartedActivityForResult
    val cropper = Robolectric.buildActivity(CropImageActivity::class.java, request.intent).setup().get()
    adjust(cropper)
    cropper.findViewById<View>(R.id.btnCrop).performClick()
    shadowOf(activity).receiveResult(request.intent, shadowOf(cropper).resultCode, shadowOf(cropper).resultIntent)
}

/** A [width] x [height] PNG, its left half red and its right half blue. */
fun redBluePhoto(width: Int, height: Int): File {
    val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
    // Blue fills the bitmap, then red covers x from 0 to width/2; for a width of 4, columns 0 and
    // 1 are red.
    bitmap.eraseColor(Color.BLUE)
    Canvas(bitmap).drawRect(0f, 0f, width / 2f, height.toFloat(), Paint().apply { color = Color.RED })
    val file = File.createTempFile("photo", ".png")
    file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    return file
}

/** Within a JPEG's error of [expected]. */
fun assertColor(expected: Int, actual: Int) {
    // Compares red, green and blue, one byte each at shifts 16, 8 and 0, allowing 40 of 255 per
    // channel; alpha is never checked.
    for (shift in intArrayOf(16, 8, 0)) {
        val channel = { color: Int -> ((color shr shift) and 0xFF).toDouble() }
        assertEquals(Integer.toHexString(actual), channel(expected), channel(actual), 40.0)
    }
}
