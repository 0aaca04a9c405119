/*
 * Drives the logged-in Instagram features through Robolectric, building each activity from the
 * intent the previous screen started, so control passes from screen to screen as a user's taps
 * would. logIn and miraFromTheFeedTab reach a signed-in state by two routes. tap turns a list row
 * into the intent that row starts. saved wraps a download click and returns the one new file in
 * the download folder. Every download is compared byte for byte with the sample store's media
 * files.
 */
package com.brivovel.quicksave

import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.downloads.PrefsStore
import app.ui2.AdDialogFragment
import app.ui2.FeedFragment
import app.ui2.ProfilePicDialog
import app.utils.FileUtils
import com.brivovel.quicksave.UserStart.follow
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast
import java.io.File

/** The Instagram jobs of a logged-in user, against the stand-in server's sample store. */
@RunWith(RobolectricTestRunner::class)
// A phone's height: room for the lists under a profile's header and above home's ads.
@Config(qualifiers = "h800dp")
class InstagramAccountTest {

    @Before @After
    fun freshInstall() = UserStart.freshInstall()

    /** The story tile, its login button, the login page ([before] the user signs in): theo.trails logs in. */
    private fun logIn(before: (InstagramLoginActivity) -> Unit = {}): StoryActivity {
        // setup runs the activity through create, start and resume, so the login button exists
        // before it is clicked.
        val stories = Robolectric.buildActivity(StoryActivity::class.java, openFeature(R.string.title_story_downlaoder)).setup().get()
        stories.findViewById<View>(R.id.btnLoginToInstagram).performClick()
        // The login button starts the login page for a result, and that request's intent is reused
        // to build the page, so the page runs with exactly what the tray sent.
        val request = shadowOf(stories).nextStartedActivityForResult
        val login = Robolectric.buildActivity(InstagramLoginActivity::class.java, request.intent).setup().get()
        // The hook runs after the page is set up but before the sign-in, so a test can inspect the
        // page while no session exists yet.
        before(login)
        UserStart.logIn(login)
        // Activities built separately here are not linked, so the login page's result code is
        // handed back to the tray by hand; without this the tray never hears of the login.
        shadowOf(stories).receiveResult(request.intent, shadowOf(login).resultCode, null)
        return stories
    }

    @Test
    fun logInStoresTheSessionAndTheUsersNames() {
        val prefs = PrefsStore.getInstance()
        logIn { login ->
            // The login page has loaded but holds no session yet: nothing is stored, the page stays.
            shadowOf(login.webView).webViewClient.onPageFinished(login.webView, "https://www.instagram.com/accounts/login/")
            // Fails if either the login flag is already stored or the page has begun to finish.
            assertFalse(prefs.getBoolean("LOGGED_IN_NEW") || login.isFinishing)
        }
        // toString turns a missing value into the text null, so an absent cookie fails the
        // contains check instead of throwing.
        assertTrue(prefs.getString("COOKIES_NEW").toString().contains("sessionid=sess-1002-7f3a9c"))
        assertEquals("1002", prefs.getString("USER_ID"))
        assertTrue(prefs.getBoolean("LOGGED_IN_NEW"))
        assertEquals("Theo Brand", prefs.getString("INSTA_USERNAME"))
        assertEquals("theo.trails", prefs.getString("INSTA_HANDLE"))
    }

    @Test
    fun storyTrayOpensAStoryThatDownloadsAndForwardGoesToTheNextUser() {
        val tray = logIn()
        val rows = tray.storiesList!!
        // The tray fills in the background, so the test waits for at least one row before tapping
        // the first.
        idleUntil { (rows.adapter?.itemCount ?: 0) > 0 }
        val viewer = Robolectric.buildActivity(ViewStoriesActivity::class.java, tap(rows, 0)).setup().get()
        // storyUrl is empty until the viewer has loaded the first story.
        idleUntil { viewer.storyUrl.isNotEmpty() }
        assertEquals("mira.shoots", viewer.userNameView!!.text.toString())
        // The file checked is the single new file in the download folder, compared byte for byte
        // with the first story image.
        assertArrayEquals(media("mira-story1.jpg"), saved { viewer.downloadCard!!.performClick() }.readBytes())
        // Forward within the same user moves to that user's second story, a video.
        viewer.viewForward!!.performClick()
        idleUntil { viewer.storyUrl.endsWith("mira-story2.mp4") }
        // A signed video link, with a query after the name, saves a video; a link that has expired says so.
        viewer.storyUrl += "?oe=6a1b2c3d"
        // With the query added, the link no longer ends in .mp4, yet the saved file must still
        // have mp4 as its extension.
        assertEquals("mp4", saved { viewer.downloadCard!!.performClick() }.extension)
        // Any ad dialog left from the download above must close first, so the check after the
        // failing download sees only what that download opened.
        idleUntil { viewer.supportFragmentManager.fragments.none { it is AdDialogFragment } }
        viewer.storyUrl = "https://www.instagram.com/media/expired-story.mp4"
        viewer.downloadCard!!.performClick()
        idleUntil { ShadowToast.getTextOfLatestToast() == viewer.getString(R.string.failed_to_download) }
        assertTrue(viewer.supportFragmentManager.fragments.none { it is AdDialogFragment })
        // Forward past this user's last story moves on to the next user in the tray.
        viewer.viewForward!!.performClick()
        idleUntil { viewer.storyUrl.endsWith("luna-story.jpg") }
        assertEquals("luna.private", viewer.userNameView!!.text.toString())
    }

    @Test
    fun searchOpensAProfileWhosePostsLoadPageByPageAndOpenInViewersThatDownload() {
        val profile = miraFromTheFeedTab()
        // The counts are read as the text shown, in the order followers, following, posts.
        assertEquals(listOf("1520", "310", "5"), listOf(profile.followersCountView, profile.followingsCountView, profile.postCountView).map { it!!.text.toString() })
        assertEquals("Light, lakes and long walks.\nhttps://mira.example/", profile.bioView!!.text.toString())
        idleUntil { profile.highlightsList!!.adapter?.itemCount == 1 }
        // The first page holds 3 of the profile's 5 posts, and the rest arrive only on scrolling.
        assertEquals(3, profile.adapter.postList.size)
        // A second stop at the bottom while the next page is on its way asks for nothing more.
        dragUp(profile.postsList!!)
        dragUp(profile.postsList!!)
        // 3 + 2 = 5: the second page brings the last two posts, and the check at the end confirms
        // that nothing was appended afterwards.
        idleUntil { profile.adapter.postList.size == 5 }
        // Row 0 is a video post, so its tap starts the video viewer; row 4, the last of the second
        // page, is an image.
        val video = Robolectric.buildActivity(VideoViewActivity::class.java, tap(profile.postsList!!, 0)).setup().get()
        assertArrayEquals(media("mira-tv.mp4"), saved { video.downloadButton!!.performClick() }.readBytes())
        val image = Robolectric.buildActivity(ImageViewActivity::class.java, tap(profile.postsList!!, 4)).setup().get()
        assertArrayEquals(media("mira-lake.jpg"), saved { image.downloadButton!!.performClick() }.readBytes())
        // Opening viewers and downloading from them must leave the profile's list unchanged.
        assertEquals(5, profile.adapter.postList.size)
    }

    @Test
    fun aHighlightOnTheProfileOpensWithEachItemDownloading() {
        val profile = miraFromTheFeedTab()
        val viewer = Robolectric.buildActivity(HighlightsActivity::class.java, tap(profile.highlightsList!!, 0)).setup().get()
        // The viewer's title shows the highlight's name, not the user's.
        assertEquals("Travel", viewer.userNameText!!.text.toString())
        val pages = viewer.recyclerView!!
        idleUntil { pages.adapter!!.itemCount == 2 }
        for ((position, name) in listOf("mira-hl1.jpg", "mira-hl2.mp4").withIndex()) {
            // The pager binds a position only once it comes into view, so each page is waited for
            // before its button is used.
            idleUntil { pages.findViewHolderForAdapterPosition(position) != null }
            val page = pages.findViewHolderForAdapterPosition(position)!!.itemView
            assertArrayEquals(media(name), saved { page.findViewById<View>(R.id.btnDownload).performClick() }.readBytes())
            page.findViewById<View>(R.id.view3).performClick()
        }
    }

    @Test
    fun profilePictureDownloaderSavesTheSearchedUsersPicture() {
        // The downloader opens only after a login, so its search runs with a stored session.
        logIn()
        val downloader = Robolectric.buildActivity(InstagramDPDownloader::class.java, openFeature(R.string.title_dp_downloader)).setup().get()
        downloader.searchEditText!!.setText("mi")
        UserStart.idle()
        // With only two letters typed, the result list stays hidden even after the main looper has
        // idled.
        assertEquals(View.GONE, downloader.userSearchList!!.visibility)
        downloader.searchEditText!!.setText("mira")
        idleUntil { downloader.userSearchList!!.adapter != null }
        tap(downloader.userSearchList!!, 0)
        // The tapped result opens the picture dialog as a fragment of this activity, not as a new
        // activity, so the test looks for it among the activity's fragments.
        idleUntil { downloader.supportFragmentManager.fragments.any { it is ProfilePicDialog } }
        val sheet = downloader.supportFragmentManager.fragments.filterIsInstance<ProfilePicDialog>().single()
        // Waiting for downloadUrl means the dialog's details, including the follower count read
        // next, have loaded.
        idleUntil { sheet.downloadUrl.isNotEmpty() }
        assertEquals("1520", sheet.requireView().findViewById<android.widget.TextView>(R.id.tvFollowers).text.toString())
        assertArrayEquals(media("mira.jpg"), saved { sheet.requireView().findViewById<View>(R.id.btnDownload).performClick() }.readBytes())
    }

    /** Home's feed tab: log in from it, search "mira", tap the result; mira.shoots' profile. */
    private fun miraFromTheFeedTab(): IGFeedActivity {
        val home = UserStart.home()
        home.get().bottomNavigationView.selectedItemId = R.id.feeds
        val fragments = home.get().supportFragmentManager
        // Fragment transactions and their lifecycle run on the looper, so the feed fragment's
        // views are used only once it is resumed.
        idleUntil { fragments.fragments.any { it is FeedFragment && it.isResumed } }
        val feed = fragments.fragments.filterIsInstance<FeedFragment>().single()
        feed.requireView().findViewById<View>(R.id.btnLoginToInstagram).performClick()
        // follow picks up the login activity that the button started, and the sign-in happens on
        // it.
        UserStart.logIn(follow(InstagramLoginActivity::class.java).get())
        // Pausing and resuming home is the return from the login page; on this route no result is
        // sent back.
        home.pause().resume()
        // Typing in the feed's search field lists matching users, and row 0 is the profile being
        // searched for.
        feed.searchEditText!!.setText("mira")
        idleUntil { feed.feedRecyclerView!!.adapter != null }
        val profile = Robolectric.buildActivity(IGFeedActivity::class.java, tap(feed.feedRecyclerView!!, 0)).setup().get()
        idleUntil { profile.adapter.postList.isNotEmpty() }
        return profile
    }

    /** Scrolls to row [position] of [rows] and taps it; returns what it starts. */
    private fun tap(rows: RecyclerView, position: Int): android.content.Intent {
        // scrollToPosition only requests a layout; the row's holder exists once the looper has
        // laid it out, hence the wait.
        rows.scrollToPosition(position)
        idleUntil { rows.findViewHolderForAdapterPosition(position) != null }
        rows.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
        // Idling lets the click's handlers run, so the activity they start gets recorded.
        UserStart.idle()
        // Reading from the application's shadow catches starts made by any activity or fragment,
        // and taking the intent off the queue means the next tap returns its own.
        return shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
    }

    /** A finger drawn up over [list] and lifted, as a user scrolls it to its end. */
    private fun dragUp(list: View) {
        val start = SystemClock.uptimeMillis()
        val x = list.width / 2f
        // The finger moves from y=300 to 150 to 0, an upward drag of 300 pixels that scrolls the
        // list toward its end.
        val steps = listOf(MotionEvent.ACTION_DOWN to 300f, MotionEvent.ACTION_MOVE to 150f, MotionEvent.ACTION_MOVE to 0f, MotionEvent.ACTION_UP to 0f)
        // Event times are start plus 0, 500, 1000 and 1500 ms. The last argument of obtain is the
        // meta state, 0 here.
        steps.forEachIndexed { i, (action, y) -> list.dispatchTouchEvent(MotionEvent.obtain(start, start + i * 500L, action, x, y, 0)) }
    }

    /**
     * The path is relative to the directory the tests run in.
     */
    private fun media(name: String) = File("stubs/server/store/media/$name").readBytes()

    /** The file that [download] adds to the app's download folder. */
    private fun saved(download: () -> Unit): File {
        val folder = File(FileUtils.getDownloadPath(RuntimeEnvironment.getApplication()))
        // The names present before the click; anything that appears afterwards is the download.
        val before = folder.list()!!.toSet()
        // Saved files are named by the second: a new second for each download here.
        Thread.sleep(1000 - System.currentTimeMillis() % 1000)
        download()
        // A lambda, so the folder is listed afresh on every poll; names ending in .temp are not
        // counted.
        val new = { folder.listFiles()!!.filter { it.name !in before && !it.name.endsWith(".temp") } }
        idleUntil { new().isNotEmpty() }
        // single fails the test if the click produced more than one new file.
        return new().single()
    }
}
