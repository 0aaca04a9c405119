/*
 * Calls RedScreenCrashReporter.reportCrash directly with a named thread and an exception, then
 * checks the intent it starts. The intent must open the red screen activity and carry the very
 * throwable, the thread name and the app's version. The screen is then opened with that intent,
 * and Share must send all three in its text.
 */
package crash.report

import android.content.Intent
import android.widget.Button
import com.brivovel.quicksave.UserStart
import me.rajatdhamija.rsod.RedScreenOfDeathActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The crash screen, as a debug build's uncaught-exception handler opens it. */
@RunWith(RobolectricTestRunner::class)
class CrashScreenTest {

    @Test
    fun aCrashOpensTheRedScreenWhoseShareSendsTheThrowableAndTheAppsVersion() {
        val app = RuntimeEnvironment.getApplication()
        val crash = IllegalStateException("boom")
        RedScreenCrashReporter(app).reportCrash(Thread("worker"), crash)
        val intent = shadowOf(app).nextStartedActivity
        assertEquals(RedScreenOfDeathActivity::class.java.name, intent.component!!.className)
        assertSame(crash, intent.getSerializableExtra("com.example.redscreenofdeath.THROWABLE"))
        assertEquals("worker", intent.getStringExtra("com.example.redscreenofdeath.THREAD"))
        val appData = intent.getParcelableExtra<AppData>("com.example.redscreenofdeath.APP_DATA")!!
        assertEquals(listOf("1.0", "1"), listOf(appData.versionName, appData.versionCode))
        // Share on the crash screen sends the crash as text through a chooser.
        val screen = Robolectric.buildActivity(RedScreenOfDeathActivity::class.java, intent).setup().get()
        // single { it is Button } picks the button among the views whose text contains Share,
        // failing if there are none or several.
        UserStart.rows(screen, "Share").single { it is Button }.performClick()
        val chooser = shadowOf(screen).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val text = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getStringExtra(Intent.EXTRA_TEXT)!!
        // Each part is passed as the assert message, so a failure names the missing piece.
        for (part in listOf("Crashed Thread: worker", "Version name: 1.0", "IllegalStateException: boom")) assertTrue(part, part in text)
    }
}
