/*
 * Exercises the image, audio, video and file pickers against MediaStoreProvider, registered under
 * the media authority before each test, so the store starts empty every time. add inserts rows and
 * open builds a picker, waiting until its progress bar is gone and its list holds the expected
 * count. tap clicks rows, and result reads the picked paths from the result intent under the
 * picker's key.
 */
package com.qualenix.activity

import android.app.Activity
import android.content.ContentValues
import android.content.Intent
import android.net.Uri
import android.provider.MediaStore
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.brivovel.quicksave.R
import com.brivovel.quicksave.UserStart
import com.brivovel.quicksave.idleUntil
import lib.picker.filter.entity.PickedFile
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class PickersTest {

    @Before
    fun mediaStore() {
        Robolectric.setupContentProvider(MediaStoreProvider::class.java, "media")
    }

    @Test
    fun imagePickerReturnsThePickedImagesAndCancelsOnAnEmptyStore() {
        // With an empty store and nothing selected, Done must end the picker as cancelled.
        var picker = open(ImagePickActivity::class.java, 0)
        picker.findViewById<View>(R.id.tvDone).performClick()
        assertEquals(Activity.RESULT_CANCELED, shadowOf(picker).resultCode)

        add(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "/sdcard/DCIM/a.jpg", "/sdcard/DCIM/b.jpg", "/sdcard/DCIM/c.jpg")
        // open waits for three rows; tapping positions 0 and 2 selects a and c, expected back in
        // that order.
        picker = open(ImagePickActivity::class.java, 3)
        tap(picker, 0, 2)
        picker.findViewById<View>(R.id.tvDone).performClick()
        assertEquals(listOf("/sdcard/DCIM/a.jpg", "/sdcard/DCIM/c.jpg"), result(picker, "ResultPickImage"))
    }

    @Test
    fun audioVideoAndFilePickersReturnTheTappedFile() {
        add(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, "/sdcard/Music/a.mp3", "/sdcard/Music/b.mp3")
        add(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "/sdcard/Movies/a.mp4", "/sdcard/Movies/b.mp4")
        add(MediaStore.Files.getContentUri("external"), "/sdcard/Download/a.pdf", "/sdcard/Download/b.txt")

        var picker: Activity = open(AudioPickActivity::class.java, 2)
        tap(picker, 1)
        // The audio picker confirms through its menu's Done item rather than a view.
        shadowOf(picker).clickMenuItem(R.id.menu_done)
        assertEquals(listOf("/sdcard/Music/b.mp3"), result(picker, "ResultPickAudio"))

        picker = open(VideoPickActivity::class.java, 2)
        tap(picker, 1)
        // The test expects the video picker to finish on the tap alone, with no Done step.
        assertEquals(listOf("/sdcard/Movies/b.mp4"), result(picker, "ResultPickVideo"))

        // Of every file in the store, the file picker lists those with the suffixes asked for.
        picker = open(NormalFilePickActivity::class.java, 1, Intent().putExtra("Suffix", arrayOf("pdf")))
        tap(picker, 0)
        assertEquals(listOf("/sdcard/Download/a.pdf"), result(picker, "ResultPickFILE"))
    }

    /** Files the media store lists, newest first in the order given. */
    private fun add(uri: Uri, vararg paths: String) = paths.forEachIndexed { i, path ->
        RuntimeEnvironment.getApplication().contentResolver.insert(uri, ContentValues().apply {
            put(MediaStore.MediaColumns.DATA, path)
            put(MediaStore.MediaColumns.SIZE, 100L)
            // DATE_ADDED falls by one per path (1000, 999, 998), so the paths sorted newest first
            // keep the order given.
            put(MediaStore.MediaColumns.DATE_ADDED, 1000L - i)
        })
    }

    /** The picker once its list of [rows] files has loaded. */
    private fun <T : Activity> open(type: Class<T>, rows: Int, intent: Intent = Intent()): T {
        val picker = Robolectric.buildActivity(type, intent.setClass(RuntimeEnvironment.getApplication(), type)).setup().get()
        val list = picker.findViewById<RecyclerView>(R.id.rv_image_pick)
        // Both checks are needed: the count alone could match before loading ends, and for an
        // empty store it is 0 from the start.
        idleUntil { picker.findViewById<View>(R.id.pb_file_pick).visibility == View.GONE && list.adapter!!.itemCount == rows }
        return picker
    }

    private fun tap(picker: Activity, vararg positions: Int) {
        val list = picker.findViewById<RecyclerView>(R.id.rv_image_pick)
        for (position in positions) {
            // idle runs what the click posted before the next tap.
            list.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
            UserStart.idle()
        }
    }

    private fun result(picker: Activity, key: String): List<String> {
        assertEquals(Activity.RESULT_OK, shadowOf(picker).resultCode)
        // Fails unless the picker set RESULT_OK; the !! throws when the result intent has no list
        // under the key.
        return shadowOf(picker).resultIntent.getParcelableArrayListExtra<PickedFile>(key)!!.map { it.path }
    }
}
