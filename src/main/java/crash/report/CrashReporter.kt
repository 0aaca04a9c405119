/*
 * Declares a single reportCrash operation that takes the crashing thread and its throwable.
 * Implementations may throw NameNotFoundException when looking up package information.
 */
package crash.report

import android.content.pm.PackageManager

internal interface CrashReporter {

    @Throws(PackageManager.NameNotFoundException::class)
    fun reportCrash(thread: Thread, throwable: Throwable)
}
