package app.concurrent

import java.lang.ref.WeakReference
import java.util.concurrent.Future

object BackgroundTasks {

    // Bit 0 of mask selects the stack trace printer as error handler; extra is not used.
    @JvmStatic
    fun submitWithOwner(
        owner: Any?,
        extra: ((WeakRefHolder<Any?>) -> Unit)?,
        task: (WeakRefHolder<Any?>) -> Unit,
        mask: Int
    ): Future<*> {
        // Masks 1 and 3 set the printer. With 0 or 2, failures are silently dropped.
        val onError: ((Throwable) -> Unit)? = if ((mask and 1) != 0) StackTracePrinter else null
        // The owner is held weakly, so a queued task does not keep it alive.
        val weakRef = WeakRefHolder<Any?>(WeakReference(owner))
        val r = TaskRunnable(task, weakRef, onError)
        // TaskRunnable catches every Throwable, so Future.get never reports a task failure.
        return ExecutorHolder.executor.submit(CallableAdapter(r))
    }

}
