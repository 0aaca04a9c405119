/*
 * Reads the Instagram user's full name and handle from a Retrofit response and saves them in the
 * login activity's preferences. It then tells the login callback that the data is ready.
 */
package app.ui

import android.util.Log
import app.reel.user.ReelInfo
import com.brivovel.quicksave.InstagramLoginActivity
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class InstagramUserCallback( private val activity: InstagramLoginActivity, private val listener: InstagramLoginActivity.LoginCallback) : Callback<ReelInfo> {
    override fun onFailure(call: Call<ReelInfo>, t: Throwable) {
        // A network failure is only logged, and onReady is not called.
        Log.d("TAG", t.localizedMessage+" => "+t.message+" => "+t.cause)
    }

    override fun onResponse(call: Call<ReelInfo>, response: Response<ReelInfo>) {
        // A non-successful HTTP response is dropped silently and onReady is not called either.
        if (response.isSuccessful) {
            val userInfo = response.body()
            val userName = userInfo?.user?.fullName
            val handleName = userInfo?.user?.username
            // A null name is stored as the text "null", because toString on a null value returns
            // that string.
            activity.sharedPrefUtil.putString("INSTA_USERNAME", userName.toString())
            activity.sharedPrefUtil.putString("INSTA_HANDLE", handleName.toString())
            listener.onReady()

        }
    }

}
