/*
 * Adapts a no-argument function into a Callable for executor submission.
 */
package app.concurrent

import java.util.concurrent.Callable

class CallableAdapter(
    val fn: () -> Unit
): Callable<Unit> {

    override fun call() {
        fn.invoke()
    }
}
