/*
 * Reports a crash by reading the app's label, version name and version code, packing them into an
 * AppData. It then starts RedScreenOfDeathActivity in a fresh task with the thread name, throwable
 * and AppData as extras.
 */
package crash.report

import android.app.Application
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import me.rajatdhamija.rsod.RedScreenOfDeathActivity

internal class RedScreenCrashReporter(private val application: Application) : CrashReporter {

    @Suppress("DEPRECATION")
    @Throws(PackageManager.NameNotFoundException::class)
    override fun reportCrash(thread: Thread, throwable: Throwable) {
        val packageManager = application.packageManager
        // This throws NameNotFoundException if the package cannot be found, and reportCrash passes
        // the exception on to its caller.
        val packageInfo = packageManager.getPackageInfo(application.packageName, 0)
        val appName: String = packageManager.getApplicationLabel(application.applicationInfo).toString()
        val versionName = packageInfo.versionName!!
        // From Android P, longVersionCode combines the major version with the version code;
        // earlier releases only offer the deprecated int versionCode.
        val versionCode = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P)
            packageInfo.longVersionCode.toString() else packageInfo.versionCode.toString();
        val appData = AppData(appName, versionName, versionCode);
        val intent = Intent(application, RedScreenOfDeathActivity::class.java);
        // The receiving activity must read these same extra keys.
        intent.putExtra("com.example.redscreenofdeath.THREAD", thread.name);
        intent.putExtra("com.example.redscreenofdeath.THROWABLE", throwable);
        intent.putExtra("com.example.redscreenofdeath.APP_DATA", appData);
        // NEW_TASK is needed to start an activity from the Application context, and CLEAR_TASK
        // removes the existing task so that only the crash screen remains.
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NO_ANIMATION;
        application.startActivity(intent);
    }

}
