package app.ui

import android.util.Log
import app.reel.user.ReelInfo
import com.brivovel.quicksave.InstagramLoginActivity
import h0.a0_2
import h0.d
import h0.f

class InstagramUserCallback( private val activity: InstagramLoginActivity, private val listener: InstagramLoginActivity.LoginCallback) : f<ReelInfo> {
    /**
     * Only logs; listener.onReady is never called on failure.
     */
    override fun a(call: d<ReelInfo>, t: Throwable) {
        Log.d("TAG", t.localizedMessage+" => "+t.message+" => "+t.cause)
    }

    override fun b(call: d<ReelInfo>, response: a0_2<ReelInfo>) {
        // An unsuccessful response leaves prefs untouched and does not call the listener.
        if (response.a()) {
            val userInfo = response.b
            val userName = userInfo?.user?.fullName
            val handleName = userInfo?.user?.username
            // A null name is stored as the text "null", because toString on a null value gives
            // "null".
            activity.sharedPrefUtil.putString("INSTA_USERNAME", userName.toString())
            activity.sharedPrefUtil.putString("INSTA_HANDLE", handleName.toString())
            listener.onReady()

        }
    }

}
