/*
 * Runs the settings screen as an activity: it builds a list of SettingItem rows for a
 * SettingsAdapter, shows a banner or native ad depending on a cached setting, and starts two
 * database reads whose results go to listener classes that receive this activity. buildSettingList
 * appends to the settingList field, so callers reset the field first, and when the user is marked
 * logged in it also requests the user's profile document on every run. applyDarkMode recolors the
 * views from a stored preference on each resume, while autoScrollTask, driven by autoScrollHandler
 * on the main looper, steps the static ads pager and is removed on stop and destroy.
 */
package com.brivovel.quicksave.fragment

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.google.android.gms.tasks.TaskExecutors
import com.brivovel.quicksave.PremiumActivity
import com.brivovel.quicksave.R
import de.hdodenhof.circleimageview.CircleImageView
import app.downloads.PrefsStore
import app.media.caption.SettingItem
import app.ui.AppConstants
import app.ui.BaseActivity
import app.ui.MenuOption
import app.ui.adapter.FragmentListAdapter
import app.ui.adapter.SettingsAdapter
import app.ui2.GetFailedListener
import app.ui2.SettingsReferralCountListener
import app.ui2.SettingsAdsSuccessListener
import app.ui2.UserProfileLoader
import app.utils.FileUtils

/**
 * Despite the name, this is an activity (it extends BaseActivity). It shows the settings menu,
 * optional banner ads and a pager of static ads that advances on a timer.
 */
class SettingsFragment : BaseActivity() {

    //vars
    val className: String = SettingsFragment::class.java.getName()
    /**
     * Shared with the adapter by reference; buildSettingList appends to this field rather than
     * building a fresh list.
     */
    var settingList: ArrayList<SettingItem> = ArrayList()
    var adapter: SettingsAdapter? = null
    var userNameView: AppCompatTextView? = null
    var googleLoginView: AppCompatTextView? = null
    var userImageView: CircleImageView? = null
    var darkBgView: View? = null
    var recyclerView: RecyclerView? = null
    var containerLayout: RelativeLayout? = null
    var rootLayout: LinearLayout? = null
    var backButton: AppCompatImageView? = null
    var pageIndex: Int = 0
    var staticAdsPager: ViewPager2? = null
    /**
     * onRestart restarts the pager timer only when this is non-null, which it takes as the sign
     * that the ad pages are set up.
     */
    var adsHelper: FragmentListAdapter? = null
    /**
     * Its size sets the last page index that autoScrollTask wraps around from.
     */
    var fragments: ArrayList<Fragment> = ArrayList<Fragment>()
    /**
     * Main-looper handler created in onCreate; the same instance must both post and remove
     * autoScrollTask, or removal would not find the queued task.
     */
    var autoScrollHandler: Handler? = null

    // ====================== Auto-scroll the static ads pager every 3 seconds, wrapping to the first page ===============
    val autoScrollTask: Runnable = object : Runnable {
        // Reposts itself before advancing, so the cycle repeats every 3000 ms until the callbacks
        // are removed; if the pager is null nothing is reposted and the cycle ends.
        override fun run() {
            if (staticAdsPager != null) {
                autoScrollHandler?.postDelayed(this, 3000L)
                // Example: with 3 fragments the last index is 2, so page 1 moves to 2 and page 2
                // returns to 0; with no fragments the limit is -1 and any page goes to 0.
                if (staticAdsPager?.currentItem!! < fragments.size - 1) {
                    staticAdsPager?.setCurrentItem(staticAdsPager?.currentItem!! + 1)
                } else {
                    staticAdsPager?.setCurrentItem(0)
                }
            }
        }
    }

    //other views
    var fbAdContainer: LinearLayout? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        // ======================= super() =========================
        super.onCreate(savedInstanceState)

        // ====================== Set content view =================
        setContentView(R.layout.fragment_settings)

        // ====================== Device Id ======================
        deviceId = FileUtils.getDeviceId(this@SettingsFragment) ?: ""

        // ======================= Assign components =====================

        fbAdContainer = findViewById(R.id.llFbAdView)
        recyclerView = findViewById(R.id.rvSettings)
        userNameView = findViewById(R.id.tvUserName)
        googleLoginView = findViewById(R.id.tvGoogleLogin)
        userImageView = findViewById(R.id.ivUserImage)
        darkBgView = findViewById(R.id.darkBg)
        backButton = findViewById(R.id.ivBack)
        // Built before the adapter is created so the adapter starts with the full menu; the field
        // is still empty at this point, so no rows are duplicated.
        settingList = buildSettingList()
        adapter = SettingsAdapter(settingList)
        containerLayout = findViewById(R.id.container)
        rootLayout = findViewById(R.id.llroot)
        staticAdsPager = findViewById(R.id.vpStaticAds)
        // Created on the main looper so the auto-scroll task runs on the UI thread, where pager
        // changes are allowed.
        autoScrollHandler = Handler(Looper.getMainLooper())

        // ===================== Set recycler view layout manager ==========================
        recyclerView?.layoutManager = LinearLayoutManager(this@SettingsFragment, LinearLayoutManager.VERTICAL, false)
        // The divider orientation is read from the layout manager set just above, so the cast
        // holds only while that manager is a LinearLayoutManager.
        val dividerItemDecoration: DividerItemDecoration = DividerItemDecoration(recyclerView?.context, (recyclerView?.layoutManager as LinearLayoutManager).orientation)
        recyclerView?.addItemDecoration(dividerItemDecoration)
        recyclerView?.adapter = adapter

        // ======================= Set listeners ========================
        googleLoginView?.setOnClickListener(ClickHandler(0, this@SettingsFragment))
        // The click id selects the action in ClickHandler: 0 for the Google login text opens
        // PremiumActivity, and 1 for the back button goes back.
        backButton?.setOnClickListener(ClickHandler(1, this@SettingsFragment))

        // Ads load only when currentUserName holds the string "false"; the cached SETTINGS value
        // picks the Google banner or the Facebook native ad, any other value shows neither, and an
        // empty cache falls back to the Facebook ad.
        if (AppConstants.currentUserName == "false") {
            PrefsStore.getInstance()
            if (AppConstants.cacheMap.isNotEmpty()) {
                when (AppConstants.cacheMap["SETTINGS"]) {
                    "GOOGLE" -> {
                        val adView: AdView = findViewById(R.id.adView)
                        val adRequest: AdRequest = AdRequest.Builder().build()
                        adView.loadAd(adRequest)
                    }

                    "FB" -> FileUtils.loadFacebookNativeAd(this@SettingsFragment,
                        "YOUR_FB_PLACEMENT_ID", fbAdContainer!!)
                }
            } else {
                FileUtils.loadFacebookNativeAd(
                    this@SettingsFragment,
                    "YOUR_FB_PLACEMENT_ID",
                    fbAdContainer!!
                )
            }
        }

        // ==================== Load referral info ======================================
        db.collection("referrals").document(deviceId).get()
            .addOnSuccessListener(TaskExecutors.MAIN_THREAD, SettingsReferralCountListener(this@SettingsFragment))

        // ===================== Fetch ad list from db ====================================
        db.collection("our_apps").get()
            .addOnSuccessListener(TaskExecutors.MAIN_THREAD, SettingsAdsSuccessListener(this@SettingsFragment))

    }

    /**
     * Removing the task ends the self-reposting cycle, so the handler no longer runs code against
     * this finished activity.
     */
    override fun onDestroy() {
        // ====================== super() ========================
        super.onDestroy()

        // ================== Remove auto scroll call backs =======================
        autoScrollHandler?.removeCallbacks(autoScrollTask)
    }


    override fun onResume() {
        // ====================== super() =========================
        super.onResume()

        // ====================== Apply dark mode ====================
        applyDarkMode()

        // The field is cleared first because buildSettingList appends to it; without this, each
        // resume would add another copy of every row.
        settingList = ArrayList()
        settingList = buildSettingList()
        // Points the adapter at the rebuilt list, then redraws all rows, since the number of rows
        // can change with the login state.
        adapter?.settingList = settingList
        adapter?.notifyDataSetChanged()
    }

    /**
     * Once removed here, the task is posted again in onRestart when the pages are already set.
     */
    override fun onStop() {
        // ====================== super() ==========================
        super.onStop()

        // ================== Remove auto scroll call backs =======================
        autoScrollHandler?.removeCallbacks(autoScrollTask)
    }

    /**
     * Because onStop removed any queued task, posting here starts a single cycle; a task still
     * queued at this point would lead to two cycles advancing the pager.
     */
    override fun onRestart() {
        super.onRestart()
        if (adsHelper != null) autoScrollHandler?.postDelayed(autoScrollTask, 3000L)
    }

    // =================== Set dark bg view =============================
    fun setDarkBg(darkBackground: View?) {
        // Replaces the view that applyDarkMode shows or hides; the change appears only on the next
        // applyDarkMode call.
        darkBgView = darkBackground
    }

    // ================= Populate setting list ================
    fun buildSettingList(): ArrayList<SettingItem> {
        // Rows are added in a fixed order, and the dark mode row is the only one built with true
        // as its last argument.
        settingList.add(SettingItem(R.drawable.ic_gramzy_darkmode, getString(R.string.title_dark_mode), MenuOption.DARK_MODE, true))
        settingList.add(SettingItem(R.drawable.ic_gramzy_change_language,
            getString(R.string.title_change_language), MenuOption.CHANGE_LANGUAGE, false))
        settingList.add(SettingItem(R.drawable.ic_gramzy_dm,
            getString(R.string.title_dm_us_on_instagram), MenuOption.DM_US_ON_INSTAGRAM, false))
        settingList.add(SettingItem(R.drawable.ic_gramzy_share,
            getString(R.string.title_share_with_friends), MenuOption.SHARE_WITH_FRIENDS, false))
        settingList.add(SettingItem(R.drawable.ic_gramzy_rateus,
            getString(R.string.title_rate_us), MenuOption.RATE_US, false))
        settingList.add(SettingItem(R.drawable.ic_gramzy_privacy,
            getString(R.string.title_privacy_policy), MenuOption.PRIVACY_POLICY, false))
        settingList.add(SettingItem(R.drawable.ic_gramzy_terms,
            getString(R.string.title_terms_of_services), MenuOption.TERMS_OF_SERVICES, false))
        settingList.add(SettingItem(R.drawable.ic_gramzy_request,
            getString(R.string.title_more_apps), MenuOption.REQUEST_A_FEATURE, false))

        // Comparing with == true counts anything but an exact true as logged out, so only then is
        // the profile requested and the logout row added.
        if (PrefsStore.getInstance().getBoolean("IS_GOOGLE_LOGGED_IN") == true) {
            // A new profile read starts on each call, so every resume refetches the user document;
            // the result arrives later on the main thread through UserProfileLoader or
            // GetFailedListener.
            db.collection("users").document(deviceId).get()
                .addOnSuccessListener(TaskExecutors.MAIN_THREAD, UserProfileLoader(this@SettingsFragment))
                .addOnFailureListener(TaskExecutors.MAIN_THREAD, GetFailedListener(this@SettingsFragment))
            settingList.add(SettingItem(R.drawable.ic_gramzy_logout,
                getString(R.string.title_logout), MenuOption.LOGOUT, false))
        }
        // Returns the same object it filled, which is the settingList field itself.
        return settingList
    }

    // ================ Apply dark mode ========================
    fun applyDarkMode() {
        // With no stored value the default is true, so dark styling is used until the user turns
        // it off.
        if (PrefsStore.getInstance().getBooleanOrDefault("IS_DARK_MODE_ON", true)) {
            darkBgView?.visibility = View.VISIBLE
            recyclerView?.setBackgroundResource(R.drawable.curved_filled_bg_dark)
            // Setting the flag and redrawing lets the adapter restyle rows that are already on
            // screen.
            adapter?.darkMode = true
            adapter?.notifyDataSetChanged()
            containerLayout?.setBackgroundColor(
                ContextCompat.getColor(
                    this@SettingsFragment,
                    R.color.darkBg
                )
            )
            rootLayout?.setBackgroundColor(
                ContextCompat.getColor(
                    this@SettingsFragment,
                    R.color.darkBg
                )
            )
        } else {
            darkBgView?.visibility = View.GONE
            recyclerView?.setBackgroundResource(R.drawable.curved_filled_bg)
            adapter?.darkMode = false
            adapter?.notifyDataSetChanged()
            containerLayout?.setBackgroundColor(
                ContextCompat.getColor(
                    this@SettingsFragment,
                    R.color.white
                )
            )
            rootLayout?.setBackgroundColor(
                ContextCompat.getColor(
                    this@SettingsFragment,
                    R.color.white
                )
            )
        }
    }

    //=========================================================================== Click handler ==========================================================================================================
    private class ClickHandler(clickId: Int, fragment: SettingsFragment) : View.OnClickListener {

        // ===================== vars ================================
        private var id: Int = -1
        /**
         * Holds the activity so a click can start another activity or go back through it.
         */
        private var fragment: SettingsFragment? = null

        // ===================== Constructor ========================
        init {
            id = clickId
            this.fragment = fragment
        }

        // ===================== Override click action =================
        override fun onClick(v: View?) {
            // onCreate passes only 0 or 1; any other id reaches the else branch and throws.
            when (id) {
                0 -> {
                    // Starts PremiumActivity with this activity as the context.
                    fragment?.startActivity(Intent(fragment!!, PremiumActivity::class.java))
                }

                1 -> {
                    // Goes through the dispatcher so any registered back callbacks run before the
                    // default finish.
                    fragment?.onBackPressedDispatcher?.onBackPressed()
                }

                else -> {
                    throw NullPointerException()
                }
            }
        }
    }
}
