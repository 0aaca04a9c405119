/*
 * On a failed dynamic link lookup, reports an empty device id to the callback and prints the
 * error.
 */
package com.brivovel.quicksave

import com.google.android.gms.tasks.OnFailureListener

class DeepLinkFailureListener(private val callback: HomeActivity.DeviceIdCallback) : OnFailureListener {

    override fun onFailure(e: java.lang.Exception) {
        callback.onDeviceId("")
        e.printStackTrace()
    }
}
