/*
 * Hosts the main screen, a four-page ViewPager2 moved only by a bottom navigation bar, with header
 * buttons wired to HeaderClickListener and a theme pushed into the bar and every page fragment.
 * onCreate stores deviceId before the profile and users/{deviceId} reads, builds the pager,
 * handles a shared text link and an optional screen_name extra, then loads an interstitial and a
 * native ad. Instagram links on the clipboard are checked on resume and on focus changes and
 * handed to the home page fragment, while PrefsStore's DOWNLOAD_LINK stops a stored link from
 * being handled again. Once the native ad view loads, it goes to the exit sheet shown on the first
 * back press.
 */
package com.brivovel.quicksave

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.ColorStateList
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.MenuItem
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.viewpager2.widget.ViewPager2
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.formats.NativeAdOptions
import com.google.android.gms.ads.formats.UnifiedNativeAdView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks
import com.google.firebase.dynamiclinks.PendingDynamicLinkData
import com.google.firebase.messaging.FirebaseMessaging
import com.brivovel.quicksave.fragment.SettingsFragment
import com.brivovel.quicksave.fragment.WhatsAppDownloaderActivity
import app.ui.AppConstants
import app.ads.InterstitialHelper
import app.ui.EmptyBillingCallbacks
import app.ui.FcmTokenListener
import app.ui.LogFailureListener
import app.ui.BaseActivity
import app.ui.ProfileFetchListener
import app.ui.adapter.MediaPagerAdapter
import app.ui2.ExitBottomSheet
import app.ui2.FeedFragment
import app.ui2.HomeFragment
import app.ui2.InstagramLoginDialog
import app.ui2.LeaderboardFragment
import app.ui2.ViewFilesFragment
import app.downloads.PrefsStore
import app.utils.FileUtils
import java.util.Locale

/**
 * Deprecation warnings are silenced for the whole class, which uses onBackPressed, the no-argument
 * Handler and setOnNavigationItemSelectedListener.
 */
@Suppress("DEPRECATION")
class HomeActivity : BaseActivity() {
    /**
     * Both lateinit views are assigned in onCreate, and reading either one earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var bottomNavigationView: BottomNavigationView
    lateinit var viewPager: ViewPager2

    /**
     * Header buttons found in onCreate; help uses HeaderClickListener index 0, share uses 1 and
     * Instagram uses 2.
     */
    var instagramButton: AppCompatImageView? = null
    var shareButton: AppCompatImageView? = null
    var helpButton: AppCompatImageView? = null
    /**
     * Set by the first back press that shows the exit sheet, and nothing in this class resets it,
     * so later presses finish directly.
     */
    var exitDialogShown = false
    var logTag: String = HomeActivity::class.java.name
    /**
     * Filled by the native ad callback in onCreate and null until then; onBackPressed passes it to
     * ExitBottomSheet as it is.
     */
    var nativeAdView: UnifiedNativeAdView? = null
    /**
     * Set in onCreate; checkClipboardLink reads it through ?., so a call before that finds no clip
     * and does nothing.
     */
    var clipboardManager: ClipboardManager? = null
    var maxScore: Long = 0L
    companion object {
        /**
         * Index of HomeFragment in MediaPagerAdapter.fragments, used to reach it for clipboard
         * links and shared text.
         */
        const val HOME_PAGE_INDEX = 0

        /**
         * Static accessor, so callers outside Kotlin can reach the pager as
         * HomeActivity.getViewPager(activity).
         */
        @JvmStatic
        fun getViewPager(activity: HomeActivity): ViewPager2 {
            return activity.viewPager
        }
    }

    /**
     * Returns true only when both read and write storage are granted. Otherwise it requests both
     * under request code 102 and returns false at once, before the user answers.
     */
    fun requestStoragePermissions(): Boolean {
        if (ContextCompat.checkSelfPermission(
                this,
                android.Manifest.permission.READ_EXTERNAL_STORAGE
            ) != PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(
                this,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            ActivityCompat.requestPermissions(
                this,
                arrayOf(
                    android.Manifest.permission.READ_EXTERNAL_STORAGE,
                    android.Manifest.permission.WRITE_EXTERNAL_STORAGE
                ),
                102
            )
            return false
        }
        return true
    }

    // Starts a download for an Instagram link found on the clipboard, unless that link was already handled.
    fun checkClipboardLink() {
        try {
            val clip: ClipData? = clipboardManager?.primaryClip
            if (clip != null) {
                // Only the first item of the clip is read, and any other items are ignored.
                val item = clip.getItemAt(0)
                val pasteData = item.text.toString()
                if (pasteData.indexOf("https://www.instagram.com/p/")
                        == 0 || (pasteData.indexOf("https://www.instagram.com/tv/")
                            == 0) || (pasteData.indexOf("https://www.instagram.com/stories/")
                            == 0) || (pasteData.indexOf("https://www.instagram.com/s/")
                            == 0) || (pasteData.indexOf("https://instagram.com/stories/")
                            == 0) || (pasteData.indexOf("https://www.instagram.com/reel/")
                            == 0)
                ) {
                    // The check runs 1000 ms later on this thread's looper. onResume and
                    // onWindowFocusChanged can each post one, and the later runnable skips the
                    // link once the earlier one has stored it.
                    Handler().postDelayed({
                        try {
                            // Goes on only when no link is stored yet or the stored one differs,
                            // so the same URL copied again is not downloaded a second time.
                            if (PrefsStore.getInstance()!!.getString("DOWNLOAD_LINK") == null || PrefsStore.getInstance()!!.getString(
                                    "DOWNLOAD_LINK"
                                )!! != pasteData
                            ) {
                                // The page fragment is reached by index, so this cast throws, and
                                // is caught below, if the first adapter fragment is not a
                                // HomeFragment.
                                val homeFragment =
                                    (getViewPager(this).adapter as MediaPagerAdapter).fragments[HOME_PAGE_INDEX] as HomeFragment
                                // Without storage access the request starts and nothing is downloaded.
                                if (!homeFragment.checkDownloadLimit(pasteData)) return@postDelayed
                                val analytics = (homeFragment.requireActivity() as HomeActivity).firebaseAnalytics
                                val fragmentActivity = homeFragment.getActivityIfAttached()
                                // Logs Download_Button_Click with the analytics bundle, or with no
                                // bundle when the fragment is no longer attached.
                                analytics.logEvent(
                                    "Download_Button_Click",
                                    if (fragmentActivity != null) FileUtils.getAnalyticsBundle(fragmentActivity, homeFragment.sharedPrefs) else null
                                )
                                val currentActivity = homeFragment.getActivityIfAttached()
                                if (currentActivity != null) {
                                    FileUtils.getDownloadPath(currentActivity)
                                }
                                // DOWNLOAD_LINK is written only after resolvePostUrl. When
                                // checkDownloadLimit returned false above, nothing is stored, so a
                                // later resume checks the same link again.
                                homeFragment.resolvePostUrl(pasteData, null, null)
                                PrefsStore.getInstance()!!.putString("DOWNLOAD_LINK", pasteData)
                            }
                        } catch (e: java.lang.Exception) {
                            e.printStackTrace()
                        }
                    }, 1000)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    /**
     * Callbacks that ExitBottomSheet gets through its listener field; onBackPressed finishes the
     * activity on confirm and ignores cancel.
     */
    interface AppExitDialogListener {
        fun onExitConfirmed()

        fun onExitCancelled()
    }

    /**
     * Receives the referring device id from fetchDeviceIdFromLink, or "" when there is none or the
     * lookup fails.
     */
    interface DeviceIdCallback {
        fun onDeviceId(deviceId: String?)
    }

    /**
     * Reads the pending dynamic link from this activity's intent. Every success branch and the
     * failure listener end in a callback call, passing the link's deviceid value only when it
     * differs from this device's deviceId. Example: ?deviceid=abc on a device with id xyz gives
     * abc; on device abc it gives "".
     */
    fun fetchDeviceIdFromLink(callback: DeviceIdCallback) {
        FirebaseDynamicLinks.getInstance()
            .getDynamicLink(intent)
            .addOnSuccessListener { pendingDynamicLinkData: PendingDynamicLinkData? ->
                if (pendingDynamicLinkData != null) {
                    val deepLink: Uri? = pendingDynamicLinkData.link
                    Log.d("Firebase", deepLink.toString())
                    this@HomeActivity.intent
                    try {
                        // This test ignores case but getQueryParameter does not: a link with
                        // ?DeviceId=abc passes here, finds no deviceid parameter and gives "".
                        if (deepLink.toString().lowercase(Locale.getDefault()).contains("deviceid")) {
                            if (deepLink?.getQueryParameter("deviceid") != null) {
                                if (deepLink.getQueryParameter("deviceid")
                                        .equals(deviceId)
                                ) {
                                    callback.onDeviceId("")
                                } else {
                                    val referredUserDeviceId =
                                        deepLink.getQueryParameter("deviceid")!!
                                    callback.onDeviceId(referredUserDeviceId)
                                }
                            } else {
                                callback.onDeviceId("")
                            }
                        } else {
                            callback.onDeviceId("")
                        }
                    } catch (e: java.lang.Exception) {
                        callback.onDeviceId("")
                    }
                } else {
                    callback.onDeviceId("")
                }
            }.addOnFailureListener(DeepLinkFailureListener(callback))
    }


    /**
     * Starts IGFeedActivity with the three values as extras under userName, fullName and
     * profilePhoto; null arguments become null extras.
     */
    fun openFeedActivity(
        userName: String?,
        fullName: String?,
        profilePhoto: String?
    ) {
        val intent =
            Intent(this, IGFeedActivity::class.java)
        intent.putExtra("userName", userName)
        intent.putExtra("fullName", fullName)
        intent.putExtra("profilePhoto", profilePhoto)

        startActivity(intent)
    }

    /**
     * Loads an ad only when AppConstants.currentUserName is the string "false". An empty cacheMap
     * loads the Google interstitial; otherwise FEATURE_CLICK picks GOOGLE or FB, and any other
     * value loads no ad.
     */
    fun showAd() {
        if (AppConstants.currentUserName == "false") {
            if (!AppConstants.cacheMap.isEmpty()) {
                if (AppConstants.cacheMap["FEATURE_CLICK"] == "GOOGLE") {
                    loadInterstitialAd()
                } else if (AppConstants.cacheMap["FEATURE_CLICK"] == "FB") {
                    if (AppConstants.currentUserName == "false") {
                        InterstitialHelper.loadFbInterstitial(
                            "YOUR_FB_PLACEMENT_ID",
                            this,
                            EmptyBillingCallbacks()
                        )
                    }
                }
            } else {
                loadInterstitialAd()
            }
        }
    }

    fun loadInterstitialAd() {
        // Repeats showAd's currentUserName check, so direct calls are gated the same way.
        if (AppConstants.currentUserName == "false") {
            // The returned value replaces whatever InterstitialHelper.interstitialAd held before.
            InterstitialHelper.interstitialAd = InterstitialHelper.loadGoogleInterstitial(
                getString(R.string.profile_interstitial),
                this,
                InterstitialAdListener()
            )
        }
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
    }


    /**
     * Takes the same steps as the instaBoard bottom-bar item: marks the board opened, clears its
     * badge, logs the click and jumps to page 3 without smooth scrolling.
     */
    fun openInstaBoard() {
        val bundle = FileUtils.getAnalyticsBundle(this, PrefsStore.getInstance())
        PrefsStore.getInstance()!!.putBoolean("IS_INSTABOARD_OPENED", true)
        bottomNavigationView.removeBadge(R.id.instaBoard)
        bundle.putString("bottom_bar_name", "instaBoard")
        firebaseAnalytics.logEvent("Bottom_Bar_Click", bundle)
        viewPager.setCurrentItem(3, false)
    }
    /**
     * Called by LeaderboardFragment.onResume, that is when the instaBoard page is shown.
     */
    fun onFragmentResumed() {
        // Sets the same flag and clears the same badge as openInstaBoard, but with no logging or
        // page change, so the badge clears however the page was reached.
        PrefsStore.getInstance()!!.putBoolean("IS_INSTABOARD_OPENED", true)
        bottomNavigationView.removeBadge(R.id.instaBoard)
    }
    /**
     * Shows InstagramLoginDialog with an empty arguments Bundle; if show throws, for example after
     * the state was saved, the error is printed and ignored.
     */
    fun showDialogFragment() {
        try {
            val loginDialog = InstagramLoginDialog()
            loginDialog.arguments = Bundle()
            loginDialog.show(supportFragmentManager, loginDialog.tag)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
    /**
     * Pushes the current theme into each page fragment according to its type. Other fragment types
     * are left alone, and any exception, such as an adapter that is not a MediaPagerAdapter, is
     * printed.
     */
    fun refreshFragments() {
        try {
            val adapter: MediaPagerAdapter = viewPager.adapter as MediaPagerAdapter
            val fragments: List<Fragment> = adapter.fragments

            for (fragment in fragments) {
                if (fragment is HomeFragment) {
                    fragment.applyTheme()
                } else if (fragment is ViewFilesFragment) {
                    fragment.applyTheme()
                } else if (fragment is LeaderboardFragment) {
                    fragment.applyThemeColors()
                } else if (fragment is FeedFragment) {
                    fragment.applyThemeColors()
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
    /**
     * Each list is matched from top to bottom and the first matching state wins, so a checked item
     * gets selectColor and every other enabled item gets unselectedColor. Color.parseColor throws
     * IllegalArgumentException on a malformed string, and nothing here catches it.
     */
    fun applyBottomNavColors(selectColor: String, unselectedColor: String, bottomNavigationView: BottomNavigationView) {
        // Parse the color values from the input parameters
        val selectedColor = Color.parseColor(selectColor)
        val unselectedColorInt = Color.parseColor(unselectedColor)
        // Parses the same string as unselectedColorInt, so text and icons share the unselected
        // color.
        val normalColor = Color.parseColor(unselectedColor)


        // Create a ColorStateList for the text color
        val textColorStateList = ColorStateList(
            arrayOf(
                intArrayOf(android.R.attr.state_checked), // State when the item is checked (selected)
                intArrayOf(android.R.attr.state_enabled), // Default state when the item is enabled
                intArrayOf(android.R.attr.state_pressed), // State when the item is pressed
                intArrayOf(android.R.attr.state_focused), // State when the item is focused
                intArrayOf(android.R.attr.state_pressed)  // State when the item is pressed
            ),
            intArrayOf(
                selectedColor,      // Color when the item is checked (selected)
                unselectedColorInt, // Color when the item is enabled (default)
                unselectedColorInt, // Color when the item is pressed
                unselectedColorInt, // Color when the item is focused
                unselectedColorInt  // Color when the item is pressed
            )
        )

        // Create a ColorStateList for the icon tint
        val iconTintStateList = ColorStateList(
            arrayOf(
                intArrayOf(android.R.attr.state_checked), // State when the item is checked (selected)
                intArrayOf(android.R.attr.state_enabled), // Default state when the item is enabled
                intArrayOf(android.R.attr.state_pressed), // State when the item is pressed
                intArrayOf(android.R.attr.state_focused), // State when the item is focused
                intArrayOf(android.R.attr.state_pressed)  // State when the item is pressed
            ),
            intArrayOf(
                selectedColor,     // Color when the item is checked (selected)
                normalColor, // Color when the item is enabled (default)
                normalColor, // Color when the item is pressed
                normalColor, // Color when the item is focused
                normalColor  // Color when the item is pressed
            )
        )

        // Apply the colors to the BottomNavigationView
        bottomNavigationView.itemTextColor = textColorStateList
        bottomNavigationView.itemIconTintList = iconTintStateList

    }

    /**
     * IS_DARK_MODE_ON defaults to true, so with no stored value the bar gets darkBg and "#ffffff"
     * for the selected item; otherwise it gets white and "#7d97f4". Both branches use "#767676"
     * for unselected items and then refresh the page fragments.
     */
    fun applyTheme() {
        if (PrefsStore.getInstance()!!.getBooleanOrDefault("IS_DARK_MODE_ON", true)) { // Dark mode
            bottomNavigationView.setBackgroundColor(
                ContextCompat.getColor(
                    this,
                    R.color.darkBg
                )
            )
            applyBottomNavColors("#ffffff","#767676",bottomNavigationView)
            refreshFragments()
        } else {
            bottomNavigationView.setBackgroundColor(
                ContextCompat.getColor(
                    this,
                    R.color.white
                )
            )
            applyBottomNavColors("#7d97f4","#767676",bottomNavigationView)
            refreshFragments()
        }
    }

    /**
     * When currentUserName is "false", the first back press shows ExitBottomSheet instead of
     * leaving. Every other press, and any press for other users, finishes the activity at once,
     * and super is never called.
     */
    override fun onBackPressed() {
        try {
            if (!exitDialogShown && AppConstants.currentUserName == "false") {
                // The flag is set before the sheet is shown, so even if show throws below, later
                // presses still finish directly.
                exitDialogShown = true
                val exitListener = object : AppExitDialogListener {
                    override fun onExitConfirmed() {
                        finish()
                    }

                    override fun onExitCancelled() {
                    }
                }
                // nativeAdView is set only once the native ad loads; until then the sheet shows
                // without an ad.
                val adView = nativeAdView
                val dialog = ExitBottomSheet()
                dialog.arguments = Bundle()
                dialog.listener = exitListener
                dialog.adView = adView
                dialog.show(supportFragmentManager, "AppExitDialogFragment")
            } else {
                finish()
            }

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Reads users/{deviceId}, so deviceId must be set first.
     */
    private fun initialize() {
        db.collection("users").document(deviceId)
            .get().addOnSuccessListener(ProfileFetchListener(this))
            .addOnFailureListener(LogFailureListener(this))
    }

    /**
     * Setup runs in order: deviceId, the Firebase reads, views and listeners, the pager adapter,
     * then delayed shared-link handling, screen routing, theme and ads.
     */
    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_home)
        // The messaging token is handed to FcmTokenListener when the task completes.
        FirebaseMessaging.getInstance().token.addOnCompleteListener(FcmTokenListener(this))
        var deviceId = FileUtils.getDeviceId(this)
        // A null device id is stored as "", so later reads of deviceId never see null.
        if (deviceId == null) {
            deviceId = ""
        }
        this.deviceId = deviceId
        // Must follow the deviceId assignment, since both calls below read deviceId.
        fetchInstaProfile()
        initialize()
        clipboardManager = getSystemService(CLIPBOARD_SERVICE) as ClipboardManager
        // Starts ClipboardMonitorService next to the clipboard checks this activity does itself.
        startService(Intent(this, ClipboardMonitorService::class.java))
        bottomNavigationView = findViewById(R.id.bottom_navigation)
        viewPager = findViewById(R.id.view_pager)
        instagramButton = findViewById(R.id.btnInstagram)
        shareButton = findViewById(R.id.btnShare)
        helpButton = findViewById(R.id.ivHelp)

        // Swiping is turned off, so pages change only through the bottom bar and setCurrentItem
        // calls.
        viewPager.isUserInputEnabled = false
        helpButton?.setOnClickListener(HeaderClickListener(0, this))
        shareButton?.setOnClickListener(HeaderClickListener(1, this))
        instagramButton?.setOnClickListener(HeaderClickListener(2, this))
        viewPager.setAdapter(MediaPagerAdapter(this))
        // Any permission dialog answers later, and setup goes on meanwhile.
        requestStoragePermissions()
        viewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {

                // Keeps the bar in step with the pager: pages 0 to 3 map to home, feeds, downloads
                // and instaBoard, and any other position selects home.
                bottomNavigationView.selectedItemId = when (position) {
                    0 -> R.id.home
                    1 -> R.id.feeds
                    2 -> R.id.downloads
                    3 -> R.id.instaBoard
                    else -> R.id.home
                }
            }
        })
        bottomNavigationView.setOnNavigationItemSelectedListener(object :
            BottomNavigationView.OnNavigationItemSelectedListener {
            // Each known item logs Bottom_Bar_Click with its name and jumps to its page without
            // animation. Returning true shows the item as selected, while false for an unknown id
            // leaves the selection as it was.
            override fun onNavigationItemSelected(item: MenuItem): Boolean {
                val bundle = FileUtils.getAnalyticsBundle(this@HomeActivity, PrefsStore.getInstance())
                when (item.itemId) {
                    R.id.home -> {
                        bundle.putString("bottom_bar_name", "home")
                        firebaseAnalytics.logEvent("Bottom_Bar_Click", bundle)
                        getViewPager(this@HomeActivity).setCurrentItem(0, false)
                        return true
                    }

                    R.id.feeds -> {
                        bundle.putString("bottom_bar_name", "feeds")
                        firebaseAnalytics.logEvent("Bottom_Bar_Click", bundle)
                        getViewPager(this@HomeActivity).setCurrentItem(1, false)
                        return true
                    }

                    R.id.downloads -> {
                        bundle.putString("bottom_bar_name", "downloads")
                        firebaseAnalytics.logEvent("Bottom_Bar_Click", bundle)
                        getViewPager(this@HomeActivity).setCurrentItem(2, false)
                        return true
                    }

                    R.id.instaBoard -> {
                        // Besides switching page, this item records IS_INSTABOARD_OPENED and
                        // clears the badge, as openInstaBoard does.
                        PrefsStore.getInstance()!!.putBoolean("IS_INSTABOARD_OPENED", true)
                        bottomNavigationView.removeBadge(R.id.instaBoard)
                        bundle.putString("bottom_bar_name", "instaBoard")
                        firebaseAnalytics.logEvent("Bottom_Bar_Click", bundle)
                        getViewPager(this@HomeActivity).setCurrentItem(3, false)
                        return true
                    }

                    else -> return false
                }
            }
        })
        // Handle a link shared to the app as plain text
        Handler(Looper.getMainLooper()).postDelayed({
            // Runs 2000 ms after onCreate on the main looper. Only an ACTION_SEND text/plain
            // intent with EXTRA_TEXT is handled: the text goes into HomeFragment's link field and
            // its download button is clicked, so the normal download path runs. A null field or
            // button skips that step.
            val intent = getIntent()
            val action = intent.action
            val type = intent.type
            if (Intent.ACTION_SEND == action && type != null) {
                if ("text/plain" == type) {
                    val link = intent.getStringExtra(Intent.EXTRA_TEXT)
                    if (link != null) {
                        try {
                            val homeFragment =
                                (getViewPager(this@HomeActivity).adapter as MediaPagerAdapter)
                                    .fragments[HOME_PAGE_INDEX] as HomeFragment
                            homeFragment.etLink?.setText(link)
                            homeFragment.ivDownload?.performClick()
                        } catch (e: java.lang.Exception) {
                            e.printStackTrace()
                        }
                    }
                }
            }
        }, 2000)

        applyTheme()
        try {
        // screen_name opens one screen. A null or unknown value matches no branch and does
        // nothing; each other value except INSTABOARD starts an activity on top of this one.
        if (intent.hasExtra("screen_name")) {
            val screenToOpen = intent.getStringExtra("screen_name")
            when(screenToOpen) {
                "INSTABOARD_RULES" -> {
                    startActivity(
                        Intent(
                            this,
                            PointSystemActivity::class.java
                        )
                    )
                }
                "INSTAGRAM_DP_DOWNLOADER" -> {
                    startActivity(
                        Intent(
                            this,
                            InstagramDPDownloader::class.java
                        )
                    )
                }
                "IG_STORY_SAVER" -> {

                    startActivity(
                        Intent(
                            this,
                            StoryActivity::class.java
                        )
                    )
                }

                "WHATSAPP_STORY_SAVER" -> {

                    startActivity(
                        Intent(
                            this,
                            WhatsAppDownloaderActivity::class.java
                        )
                    )
                }
                "HASHTAG_GENERATOR" -> {
                    startActivity(
                        Intent(
                            this,
                            HashTagActivity::class.java
                        )
                    )
                }
                "INSTABOARD" -> {
                    // The one-argument setCurrentItem scrolls smoothly, and onPageSelected then
                    // moves the bar to instaBoard.
                    viewPager.setCurrentItem(3)
                }

                "SETTINGS" -> {
                    startActivity(
                        Intent(
                            this,
                            SettingsFragment::class.java
                        )
                    )


                }
            }
        }
        }catch (e:Exception){
            e.printStackTrace()
        }
        // applyTheme sets the colors and refreshes the fragments each time it runs, so this second
        // call repeats that work after routing.
        applyTheme()
        showAd()
        val adUnit = getString(R.string.home_native)
        val nativeAdListener = object : FileUtils.NativeAdCallback {
            override fun onNativeAdReady(unifiedNativeAdView: UnifiedNativeAdView) {
                // Stores the ready view for onBackPressed, which hands it to the exit sheet.
                nativeAdView = unifiedNativeAdView
            }
        }
        val builder = AdLoader.Builder(this, adUnit)
        // The raw ad object goes into the shared FileUtils.nativeAd, while NativeAdViewLoader gets
        // this activity and the callback that receives the built view.
        builder.forUnifiedNativeAd { ad -> FileUtils.nativeAd = ad }
        builder.withAdListener(FileUtils.NativeAdViewLoader(this, nativeAdListener))
        builder.withNativeAdOptions(NativeAdOptions.Builder().build())
        val loader = builder.build()
        // The loader is also kept in the shared static FileUtils.adLoader.
        FileUtils.adLoader = loader
        loader?.loadAd(AdRequest.Builder().build())

    }

    override fun onStart() {
        super.onStart()
    }
    override fun onResume() {
        super.onResume()
        // Each return to the foreground reapplies the theme from the stored preference and checks
        // the clipboard for a new link.
        applyTheme()
        checkClipboardLink()

    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        // Runs when focus is gained and when it is lost. On Android 10 and later the clipboard can
        // be read only while the app has focus, and DOWNLOAD_LINK keeps a stored link from being
        // handled again.
        checkClipboardLink()

    }

}
