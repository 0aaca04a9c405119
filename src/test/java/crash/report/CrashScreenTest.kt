package crash.report

import me.rajatdhamija.rsod.RedScreenOfDeathActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The crash screen, as a debug build's uncaught-exception handler opens it. */
@RunWith(RobolectricTestRunner::class)
class CrashScreenTest {

    @Test
    fun aCrashOpensTheRedScreenWithTheThrowableAndTheAppsVersion() {
        val app = RuntimeEnvironment.getApplication()
        val crash = IllegalStateException("boom")
        RedScreenCrashReporter(app).reportCrash(Thread("worker"), crash)
        val intent = shadowOf(app).nextStartedActivity
        assertEquals(RedScreenOfDeathActivity::class.java.name, intent.component!!.className)
        assertSame(crash, intent.getSerializableExtra("com.example.redscreenofdeath.THROWABLE"))
        assertEquals("worker", intent.getStringExtra("com.example.redscreenofdeath.THREAD"))
        val appData = intent.getParcelableExtra<AppData>("com.example.redscreenofdeath.APP_DATA")!!
        assertEquals(listOf("1.0", "1"), listOf(appData.versionName, appData.versionCode))
    }
}
