/*
 * Shadows Retrofit's Platform so its default callback executor posts every callback to a new
 * Handler on the main looper, where Robolectric tests run them as they idle it.
 */
package com.brivovel.quicksave

import android.os.Handler
import android.os.Looper
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import java.util.concurrent.Executor

// The host's part, set for every test in robolectric.properties.
/** Retrofit as on a device, where it calls back on the main thread (off Dalvik, on OkHttp's threads). */
@Implements(className = "retrofit2.Platform", isInAndroidSdk = false)
class RetrofitOnDevice {
    @Implementation
    protected fun defaultCallbackExecutor() = Executor { Handler(Looper.getMainLooper()).post(it) }
}
