/*
 * Handles a tap on a settings row by branching on the item's type. Most branches log a named
 * analytics event on the host's firebaseAnalytics, with a bundle from
 * FileUtils.getAnalyticsBundle, and then act. The actions are toggling the stored dark-mode flag
 * and calling applyDarkMode, opening LanguageActivity, a profile, rating or sharing, showing a
 * policy or terms dialog, or logging out. Any branch that casts the row's context to
 * SettingsFragment throws ClassCastException if the row is hosted elsewhere.
 */
package app.ui.adapter

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import com.google.android.material.snackbar.Snackbar
import com.google.firebase.auth.FirebaseAuth
import com.brivovel.quicksave.LanguageActivity
import com.brivovel.quicksave.R
import com.brivovel.quicksave.SplashActivity
import com.brivovel.quicksave.fragment.SettingsFragment
import app.downloads.PrefsStore
import app.media.caption.SettingItem
import app.ui.MenuOption
import app.ui2.PrivacyPolicyDialog
import app.ui2.PrivacyPolicyFragment
import app.utils.FileUtils

class SettingsClickListener(
    private val adapter: SettingsAdapter,
    private val item: SettingItem,
    private val holder: SettingsAdapter.SettingsViewHolder
) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (item.type) {

            MenuOption.DARK_MODE -> {
                // Flips the stored flag: true, or unset since it defaults to true, becomes false,
                // and false becomes true. The new value is stored before the event is logged and
                // before applyDarkMode runs.
                if (adapter.prefs!!.getBooleanOrDefault("IS_DARK_MODE_ON", true)) {
                    adapter.prefs!!.putBoolean("IS_DARK_MODE_ON", false)
                } else {
                    adapter.prefs!!.putBoolean("IS_DARK_MODE_ON", true)
                }

                (holder.itemView.context as SettingsFragment).firebaseAnalytics.logEvent(
                    "Dark_Mode_Click",
                    FileUtils.getAnalyticsBundle(holder.itemView.context, adapter.prefs)
                )

                // Refresh the settings screen
                (holder.itemView.context as SettingsFragment).applyDarkMode()
            }

            // The event is logged before the language screen starts.
            MenuOption.CHANGE_LANGUAGE ->
            {
                (holder.itemView.context as SettingsFragment).firebaseAnalytics.logEvent(
                    "Change_Language_Click",
                    FileUtils.getAnalyticsBundle(holder.itemView.context, adapter.prefs)
                )
                holder.itemView.context.startActivity(
                    Intent(
                        holder.itemView.context,
                        LanguageActivity::class.java
                    )
                )
            }

            // Logs the event, then passes a fixed handle string to FileUtils.openInstagramProfile.
            MenuOption.DM_US_ON_INSTAGRAM -> {
                (holder.itemView.context as SettingsFragment).firebaseAnalytics.logEvent(
                    "Dm_Us_On_Insta",
                    FileUtils.getAnalyticsBundle(holder.itemView.context, adapter.prefs)
                )
                FileUtils.openInstagramProfile(holder.itemView.context, "example_profile")
            }

            // This branch and SHARE_WITH_FRIENDS log no analytics event.
            MenuOption.REQUEST_A_FEATURE ->
                holder.itemView.context.startActivity(Intent(Intent.ACTION_VIEW).apply {
                    // Uses a bare ACTION_VIEW intent, so Android picks the app that opens this
                    // URI. If no app can handle it, startActivity throws
                    // ActivityNotFoundException.
                    this.data = Uri.parse("https://play.google.com/store/apps/dev?id=0000000000000000000")
                })

            MenuOption.RATE_US -> {
                (holder.itemView.context as SettingsFragment).firebaseAnalytics.logEvent(
                    "Rate_Us",
                    FileUtils.getAnalyticsBundle(holder.itemView.context, adapter.prefs)
                )
                // Rating is left to FileUtils.rateApp, which gets the row's context.
                FileUtils.rateApp(holder.itemView.context)
            }


            MenuOption.SHARE_WITH_FRIENDS -> {
                val fragment = holder.itemView.context as SettingsFragment

                // Passes the fragment's deviceId and pageIndex along with the fragment itself.
                FileUtils.shareApp(fragment, fragment.deviceId, fragment.pageIndex)
            }

            MenuOption.PRIVACY_POLICY -> {
                (holder.itemView.context as SettingsFragment).firebaseAnalytics.logEvent(
                    "Privacy_Policy",
                    FileUtils.getAnalyticsBundle(holder.itemView.context, adapter.prefs)
                )
                // Shown with an empty arguments bundle through the host's supportFragmentManager.
                val dialog = PrivacyPolicyDialog()
                dialog.arguments = Bundle()
                dialog.show((holder.itemView.context as SettingsFragment).supportFragmentManager, dialog.tag)
            }

            MenuOption.TERMS_OF_SERVICES -> {
                (holder.itemView.context as SettingsFragment).firebaseAnalytics.logEvent(
                    "Terms_And_Conditions",
                    FileUtils.getAnalyticsBundle(holder.itemView.context, adapter.prefs)
                )
                // Same pattern as the privacy branch, but this row shows PrivacyPolicyFragment.
                val dialog = PrivacyPolicyFragment()
                dialog.arguments = Bundle()
                dialog.show((holder.itemView.context as SettingsFragment).supportFragmentManager, dialog.tag)
            }

            MenuOption.LOGOUT -> {
                (holder.itemView.context as SettingsFragment).firebaseAnalytics.logEvent(
                    "Google_Logout",
                    FileUtils.getAnalyticsBundle(holder.itemView.context, adapter.prefs)
                )
                // Uses the shared store directly rather than adapter.prefs, so it creates the
                // store the same double-checked way if it does not exist yet.
                if (PrefsStore.instance == null) {
                    synchronized(PrefsStore::class.java) {
                        if (PrefsStore.instance == null) {
                            PrefsStore.instance = PrefsStore(null)
                        }
                    }
                }
                // The stored login flag is cleared before Firebase signs out and the snackbar
                // shows.
                PrefsStore.instance!!.putBoolean("IS_GOOGLE_LOGGED_IN", false)
                FirebaseAuth.getInstance().signOut()

                Snackbar.make(
                    holder.itemView,
                    holder.itemView.context.getString(R.string.logged_out_successfully),
                    Snackbar.LENGTH_SHORT
                ).show()

                // Restart the app from the splash screen after a short delay
                Handler(Looper.getMainLooper()).postDelayed({
                    (holder.itemView.context as SettingsFragment).finishAffinity()
                    // This runs 300 ms later on the main thread. finishAffinity first finishes the
                    // host and the activities below it in its task, then SplashActivity is started
                    // from the same context.
                    holder.itemView.context.startActivity(
                        Intent(holder.itemView.context, SplashActivity::class.java)
                    )
                }, 300)
            }


            else -> {
                // Every item type not matched above only shows the "coming soon" snackbar.
                Snackbar.make(holder.itemView, holder.itemView.context.getString(R.string.coming_soon), Snackbar.LENGTH_SHORT).show()
            }
        }
    }

}
