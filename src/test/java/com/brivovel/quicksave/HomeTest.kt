/*
 * Each test builds screens through Robolectric from the intents the app itself makes, with
 * openFeature for tiles and UserStart for home, and checks what they show or start next. Waits
 * poll with idleUntil. freshInstall runs both before and after every test, so files and stored
 * state left by one test reach neither the next test nor another test class.
 */
package com.brivovel.quicksave

import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.net.Uri
import android.view.View
import android.webkit.WebView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import app.games.GamesMap
import app.ui.AppConstants
import com.brivovel.quicksave.UserStart.follow
import com.brivovel.quicksave.fragment.SettingsFragment
import com.brivovel.quicksave.fragment.WhatsAppDownloaderActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File

/** Home as the launcher opens it: its feature tiles, the games page, the status saver, its score card, a notification's screen, the games catalogue. */
@RunWith(RobolectricTestRunner::class)
class HomeTest {

    @Before @After
    fun freshInstall() = UserStart.freshInstall()

    @Test
    fun eachFeatureTileOpensItsScreen() {
        // Maps each tile's title string to the screen that tile must open.
        val tiles = mapOf<Int, Class<out Activity>>(
            R.string.titile_best_hashtags to CaptionHashtagActivity::class.java,
            R.string.title_story_downlaoder to StoryActivity::class.java,
            R.string.title_no_crop_post to NoCropPostActivity::class.java,
            R.string.title_nine_grid to GridActivity::class.java,
            R.string.title_whatsapp_status_saver to WhatsAppDownloaderActivity::class.java,
            R.string.title_dp_downloader to InstagramDPDownloader::class.java
        )
        for ((title, screen) in tiles) {
            val intent = openFeature(title)
            // The intent must name the screen, and setup must then build that screen without
            // throwing.
            assertEquals(screen.name, intent.component!!.className)
            Robolectric.buildActivity(screen, intent).setup()
        }
        // The one tile without a screen of its own: Profile Stalker opens the feeds tab.
        val home = UserStart.home().get()
        UserStart.tap(home, "Profile Stalker")
        assertEquals(1, home.viewPager.currentItem)
        assertEquals(R.id.feeds, home.bottomNavigationView.selectedItemId)
    }

    @Test
    fun theGamesTileOpensTheGamesPageWhichKeepsGameLinksAndHandsOthersOn() {
        val games = Robolectric.buildActivity(GamezopActivity::class.java, openFeature(R.string.title_games)).setup().get()
        val page = games.findViewById<WebView>(R.id.webView)
        assertEquals("https://www.gamezop.com/?id=GAMEZOP_PARTNER_ID", shadowOf(page).lastLoadedUrl)
        shadowOf(games).clearNextStartedActivities() // home's own requests
        val client = shadowOf(page).webViewClient
        // A browser is installed to take the links that leave the games, also of a host that only holds the games' name.
        for (outside in listOf("https://example.org/news", "https://www.playgamezop.com/news")) {
            // Each outside link gets an activity that resolves it, so handing it on has a target.
            shadowOf(games.packageManager).addResolveInfoForIntent(Intent(Intent.ACTION_VIEW, Uri.parse(outside)),
                ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "org.browser"; name = "Browser" } })
            // true means the web view does not load the link itself; the link leaves as an
            // ACTION_VIEW intent instead.
            assertTrue(client.shouldOverrideUrlLoading(page, outside))
            val handedOn = shadowOf(games).nextStartedActivity
            assertEquals(listOf(Intent.ACTION_VIEW, outside), listOf(handedOn.action, handedOn.dataString))
        }
        val game = "https://www.gamezop.com/g/blockfall"
        // A game link is overridden too, but it is loaded in the same page and nothing is started.
        assertTrue(client.shouldOverrideUrlLoading(page, game))
        assertEquals(game, shadowOf(page).lastLoadedUrl)
        assertNull(shadowOf(games).nextStartedActivity)
    }

    @Test
    fun theStatusSaverShowsItsWhatsAppHelpUntilStatusesArriveThenOnlyTheStatuses() {
        val statuses = File(AppConstants.whatsappStatusPath)
        statuses.deleteRecursively() // WhatsApp has shown no status yet
        val saver = Robolectric.buildActivity(WhatsAppDownloaderActivity::class.java, openFeature(R.string.title_whatsapp_status_saver)).setup()
        // Shows one page without animation, idles 2 s so the tab can load, and returns the
        // fragment's view. "f" + position is the tag FragmentStateAdapter gives items with default
        // ids.
        val page = { position: Int ->
            saver.get().findViewById<ViewPager2>(R.id.view_pager).setCurrentItem(position, false)
            UserStart.idle(2000)
            saver.get().supportFragmentManager.findFragmentByTag("f$position")!!.requireView()
        }
        for (tab in (0..1).map(page)) { // images, videos
            assertEquals(View.GONE, tab.findViewById<View>(R.id.animation_view).visibility)
            assertEquals(View.VISIBLE, tab.findViewById<View>(R.id.llWhatsapp).visibility)
        }
        // The files are copied from the stub media, relative to the working directory.
        statuses.mkdirs()
        File("stubs/server/store/media/mira-lake.jpg").copyTo(File(statuses, "a.jpg"))
        File("stubs/server/store/media/mira-reel.mp4").copyTo(File(statuses, "b.mp4"))
        // Each tab is shown again after the files exist, so its content is checked as it looks
        // now.
        for (tab in (0..1).map(page)) {
            assertEquals(View.GONE, tab.findViewById<View>(R.id.llWhatsapp).visibility)
            assertTrue(tab.findViewById<RecyclerView>(R.id.rvImages).adapter!!.itemCount > 0)
        }
    }

    @Test
    fun aNotificationsScreenNameOpensThatScreenThroughTheSplash() {
        UserStart.home(Intent().putExtra("screen_name", "SETTINGS"))
        // There is no assertion of its own: the test passes when follow finds SettingsFragment.
        follow(SettingsFragment::class.java)
    }

    @Test
    fun theSplashFillsTheGamesByCategoryFromTheCatalogue() {
        // The map outlives a test, so it is emptied to see this start fill it.
        GamesMap.gamesMap.clear() // as a new process has it
        UserStart.home()
        idleUntil { GamesMap.gamesMap.isNotEmpty() }
        // Compared by game code; each category's list keeps the catalogue's order.
        val codes = GamesMap.gamesMap.mapValues { (_, games) -> games.map { it.code } }
        assertEquals(mapOf("Puzzle & Logic" to listOf("blockfall", "tilematch"), "Sports & Racing" to listOf("roadrush"), "Arcade" to listOf("skyhop")), codes)
    }

    @Test
    fun aLoggedInUserWithALeaderboardRowSeesTheScoreCard() {
        UserStart.home().get().findViewById<View>(R.id.llLoginInstagram).performClick()
        UserStart.logIn(follow(InstagramLoginActivity::class.java).get())
        // The next start fetches the profile, which writes the user's leaderboard row; home shows
        // it when the user comes back to it (and lays out the score's fill behind it).
        val home = UserStart.home()
        val score = home.get().findViewById<TextView>(R.id.tvScore)
        // Every poll pauses and resumes home again, so the check repeats until the fetched row has
        // arrived.
        idleUntil { home.pause().resume(); score.text.startsWith("Score:") }
        assertTrue(home.get().maxScore > 0)
        // Example: 50 points against a maximum of 100 must read "Score: 50/100".
        assertTrue(score.text.matches(Regex("Score: \\d+/${home.get().maxScore}")))
    }
}
