/*
 * Once installed as a thread's uncaught-exception handler, it lets reporter.reportCrash run to its
 * end first, because killing the process right afterwards stops anything still pending.
 */
package crash.report

import android.os.Process
import kotlin.system.exitProcess

/**
 * Default handler for uncaught exceptions: the reporter opens the crash screen, then this process
 * ends.
 */
internal class CrashExceptionHandler(private val reporter: CrashReporter) : Thread.UncaughtExceptionHandler {
    override fun uncaughtException(thread: Thread, throwable: Throwable) {
        reporter.reportCrash(thread, throwable)
        Process.killProcess(Process.myPid())
        exitProcess(10)
    }
}
