/*
 * Plays several devices against one Firestore store under Robolectric. Each start is a new process
 * on a given device id, logins use cookie strings, and grid saves earn points. The board, the gold
 * grant and the referral count are checked against those points. Helpers make the same taps a user
 * does, while document reads the store directly to confirm what the app wrote. Every test begins
 * and ends with no calls under way, cleared preferences and reset in-memory state.
 */
package com.brivovel.quicksave

import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.ads.InterstitialHelper
import app.downloads.PrefsStore
import app.ui.AppConstants
import app.ui.adapter.FeatureAdapter
import app.ui.adapter.MediaPagerAdapter
import app.ui2.PremiumDialog
import app.ui2.ShareDialog
import com.google.firebase.firestore.DocumentSnapshot
import com.google.firebase.firestore.FirebaseFirestore
import okhttp3.OkHttpClient
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.util.concurrent.CopyOnWriteArrayList
import java.util.logging.Handler
import java.util.logging.LogRecord
import java.util.logging.Logger

/** Points, the leaderboard, referrals and premium, with the operator's data of the Firestore seed. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
class InstaBoardTest {

    @Before @After
    fun freshInstall() {
        // calls a start left under way end first, as they would before the app is reinstalled
        idleUntil { Thread.getAllStackTraces().keys.none { it.name.startsWith("OkHttp http") } && shadowOf(Looper.getMainLooper()).isIdle }
        UserStart.freshInstall()
        // Static state survives from test to test in one JVM, so it is reset as well.
        newProcess()
    }

    @Test
    fun boardShowsPodiumListOwnScoreAndRefreshes() {
        // Two other new installs at 25 points a grid: one account saves 3 grids (75), the other
        // saves 1 (25).
        play("b0a1d2e3f4051607", MIRA, grids = 3)
        play("c1d2e3f405160718", THEO, grids = 1)
        // This device logs in with the second account and saves 2 grids for 50. Rows are kept per
        // device, so that account holds two rows.
        val home = start(OWN, fresh = true)
        logInFromBoard(home, THEO)
        repeat(2) { saveGrid(home) }
        val board = board(home)
        idleUntil { text(board, R.id.tvMyScore) == "50" }
        // Three rows fill the podium exactly, so the list under it is empty.
        assertEquals(listOf("Mira Holm", "75", "Theo Brand", "50", "Theo Brand", "25"), podium(board))
        assertEquals(0, board.findViewById<RecyclerView>(R.id.rvLeaderBoard).adapter!!.itemCount)
        assertEquals("Scores refresh every hour", text(board, R.id.ivRefreshTime))

        // A fourth device on the first account saves 4 grids, giving 100 points and first place.
        play("d2e3f40516071829", MIRA, grids = 4)
        pullToRefresh(board.findViewById(R.id.swipeLeaderboard))
        idleUntil { podium(board)[1] == "100" }
        // Now 100, 75 and 50 fill the podium, which pushes the 25 row into the list at place 4;
        // this device's own score stays 50.
        assertEquals(listOf("Mira Holm", "100", "Mira Holm", "75", "Theo Brand", "50"), podium(board))
        val rows = board.findViewById<RecyclerView>(R.id.rvLeaderBoard)
        idleUntil { rows.findViewHolderForAdapterPosition(0) != null }
        val row = rows.findViewHolderForAdapterPosition(0)!!.itemView
        assertEquals(listOf("4", "Theo Brand", "Score: 25"), listOf(R.id.tvPosition, R.id.tvName, R.id.tvPoints).map { text(row, it) })
        assertEquals("50", text(board, R.id.tvMyScore))
    }

    @Test
    fun gridsEarnTheRulesPointsAndTheThresholdGrantsGold() {
        val home = start(OWN, fresh = true)
        logInFromBoard(home, THEO)
        // At 25 a grid, one save stays under the gold threshold and shows no PremiumDialog; the
        // second save reaches 50 and grants gold.
        val first = saveGrid(home)
        assertEquals(25L, document("leaderboard", OWN).getLong("score"))
        assertTrue(first.supportFragmentManager.fragments.none { it is PremiumDialog })
        val second = saveGrid(home)
        assertEquals(50L, document("leaderboard", OWN).getLong("score"))
        assertTrue(second.supportFragmentManager.fragments.single { it is PremiumDialog }.isVisible)
        // The grant is written to gold_users under the device id.
        assertEquals(true, document("gold_users", OWN).getBoolean("is_gold_member"))
        // the member's next start reads the expiry date the grant wrote
        start(OWN)
        // After the grant, the start sets currentUserName to "true"; the free user in the buy test
        // gets "false".
        assertEquals("true", AppConstants.currentUserName)
    }

    @Test
    fun aRuleWithoutATypeLeavesTheOthersInForce() {
        // A rule document with points, title, occurrence and action, but no type field.
        FirebaseFirestore.getInstance().collection("point-system").document("follow")
            .set(mapOf("points" to 100L, "title" to "Follow us", "occurence" to "Once", "action" to "Follow Us"))
        val home = start(OWN, fresh = true)
        logInFromBoard(home, THEO)
        saveGrid(home)
        // Still 25: the grid rule applies, and the rule without a type adds nothing.
        assertEquals(25L, document("leaderboard", OWN).getLong("score"))
    }

    @Test
    fun logInLeavesNoSessionOrProfileInTheLog() {
        // A thread-safe list, since messages can be published from OkHttp's call threads.
        val lines = CopyOnWriteArrayList<String>()
        val handler = object : Handler() {
            override fun publish(record: LogRecord) { lines.add(record.message) }
            override fun flush() {}
            override fun close() {}
        }
        val log = Logger.getLogger(OkHttpClient::class.java.name)
        log.addHandler(handler)
        try {
            logInFromBoard(start(OWN, fresh = true), THEO)
        } finally {
            // Removed in finally, so later tests do not collect into it.
            log.removeHandler(handler)
        }
        // The profile request itself must appear, which shows the handler saw the login's traffic.
        // No line may carry the session id or the display name.
        assertTrue(lines.any { it.startsWith("--> GET https://www.instagram.com/theo.trails/") })
        assertTrue(lines.none { "sess-1002" in it || "Theo Brand" in it })
    }

    @Test
    fun fiveFirstRunsFromTheLinkMakeTheReferrerGoldOnTheFifth() {
        val home = start(OWN, fresh = true)
        home.findViewById<View>(R.id.ivShareApp).performClick()
        UserStart.idle()
        val sheet = home.supportFragmentManager.fragments.filterIsInstance<ShareDialog>().single()
        // The first line of the share text is the invite link.
        val link = Uri.parse(sheet.shareText.lines().first())
        // Five new installs open the link, and the referrer is checked as still free before each
        // one, so gold can come only with the fifth. Device ids are the 15-character prefix plus
        // the friend's number.
        for (friend in 1..5) {
            assertFalse(document("gold_users", OWN).exists())
            start("f00d00000000000$friend", Intent(Intent.ACTION_VIEW, link), fresh = true)
        }
        // The count is stored under the referrer's device id.
        assertEquals(5L, document("referrals", OWN).getLong("referral_count"))
        start(OWN)
        assertEquals("true", AppConstants.currentUserName)
    }

    @Test
    fun buyEndsUnpaidAndTheUserStaysFreeAndSeesAds() {
        val home = start(OWN, fresh = true)
        home.findViewById<View>(R.id.ivPremium).performClick()
        val premium = UserStart.follow(PremiumActivity::class.java).get()
        // Waits for the price to load before buying.
        idleUntil { text(premium.window.decorView, R.id.tvAmount) == "$1.99 (Lifetime)" }
        premium.findViewById<View>(R.id.btnBuy).performClick()
        UserStart.idle()
        // The purchase does not complete, so no gold document is written and the next start is
        // free.
        assertFalse(document("gold_users", OWN).exists())
        start(OWN)
        assertEquals("false", AppConstants.currentUserName)
        // A free user gets the interstitial loaded at start.
        assertTrue(InterstitialHelper.interstitialAd!!.isLoaded)
    }

    private companion object {
        const val OWN = "a1b2c3d4e5f60718"
        /**
         * Cookie strings of two accounts; their session and user id values differ.
         */
        const val THEO = "sessionid=sess-1002-7f3a9c; ds_user_id=1002"
        const val MIRA = "sessionid=sess-1001-2c8e4b; ds_user_id=1001"
    }

    /** The app's in-memory state as a new process has it. */
    private fun newProcess() {
        AppConstants.currentUserName = ""
        AppConstants.currentUserId = ""
        // These are new objects rather than cleared ones, so anything still holding the old
        // collections keeps their contents.
        AppConstants.itemCache = LinkedHashMap()
        AppConstants.history = arrayListOf()
        AppConstants.cacheMap = hashMapOf()
        // Set to null, so the next start has to load an ad itself.
        InterstitialHelper.interstitialAd = null
    }

    /** [device] starts the app in a new process from the launcher or [launch]'s link; a new install when [fresh]. */
    private fun start(device: String, launch: Intent = Intent(), fresh: Boolean = false): HomeActivity {
        newProcess()
        // commit writes synchronously, so the start below reads empty preferences. PrefsStore must
        // already hold a context, or the !! throws.
        if (fresh) PrefsStore.getInstance().context!!.getSharedPreferences("QUICKSAVEDONLOADER", 0).edit().clear().commit()
        return UserStart.home(launch, device).get()
    }

    /** A new install on [device] logs in from the board with [cookies] and saves [grids] nine grids. */
    private fun play(device: String, cookies: String, grids: Int) {
        val home = start(device, fresh = true)
        logInFromBoard(home, cookies)
        // Each grid adds 25 to this device's row.
        repeat(grids) { saveGrid(home) }
    }

    /** The board tab, once shown. */
    private fun board(home: HomeActivity): View {
        home.findViewById<View>(R.id.instaBoard).performClick()
        // Index 3 is the board page, matching the bottom bar's fourth item.
        val board = (home.viewPager.adapter as MediaPagerAdapter).fragments[3]
        idleUntil { board.isResumed }
        return board.requireView()
    }

    /** The board tab's login button and the login page; back on home once the profile's row is stored. */
    private fun logInFromBoard(home: HomeActivity, cookies: String) {
        board(home).findViewById<View>(R.id.btnLoginToInstagram).performClick()
        UserStart.logIn(UserStart.follow(InstagramLoginActivity::class.java).get(), cookies)
        // Waits until the device's leaderboard row has instagram_name, which the profile fetch
        // writes after login.
        idleUntil { document("leaderboard", home.deviceId).getString("instagram_name") != null }
        // Goes back to the home tab, where saveGrid finds the tiles.
        home.findViewById<View>(R.id.home).performClick()
    }

    /** Home's nine-grid tile, then Save on the grid screen. */
    private fun saveGrid(home: HomeActivity): GridActivity {
        // The ?. lets the wait go on while the tile list is not in the view tree yet.
        idleUntil { home.findViewById<View>(R.id.rvFeatures)?.isShown == true }
        val tiles = home.findViewById<RecyclerView>(R.id.rvFeatures)
        // The tile is found by its title, not a fixed index, so the tile order can change.
        val position = (tiles.adapter as FeatureAdapter).features.indexOfFirst { it.name == home.getString(R.string.title_nine_grid) }
        tiles.scrollToPosition(position)
        idleUntil { tiles.findViewHolderForAdapterPosition(position) != null }
        tiles.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
        val grid = UserStart.follow(GridActivity::class.java).get()
        grid.findViewById<View>(R.id.btnSaveToGallery).performClick()
        UserStart.idle()
        return grid
    }

    /**
     * A finger drawn down the list from its top. The layout calls its listener at the end of the
     * spinner's animation, whose frames Robolectric does not run: the test calls it then.
     */
    private fun pullToRefresh(swipe: SwipeRefreshLayout) {
        val time = SystemClock.uptimeMillis()
        // One press at y 10, moves to 300 and 900, then a release: far enough down for the layout
        // to start refreshing.
        for ((action, y) in listOf(MotionEvent.ACTION_DOWN to 10f, MotionEvent.ACTION_MOVE to 300f, MotionEvent.ACTION_MOVE to 900f, MotionEvent.ACTION_UP to 900f)) {
            swipe.dispatchTouchEvent(MotionEvent.obtain(time, time, action, 100f, y, 0))
        }
        assertTrue(swipe.isRefreshing)
        // mListener is the layout's private field that holds the listener set on it.
        val listener = SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }
        (listener.get(swipe) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
        // Waits for the app to end the refresh when its reload is done.
        idleUntil { !swipe.isRefreshing }
    }

    /**
     * The podium's texts in order: name, then score, for places 1, 2 and 3.
     */
    private fun podium(board: View) = listOf(R.id.tvUserName1, R.id.tvScore1, R.id.tvUserName2, R.id.tvScore2, R.id.tvUserName3, R.id.tvScore3)
        .map { text(board, it) }

    private fun text(view: View, id: Int) = view.findViewById<TextView>(id).text.toString()

    /**
     * Reads result from the get() task without waiting, so the read must already be complete when
     * it returns.
     */
    private fun document(collection: String, id: String): DocumentSnapshot =
        FirebaseFirestore.getInstance().collection(collection).document(id).get().result
}
