/*
 * Shares a crash report as plain text when its view is clicked. The report is built from the app
 * name, the thread name, the version details and the full stack trace.
 */
package crash.report

import android.content.Intent
import android.view.View
import me.rajatdhamija.rsod.RedScreenOfDeathActivity

internal class ShareCrashClickListener(private val activity: RedScreenOfDeathActivity,
                            private val appData: AppData,
                            private val threadName: String,
                            private val throwable: Throwable) : View.OnClickListener {

    override fun onClick(view: View) {
        val intent = Intent()
        intent.action = Intent.ACTION_SEND
        // For a crash on the thread named main, the first line reads "<app name> Crashed Thread:
        // main thread".
        intent.putExtra(Intent.EXTRA_TEXT,
                "${appData.name} Crashed Thread: $threadName thread\n"+
                "Version code: ${appData.versionCode}\n" +
                "Version name: ${appData.versionName}\n" +
                "Stack Trace:\n" +
                "${throwable.stackTraceToString()}")
        intent.type = "text/plain"
        // The null title leaves the chooser with its default heading.
        val shareIntent = Intent.createChooser(intent, null)
        activity.startActivity(shareIntent)
    }
}
