/*
 * Drives one cold start under Robolectric with native graphics. It checks the application class,
 * lets the splash's posted work run on the paused main looper, and builds home from the intent the
 * splash started. It then walks the bottom bar to prove that each item moves the pager to its
 * page, and draw saves the decor view after each stage.
 */
package com.brivovel.quicksave

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.provider.Settings
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.bottomnavigation.BottomNavigationView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.io.File
import java.time.Duration

/**
 * The app's start as a user makes it: MyApp, the splash, then home with its four tabs. Each screen
 * it reaches is drawn to target/screens/<name>.png.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppStartTest {

    @Test
    fun splashOpensHomeWithItsFourTabs() {
        val app = RuntimeEnvironment.getApplication()
        assertTrue(app is MyApp)
        // A device always has an id; Robolectric's has none until one is set.
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718")

        // setup() takes the splash through create, start, resume and a first layout, so draw has a
        // window with a size.
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        draw(splash, "splash")
        // The main looper is paused. idleFor moves its clock three simulated seconds and runs what
        // the splash posted within that time, which must include starting home.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        val next = shadowOf(splash).nextStartedActivity
        assertEquals(HomeActivity::class.java.name, next.component!!.className)
        assertTrue(splash.isFinishing)

        // Home is built from the started intent itself, so it gets whatever extras the splash put
        // on it.
        val home = Robolectric.buildActivity(HomeActivity::class.java, next).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        val bottomBar = home.findViewById<BottomNavigationView>(R.id.bottom_navigation)
        val pager = home.findViewById<ViewPager2>(R.id.view_pager)
        assertEquals(4, bottomBar.menu.size())
        assertEquals(4, pager.adapter!!.itemCount)
        draw(home, "home")

        val tabs = listOf(R.id.home, R.id.feeds, R.id.downloads, R.id.instaBoard)
        // The walk goes from the last tab to the first, so even page 0, already selected at start,
        // is reached by a real change and its assertion can fail.
        for ((page, tab) in tabs.withIndex().reversed()) {
            bottomBar.selectedItemId = tab
            shadowOf(Looper.getMainLooper()).idle()
            assertEquals(page, pager.currentItem)
            draw(home, "home-tab$page")
        }
    }

    private fun draw(activity: Activity, name: String) {
        val view = activity.window.decorView
        // A window that has not been laid out has width or height 0, and createBitmap rejects
        // that.
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        // The path is relative to the test's working directory; mkdirs does nothing when the
        // folder already exists.
        val dir = File("target/screens").apply { mkdirs() }
        File(dir, "$name.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }
}
