/*
 * Shared steps for starting the app as a user does and moving between screens as the system would.
 * freshInstall clears state, and tests call it before and after each run. home sets the device id
 * and storage folder, builds the splash with the launch extras, advances through its wait and
 * hands over to follow. follow builds whichever activity was started last. Every step idles the
 * main looper so work posted by the previous screen runs before the next one is inspected.
 */
package com.brivovel.quicksave

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.provider.Settings
import android.view.View
import android.webkit.CookieManager
import androidx.recyclerview.widget.RecyclerView
import app.downloads.PrefsStore
import app.ui.AppConstants
import com.google.firebase.firestore.FirebaseFirestore
import org.junit.Assert.assertEquals
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowEnvironment
import java.io.File
import java.time.Duration

/** The steps the tests share: a fresh install, the start from the launcher, the screens that follow. */
object UserStart {

    /** What a new install has: no preferences and an empty store (both outlive a test here). */
    fun freshInstall() {
        // commit writes at once rather than in the background, so the next test reads empty
        // preferences.
        PrefsStore.getInstance().context!!.getSharedPreferences("QUICKSAVEDONLOADER", 0).edit().clear().commit()
        FirebaseFirestore.getInstance().clearPersistence()
    }

    /** Launcher (with the launch intent's extras) -> splash -> home after its 3 s. */
    fun home(launch: Intent = Intent(), device: String = "a1b2c3d4e5f60718"): ActivityController<HomeActivity> {
        val app = RuntimeEnvironment.getApplication()
        // A device always has an id; Robolectric's has none until one is set.
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, device)
        // A device keeps one shared storage; Robolectric makes one a test, while AppConstants keeps the first.
        ShadowEnvironment.setExternalStorageDirectory(File(AppConstants.gramzyPath).parentFile!!.toPath())
        Robolectric.buildActivity(SplashActivity::class.java, launch.setClass(app, SplashActivity::class.java)).setup()
        // 3000 ms of looper time covers the splash's delay; follow then fails if anything but
        // HomeActivity was started.
        idle(3000)
        return follow(HomeActivity::class.java)
    }

    /** The screen the last step started, which must be of [type], as the system would show it. */
    fun <T : Activity> follow(type: Class<T>): ActivityController<T> {
        val intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        // Fails when another class was started, naming both. When nothing was started, the intent
        // is null and the component access throws first.
        assertEquals(type.name, intent.component!!.className)
        // setup runs create, start, post-create, resume and visible; idle then runs what those
        // posted.
        return Robolectric.buildActivity(type, intent).setup().also { idle() }
    }

    /**
     * The browser's part of [login]'s page for theo.trails of the server's sample store: the page
     * sets the session cookies and finishes loading; then the screen stores them and closes.
     */
    fun logIn(login: InstagramLoginActivity, cookies: String = "sessionid=sess-1002-7f3a9c; ds_user_id=1002") {
        // Each name=value pair is set on its own, then onPageFinished is called by hand; the wait
        // ends once the login screen is finishing.
        cookies.split("; ").forEach { CookieManager.getInstance().setCookie("https://www.instagram.com/", it) }
        shadowOf(login.webView).webViewClient.onPageFinished(login.webView, "https://www.instagram.com/")
        idleUntil { login.isFinishing }
    }

    /** The views of [screen] that show [text]. */
    fun rows(screen: Activity, text: String) =
        ArrayList<View>().also { screen.window.decorView.findViewsWithText(it, text, View.FIND_VIEWS_WITH_TEXT) }

    /** Taps the list row that shows [text]. */
    fun tap(screen: Activity, text: String) {
        var row = rows(screen, text).single()
        // Climbs from the matching text view to the RecyclerView's direct child, so the click goes
        // to the whole row. A view outside any list ends in a cast failure once its parent is no
        // longer a View.
        while (row.parent !is RecyclerView) row = row.parent as View
        row.performClick()
        idle()
    }

    /**
     * With 0 ms, only tasks already due run; a larger value also advances the looper clock and
     * runs delayed tasks up to then.
     */
    fun idle(millis: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))
}
