/*
 * Holds one shared thread pool, sized at twice the available processor count.
 */
package app.concurrent

import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

object ExecutorHolder {

    var executor: ExecutorService = Executors.newScheduledThreadPool(Runtime.getRuntime().availableProcessors() * 2)
        private set

}
