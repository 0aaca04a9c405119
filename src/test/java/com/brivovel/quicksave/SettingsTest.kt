/*
 * Tests the settings screen opened from home: dark mode changing home's background, a chosen
 * language restarting the app through the splash in Spanish, and logging out after a Google login.
 * Each test starts from UserStart.home and moves on with follow, which requires that the last step
 * started exactly the named activity. The h1400dp qualifier gives a tall screen, so every row that
 * tap and rows search for by text is laid out.
 */
package com.brivovel.quicksave

import android.graphics.drawable.ColorDrawable
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import app.downloads.PrefsStore
import app.ui2.HomeFragment
import app.ui2.LanguageDialog
import com.brivovel.quicksave.UserStart.follow
import com.brivovel.quicksave.UserStart.idle
import com.brivovel.quicksave.UserStart.rows
import com.brivovel.quicksave.UserStart.tap
import com.brivovel.quicksave.fragment.SettingsFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** Settings, opened from home's settings icon (on a screen tall enough to show every row). */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h1400dp")
class SettingsTest {

    /**
     * Clearing before and after keeps the dark mode, language and login flags out of other tests.
     */
    @Before @After
    fun freshInstall() = UserStart.freshInstall()

    /**
     * follow requires that the icon tap started SettingsFragment, and it returns that screen
     * already set up and idled.
     */
    private fun openSettings(home: HomeActivity): SettingsFragment {
        home.findViewById<View>(R.id.ivLock).performClick()
        return follow(SettingsFragment::class.java).get()
    }

    @Test
    fun darkModeTogglesAndHomeFollows() {
        val home = UserStart.home()
        val root = home.get().supportFragmentManager.fragments.filterIsInstance<HomeFragment>().single().root!!
        val settings = openSettings(home.get())
        // Each pass taps the toggle once, so the first pass expects the secondary background and
        // the second the dark one, both after a pause and resume of home.
        for (bg in listOf(R.color.colorSecondaryBg, R.color.darkBg)) {
            tap(settings, "Dark mode")
            home.pause().resume()
            assertEquals(ContextCompat.getColor(settings, bg), (root.background as ColorDrawable).color)
        }
    }

    @Test
    fun aLanguageChosenRestartsTheAppInIt() {
        val settings = openSettings(UserStart.home().get())
        tap(settings, "Change language")
        val languages = follow(LanguageActivity::class.java).get()
        tap(languages, "Spanish")
        // single() requires that the language screen holds exactly one fragment, the dialog the
        // tap opened.
        val dialog = languages.supportFragmentManager.fragments.single() as LanguageDialog
        dialog.requireView().findViewById<View>(R.id.btnChangeLanguage).performClick()
        // finishAffinity closes the whole task on a device; Robolectric marks only this screen.
        assertTrue(languages.isFinishing)
        follow(SplashActivity::class.java)
        // Three seconds of looper time cover the splash's wait before it starts home, as in
        // UserStart.home.
        idle(3000)
        val home = follow(HomeActivity::class.java).get()
        assertEquals("es", home.resources.configuration.locales[0].language)
    }

    @Test
    fun logoutRestartsTheAppWithoutTheGoogleAccount() {
        // A use of the hashtag generator (HashTagActivity.consumeUsage) marks the Google login.
        UserStart.home(Intent().putExtra("screen_name", "HASHTAG_GENERATOR"))
        val generator = follow(HashTagActivity::class.java).get()
        // Waits until the generator shows one remaining use before searching, so the search runs
        // after that count has loaded.
        idleUntil { generator.hashtagUsesRemaining == 1 }
        generator.findViewById<TextView>(R.id.etQuery).text = "Sunset"
        generator.findViewById<View>(R.id.ivSearch).performClick()
        idleUntil { PrefsStore.getInstance().getBoolean("IS_GOOGLE_LOGGED_IN") }
        val settings = openSettings(UserStart.home().get())
        tap(settings, "Log out")
        idle(300)
        assertTrue(settings.isFinishing)
        follow(SplashActivity::class.java)
        idle(3000)
        // After the restart, the settings screen must show no Log out row.
        assertTrue(rows(openSettings(follow(HomeActivity::class.java).get()), "Log out").isEmpty())
    }
}
