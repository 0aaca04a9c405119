/*
 * getInstance uses double-checked locking. The volatile read skips the lock once the queue exists.
 * The second check inside synchronized stops two threads from each creating a queue. Only the
 * first caller's context is used, so contexts passed in later calls are ignored.
 */
package app.network

import android.content.Context
import com.android.volley.Request
import com.android.volley.RequestQueue
import com.android.volley.toolbox.Volley

/**
 * One Volley queue for the whole app, built on the application context.
 */
class RequestQueueSingleton private constructor(context: Context) {
    private val requestQueue: RequestQueue = Volley.newRequestQueue(context.applicationContext)

    fun <T> addToRequestQueue(request: Request<T>) {
        requestQueue.add(request)
    }

    companion object {
        @Volatile
        private var instance: RequestQueueSingleton? = null

        fun getInstance(context: Context): RequestQueueSingleton {
            return instance ?: synchronized(this) {
                instance ?: RequestQueueSingleton(context).also { instance = it }
            }
        }
    }
}
