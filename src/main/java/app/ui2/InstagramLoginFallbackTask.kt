/*
 * Ends the fragment's download state, logs a "Download_Failed_Insta_Login" analytics event, then
 * tries to show profile info from the page JSON it was given, falling back to a long toast that
 * asks the user to log in.
 */
package app.ui2

import android.widget.Toast
import com.brivovel.quicksave.HomeActivity
import com.brivovel.quicksave.R
import org.json.JSONObject
import app.utils.FileUtils

internal class InstagramLoginFallbackTask(
    private val holder: HomeFragmentRef,
    private val pageJson: JSONObject
) :
    Runnable {
    public override fun run() {
        HomeFragment.get(holder).onDownloadFinished()
        (HomeFragment.get(holder).requireActivity() as HomeActivity).firebaseAnalytics.logEvent(
            "Download_Failed_Insta_Login",
            HomeFragment.get(holder).getActivityIfAttached()?.let {
                // The analytics bundle is built only while the fragment has an activity; otherwise
                // logEvent gets null params.
                FileUtils.getAnalyticsBundle(
                    it,
                    HomeFragment.get(holder).sharedPrefs!!
                )
            }
        )
        try {
            // Keys are tried in order, so JSON holding both StoriesPage and ProfilePage is shown
            // as StoriesPage.
            if (pageJson.getJSONObject("entry_data").has("StoriesPage")) {
                HomeFragment.get(holder).showProfileInfo(pageJson, "StoriesPage")
            } else if (pageJson.getJSONObject("entry_data").has("ProfilePage")) {
                HomeFragment.get(holder).showProfileInfo(pageJson, "ProfilePage")
            } else if (pageJson.getJSONObject("entry_data").has("PostPage")) {
                HomeFragment.get(holder).showProfileInfo(pageJson, "PostPage")
            } else {
                Toast.makeText(
                    HomeFragment.get(holder).requireActivity(),
                    HomeFragment.get(holder).getString(R.string.please_login_to_insta),
                    Toast.LENGTH_LONG
                ).show()
            }
        } catch (e: Exception) {
            // Any exception, such as a missing entry_data object, ends in the same login toast as
            // the no-match case.
            Toast.makeText(
                HomeFragment.get(holder).requireActivity(),
                HomeFragment.get(holder).getString(R.string.please_login_to_insta),
                Toast.LENGTH_LONG
            ).show()
        }
    }

}
