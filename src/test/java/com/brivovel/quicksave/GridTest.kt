/*
 * Runs the nine-grid screen once per layout on a phone-sized screen. Each pass picks a photo,
 * crops it, scrolls to Save and presses it. It then reads the saved tiles back from the download
 * folder and checks their count, size and colours.
 */
package com.brivovel.quicksave

import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.Rect
import android.view.View
import app.utils.FileUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp")
class GridTest {

    @Test
    fun pickedPhotoIsCroppedSquareAndSavedAsTiles() {
        val screen = Robolectric.buildActivity(GridActivity::class.java, openFeature(R.string.title_nine_grid)).setup().get()
        val photo = redBluePhoto(300, 150)
        // The crop is the photo's middle 150 x 150 square: its left half red, its right half blue.
        for ((mode, rows) in listOf(R.id.btnGridNine to 3, R.id.btnGridSix to 2, R.id.btnGridThree to 1)) {
            screen.findViewById<View>(R.id.btnChooseImage).performClick()
            answerPick(screen, photo)
            crop(screen) { it.findViewById<View>(mode).performClick() }
            // On a phone the button is on screen once the user scrolls down to it.
            val save = screen.findViewById<View>(R.id.btnSaveToGallery)
            UserStart.idle()
            // immediate = true scrolls without animation, so the idle after it sees the final
            // position.
            save.requestRectangleOnScreen(Rect(0, 0, save.width, save.height), true)
            UserStart.idle()
            assertTrue(save.getGlobalVisibleRect(Rect()))
            save.performClick()

            // Sorting by name makes tiles[0] the first file name and last the final one.
            val tiles = File(FileUtils.getDownloadPath(screen)).listFiles { f -> f.name.startsWith("IMG_9GRID_") }!!
                .sortedBy { it.name }.map { BitmapFactory.decodeFile(it.path) }
            // There are always 3 columns, so each tile is 150 / 3 = 50 wide. Rows 3, 2 and 1 give
            // heights 50, 75 and 150, and 9, 6 and 3 tiles. Pixel (10, 10) of the first tile lies
            // in the red left half; x 40 of the last tile is crop x 140, in the blue half.
            assertEquals(3 * rows, tiles.size)
            assertEquals(listOf(50, 150 / rows), listOf(tiles[0].width, tiles[0].height))
            assertColor(Color.RED, tiles[0].getPixel(10, 10))
            assertColor(Color.BLUE, tiles.last().getPixel(40, 10))
            // The folder is emptied each pass, so the next layout counts only its own tiles.
            File(FileUtils.getDownloadPath(screen)).listFiles()!!.forEach { it.delete() }
        }
    }
}
