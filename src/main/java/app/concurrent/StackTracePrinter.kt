/*
 * Error handler that prints a throwable's stack trace to standard error.
 */
package app.concurrent

object StackTracePrinter: (Throwable) -> Unit {

    override fun invoke(throwable: Throwable) {
        throwable.printStackTrace()
    }
}
