/*
 * Runs a task with its weak-reference holder and passes any throwable to an optional handler; with
 * no handler the throwable is dropped.
 */
package app.concurrent

class TaskRunnable(
    val task: (WeakRefHolder<Any?>) -> Unit,
    val weakRef: WeakRefHolder<Any?>,
    val onError: ((Throwable) -> Unit)?
): () -> Unit {

    override fun invoke() {
        try {
            this.task(this.weakRef)
        } catch (tr: Throwable) {
            this.onError?.invoke(tr)
        }
    }
}
