/*
 * Covers each way a link reaches the downloader: typed into home's field followed by its download
 * button, a share intent, the clipboard read when home resumes, and the clipboard monitor service
 * that opens the link screen. Each download is confirmed by the history row stored for the link
 * and by the files it added to the download folder, found by comparing listings taken before and
 * after. Every test starts on a new install, with a new history database and storage permissions
 * granted. The last test moves to the downloads tab, where saved images are viewed and deleted.
 */
package com.brivovel.quicksave

import android.Manifest
import android.app.Application
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.graphics.Bitmap
import android.net.Uri
import android.provider.Settings
import android.view.View
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import app.ui2.AdDialogFragment
import app.ui2.DeleteConfirmDialog
import app.ui2.HomeFragment
import app.ui2.ImageListFragment
import app.ui2.MediaBottomSheet
import app.utils.FileUtils
import com.brivovel.quicksave.UserStart.follow
import com.brivovel.quicksave.UserStart.idle
import com.brivovel.quicksave.database.FilesDb
import com.brivovel.quicksave.database.Post
import com.google.android.material.bottomnavigation.BottomNavigationView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.io.File

/** Saving posts and stories of the sample store's mira.shoots from a link: pasted, copied, shared. */
@RunWith(RobolectricTestRunner::class)
class LinkDownloadTest {
    private val app: Application = RuntimeEnvironment.getApplication()

    @Before
    fun freshInstall() {
        UserStart.freshInstall()
        // The history database of an earlier test's install is not this install's.
        FilesDb.instance?.close()
        // Closed first and then dropped, so the next use opens the database afresh instead of
        // reusing the old handle.
        FilesDb.instance = null
        // The user allows storage access when home asks for it.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
    }

    /**
     * Until something opens the database, history reads as empty rather than failing, so polling
     * can start before the first download.
     */
    private fun history(): List<Post> = FilesDb.instance?.postDao()?.getAll() ?: emptyList()

    /**
     * Only names, as a set, so that two listings can be subtracted.
     */
    private fun folder() = File(FileUtils.getDownloadPath(app)).listFiles()!!.map { it.name }.toSet()

    /** Runs [start], waits for the history row of [link] and returns the extensions of the files it saved. */
    private fun saved(link: String, start: () -> Unit): List<String> {
        val before = folder()
        start()
        // The folder is read only once the link's row exists. Sorting makes the order of a
        // carousel's files irrelevant, for example jpg, jpg, mp4.
        idleUntil { history().any { it.postUrl == link } }
        return (folder() - before).map { File(it).extension }.sorted()
    }

    private fun paste(home: HomeActivity, link: String) {
        // single requires home to show exactly one HomeFragment.
        val fragment = home.supportFragmentManager.fragments.filterIsInstance<HomeFragment>().single()
        fragment.requireView().findViewById<EditText>(R.id.etLink).setText(link)
        fragment.requireView().findViewById<View>(R.id.ivDownload).performClick()
    }

    private fun clipboard() = app.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager

    private fun copy(link: String) = clipboard().setPrimaryClip(ClipData.newPlainText("link", link))

    @Test
    fun pastedLinksSaveEveryItemOfThePost() {
        val home = UserStart.home().get()
        // A blank link goes first, and no ad dialog may follow it.
        paste(home, " ")
        assertTrue(home.supportFragmentManager.fragments.none { it is AdDialogFragment })
        // Each case gives the link path, the item count in the history row, and the sorted
        // extensions as one string; a carousel of 3 gives jpg jpg mp4.
        for ((code, count, ext) in listOf(Triple("p/MiraImg01", 1, "jpg"), Triple("reel/MiraReel04", 1, "mp4"),
                Triple("p/MiraCar03", 3, "jpg jpg mp4"), Triple("tv/MiraTv05", 1, "mp4"))) {
            val link = "https://www.instagram.com/$code/"
            // A user takes more than the second that names the files to paste the next link.
            Thread.sleep(1000)
            assertEquals(ext, saved(link) { paste(home, link) }.joinToString(" "))
            assertEquals(count, history().single { it.postUrl == link }.localPaths.size)
            // The toast is the count followed by the downloaded text, so the carousel's toast
            // begins with 3.
            idleUntil { ShadowToast.getTextOfLatestToast() == "$count " + home.getString(R.string.post_downloaded) }
        }
        // After the downloads, a media bottom sheet is among home's fragments.
        assertTrue(home.supportFragmentManager.fragments.any { it is MediaBottomSheet })
    }

    @Test
    fun aStoryLinkSavesThatStory() {
        val home = UserStart.home().get()
        home.findViewById<View>(R.id.llLoginInstagram).performClick()
        UserStart.logIn(follow(InstagramLoginActivity::class.java).get())
        val link = "https://www.instagram.com/stories/mira.shoots/3102/"
        // A story's history row is keyed by the story's media URL, not by the pasted link, so
        // saved waits on the media URL.
        assertEquals(listOf("mp4"), saved("https://www.instagram.com/media/mira-story2.mp4") { paste(home, link) })
        idleUntil { ShadowToast.getTextOfLatestToast() == home.getString(R.string.downloaded) }
    }

    @Test
    fun sharedAndCopiedLinksDownload() {
        // A fixed device id is written into the secure settings before home starts.
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718")
        val image = "https://www.instagram.com/p/MiraImg01/"
        val share = Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, image)
        // The share intent is aimed at home by class. The controller is built but not yet set up,
        // so the activity is created inside saved.
        val home = Robolectric.buildActivity(HomeActivity::class.java, share.setClass(app, HomeActivity::class.java))
        // setup runs inside saved, so the folder is listed before home reads the shared text.
        assertEquals(listOf("jpg"), saved(image) { home.setup() })
        val reel = "https://www.instagram.com/reel/MiraReel04/"
        Thread.sleep(1000)
        copy(reel)
        // Resuming home reads the clipboard, and the copied reel link is downloaded.
        assertEquals(listOf("mp4"), saved(reel) { home.pause().resume() })
        // Back again with the same link still copied: it is not fetched again.
        home.pause().resume()
        // Gives the looper a second and a half, enough for any repeat fetch to start, before
        // checking that no ad dialog appeared.
        idle(1500)
        assertTrue(home.get().supportFragmentManager.fragments.none { it is AdDialogFragment })
    }

    @Test
    fun aPrivatePostWithoutLoginOpensInTheWebView() {
        val home = UserStart.home().get()
        val link = "https://www.instagram.com/p/LunaImg01/"
        paste(home, link)
        // Without a login, this post fails to download and the failure toast shows.
        idleUntil { ShadowToast.getTextOfLatestToast() == home.getString(R.string.unable_to_download) }
        val fragment = home.supportFragmentManager.fragments.filterIsInstance<HomeFragment>().single()
        // The fallback loads the pasted link in the fragment's web view.
        assertEquals(link, shadowOf(fragment.webView).lastLoadedUrl)
        // A failed download records nothing in history.
        assertTrue(history().isEmpty())
    }

    @Test
    fun aLinkCopiedWhileTheMonitorRunsOpensItsScreenWhichSavesEveryItemOfThePost() {
        UserStart.home()
        // Home's start of the clipboard monitor is recorded as a started service, and its intent
        // is used to build the service here.
        val monitor = shadowOf(app).nextStartedService
        assertEquals(ClipboardMonitorService::class.java.name, monitor.component!!.className)
        // startCommand(0, 1) means no flags and start id 1.
        Robolectric.buildService(ClipboardMonitorService::class.java, monitor).create().startCommand(0, 1)
        // A copied picture holds no text: nothing opens.
        clipboard().setPrimaryClip(ClipData.newRawUri("photo", Uri.parse("content://media/external/images/media/7")))
        // peek leaves the queue untouched, so the later follow still sees the next start.
        assertNull(shadowOf(app).peekNextStartedActivity())
        val link = "https://www.instagram.com/p/MiraCar03/"
        copy(link)
        // The copied link makes the service start the link screen; follow builds that screen from
        // the started intent.
        val controller = follow(MainActivity::class.java)
        val screen = controller.get()
        // A missing input field reads as the text null and fails the comparison.
        assertEquals(link, screen.linkInput?.text.toString())
        assertEquals(listOf("jpg", "jpg", "mp4"), saved(link) { screen.findViewById<View>(R.id.ivDownload).performClick() })
        assertEquals(3, history().single { it.postUrl == link }.localPaths.size)
        // Back on the screen with the same link copied: it is not saved twice.
        controller.pause().resume()
        // The same link is clicked again after the resume.
        screen.findViewById<View>(R.id.ivDownload).performClick()
        assertEquals("This post has been downloaded before", ShadowToast.getTextOfLatestToast())
        // Open Instagram, on a phone that has only its store page.
        val store = Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.instagram.android"))
        // Only the store intent resolves. checkActivities(true) makes starting an unresolved
        // intent throw, so the activity that actually starts must be the store page.
        shadowOf(app.packageManager).addResolveInfoForIntent(store,
            ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "com.store"; name = "Store" } })
        shadowOf(app).checkActivities(true)
        screen.findViewById<View>(R.id.btnOpenInsta).performClick()
        // Compared by data string, since the store entry is a different component from the app.
        assertEquals(store.dataString, shadowOf(app).nextStartedActivity.dataString)
    }

    @Test
    fun aSavedImageDeletedInTheViewerLeavesTheOtherShownFullSize() {
        val home = UserStart.home().get()
        // A new install's downloads folder is empty; the tests above save into it.
        File(FileUtils.getDownloadPath(app)).listFiles()!!.forEach { it.delete() }
        // The first name sorts after the second, so it counts as newer and shows first; the
        // viewer's page 1 is then the older image.
        val (newer, older) = listOf("20990101_110000.jpg", "20990101_100000.jpg").map { File(FileUtils.getDownloadPath(app), it) }
        for (file in listOf(newer, older)) file.outputStream().use {
            // A 20 by 20 JPEG is enough for the grid to list and display each file.
            Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it)
        }
        home.findViewById<BottomNavigationView>(R.id.bottom_navigation).selectedItemId = R.id.downloads
        idle(1500)
        val grid = home.supportFragmentManager.fragments.filterIsInstance<ImageListFragment>().single().requireView()
        // Position 0 of the grid is the newer image.
        grid.findViewById<RecyclerView>(R.id.rvImages).findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        val viewer = follow(ViewImageActivity::class.java).get()
        val pages = viewer.findViewById<RecyclerView>(R.id.rvImages)
        // The user swipes to the older image and deletes it.
        pages.smoothScrollBy(pages.width, 0)
        idle(1000)
        pages.findViewHolderForAdapterPosition(1)!!.itemView.findViewById<View>(R.id.ivDelete).performClick()
        idle()
        val confirm = viewer.supportFragmentManager.fragments.filterIsInstance<DeleteConfirmDialog>().single()
        // The file is deleted only once the dialog's yes button is pressed.
        confirm.requireView().findViewById<View>(R.id.btnYes).performClick()
        idle(1000)
        assertTrue(newer.exists() && !older.exists())
        // A scaleX of 1 means the remaining image is shown unscaled, at full size.
        assertEquals(1f, pages.findViewHolderForAdapterPosition(0)!!.itemView.scaleX)
    }
}
