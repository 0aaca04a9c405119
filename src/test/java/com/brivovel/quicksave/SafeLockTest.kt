/*
 * Drives the downloads tab end to end: it sets a new PIN through PinActivity, locks a saved video
 * from the video viewer, then unlocks it from the hidden list. Each screen is reached through
 * follow, which builds whatever activity the previous step started, so the steps must run in this
 * order and each must start exactly the expected screen. The helpers type and open press keypad
 * buttons and reach the first video row. They idle the main looper between steps so that posted
 * work runs before the next view is inspected.
 */
package com.brivovel.quicksave

import android.view.View
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import app.downloads.PrefsStore
import app.ui2.VideoListFragment
import app.ui2.ViewFilesFragment
import app.utils.FileUtils
import com.brivovel.quicksave.UserStart.follow
import com.brivovel.quicksave.UserStart.idle
import com.google.firebase.firestore.FirebaseFirestore
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import java.io.File

/** The safe lock of the downloads tab: a new PIN, a saved video locked behind it and unlocked again. */
@RunWith(RobolectricTestRunner::class)
class SafeLockTest {

    /**
     * Runs both before and after each test, so preferences and the Firestore cache left by this or
     * an earlier test never carry over.
     */
    @Before @After
    fun freshInstall() = UserStart.freshInstall()

    @Test
    fun aSavedVideoIsLockedBehindANewPinAndUnlockedAgain() {
        val app = RuntimeEnvironment.getApplication()
        val controller = UserStart.home()
        val video = File(FileUtils.getDownloadPath(app), "20260101_120000.mp4")
        // overwrite = true keeps a rerun from failing on the copy an earlier run left, since
        // copyTo otherwise throws when the target exists.
        File("stubs/server/store/media/mira-tv.mp4").copyTo(video, overwrite = true)
        // Selecting the bottom navigation item opens the downloads tab; idle lets the fragment
        // transaction run before the fragment is looked up.
        controller.get().bottomNavigationView.selectedItemId = R.id.downloads
        idle()
        // The lock asks for a new PIN twice; a mistyped second entry is typed again.
        val files = controller.get().supportFragmentManager.fragments.filterIsInstance<ViewFilesFragment>().single()
        files.requireView().findViewById<View>(R.id.ivLock).performClick()
        type(follow(PinActivity::class.java).get(), "1234", "1235", "1234")
        // Advances the main looper's clock by 2000 ms so work posted with a delay up to then runs
        // before follow checks the next started screen.
        idle(2000)
        follow(ViewFilesActivity::class.java)
        // The stored preference must differ from the typed digits. The user document under the
        // device id that UserStart.home set must hold the same string.
        val stored = PrefsStore.getInstance()!!.getString("QUICKSAVE-SCREEN-PIN")!!
        assertNotEquals("1234", stored)
        val user = FirebaseFirestore.getInstance().collection("users").document("a1b2c3d4e5f60718").get().result
        assertEquals(stored, user.get("safe_lock_pin"))

        // The saved video, locked with the PIN after one wrong entry, while the user leaves the app.
        controller.pause().resume()
        val saved = open(controller.get(), files.requireView())
        saved.get().findViewById<RecyclerView>(R.id.rvImages).findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.ivLock).performClick()
        // The lock icon starts PinActivity for a result. The test builds that request itself,
        // types a wrong PIN and then the right one, and hands the PIN screen's result code back to
        // the viewer with no data.
        val request = shadowOf(saved.get()).nextStartedActivityForResult
        val unlock = Robolectric.buildActivity(PinActivity::class.java, request.intent).setup().get()
        type(unlock, "9999", "1234")
        shadowOf(saved.get()).receiveResult(request.intent, shadowOf(unlock).resultCode, null)
        // After pausing and stopping the viewer and idling 2 s, the test expects ViewFilesActivity
        // to have been started; follow fails otherwise.
        saved.pause().stop()
        idle(2000)
        val hidden = follow(ViewFilesActivity::class.java).get()
        // single() requires exactly one file in the hidden folder, so the locked video must have
        // moved there and nothing else may be left in it.
        val locked = File(FileUtils.getHiddenPath(app)).listFiles()!!.single()

        // Unlocked from the hidden videos, it leaves their list.
        val viewer = open(hidden, hidden.window.decorView).get()
        val rows = viewer.findViewById<RecyclerView>(R.id.rvImages)
        rows.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.ivLock).performClick()
        idle(1500)
        // Unlocking must bring a file of the hidden name back into the download folder and leave
        // the viewer's list empty.
        assertTrue(File(FileUtils.getDownloadPath(app), locked.name).exists())
        assertEquals(0, rows.adapter!!.itemCount)
    }

    private fun type(pin: PinActivity, vararg entries: String) {
        val keys = listOf(R.id.btnZero, R.id.btnOne, R.id.btnTwo, R.id.btnThree, R.id.btnFour,
            R.id.btnFive, R.id.btnSix, R.id.btnSeven, R.id.btnEight, R.id.btnNine)
        // Each character picks its key by its distance from '0', so '7' clicks btnSeven; any other
        // character indexes outside keys and throws.
        entries.forEach { entry -> entry.forEach { pin.findViewById<View>(keys[it - '0']).performClick() } }
    }

    /** Turns the files pager in [tabs] to its videos, taps the first and opens the viewer it starts. */
    private fun open(screen: FragmentActivity, tabs: View): ActivityController<ViewVideoActivity> {
        // idle lets ViewPager2 create the page's fragment before the fragment manager is searched
        // for it.
        tabs.findViewById<ViewPager2>(R.id.view_pager).currentItem = 1
        idle()
        val tab = screen.supportFragmentManager.fragments.filterIsInstance<VideoListFragment>().single()
        // Polls for the row holder rather than the fragment because the list fills later; the
        // null-safe calls let it poll before the view exists.
        idleUntil { tab.view?.findViewById<RecyclerView>(R.id.rvImages)?.findViewHolderForAdapterPosition(0) != null }
        tab.requireView().findViewById<RecyclerView>(R.id.rvImages).findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        return follow(ViewVideoActivity::class.java)
    }
}
