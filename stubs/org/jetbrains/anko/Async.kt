// Stand-in for Anko's doAsync (org.jetbrains.anko:anko-commons): runs the block on a worker
// thread, with the caller kept as a weak reference.
package org.jetbrains.anko

import java.lang.ref.WeakReference
import java.util.concurrent.Executors
import java.util.concurrent.Future

class AnkoAsyncContext<T>(val weakRef: WeakReference<T>)

/**
 * The pool here is private and fixed, unlike Anko, whose BackgroundExecutor.executor can be
 * replaced.
 */
private val executor = Executors.newFixedThreadPool(2 * Runtime.getRuntime().availableProcessors())

private val crashLogger = { throwable: Throwable -> throwable.printStackTrace() }

fun <T> T.doAsync(
    exceptionHandler: ((Throwable) -> Unit)? = crashLogger,
    task: AnkoAsyncContext<T>.() -> Unit
): Future<Unit> {
    val context = AnkoAsyncContext(WeakReference(this))
    return executor.submit<Unit> {
        try {
            context.task()
        } catch (thr: Throwable) {
            exceptionHandler?.invoke(thr)
        }
    }
}
