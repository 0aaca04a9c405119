/*
 * Shows saved WhatsApp status media in two tabs, Images and Videos. onCreate sets up the views and
 * ads, then posts a task to the main looper. That task lists the folder from
 * FileUtils.getWhatsAppPath, sorts file names into imagePaths and videoPaths by extension,
 * installs a MediaTabsAdapter and links the TabLayout to the ViewPager2 using the titles in
 * tabTitles. applyDarkMode restyles the pager, toolbar, tabs, label and back icon from the stored
 * preference on each resume and each page change.
 */
package com.brivovel.quicksave.fragment

import android.graphics.Color
import android.graphics.PorterDuff
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.RelativeLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.viewpager2.widget.ViewPager2
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.brivovel.quicksave.R
import app.utils.FileUtils
import app.downloads.PrefsStore
import app.ui.AppConstants
import app.ui.BaseActivity
import app.ui.adapter.MediaTabsAdapter
import java.io.File

class WhatsAppDownloaderActivity : BaseActivity() {

    /**
     * Full paths of the .jpg files found in the status folder, filled once by the task posted in
     * onCreate.
     */
    val imagePaths: ArrayList<String?> = ArrayList<String?>()
    /**
     * Full paths of the .mp4 files from the same scan.
     */
    val videoPaths: ArrayList<String?> = ArrayList<String?>()

    /**
     * Assigned in onCreate before any other use; applyDarkMode reads it without a null check, so
     * applyDarkMode must not run before onCreate.
     */
    private lateinit var viewPager: ViewPager2
    lateinit var tabLayout: TabLayout

    var backgroundView: View? = null
    var toolbarLayout: RelativeLayout? = null
    var backButton: AppCompatImageView? = null
    var typeLabel: AppCompatTextView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        // =================== super() ===================================
        super.onCreate(savedInstanceState)

        // =============== Set content view ===========================
        setContentView(R.layout.activity_whatsapp_downloader)

        // The index matches the tab position, 0 for images and 1 for videos, and onConfigureTab
        // reads it by position.
        val tabTitles = arrayOf<String?>(
            getString(R.string.images),
            getString(R.string.videos)
        )

        // ================= Assign components =====================
        viewPager = findViewById<ViewPager2>(R.id.view_pager)
        tabLayout = findViewById<TabLayout>(R.id.tab_layout)
        toolbarLayout = findViewById<RelativeLayout?>(R.id.rlToolbar)
        backgroundView = findViewById<View?>(R.id.bgView)
        backButton = findViewById<AppCompatImageView?>(R.id.ivBack)
        typeLabel = findViewById<AppCompatTextView?>(R.id.tvType)

        // ================= Set listeners ========================
        backButton?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                // Routes the press through the dispatcher so registered back callbacks run first.
                onBackPressedDispatcher.onBackPressed()
            }
        })

        // Same ad choice as the settings screen: ads load only when currentUserName is the string
        // "false", the type comes from the cached SETTINGS value, and an empty cache falls back to
        // the Facebook native ad.
        if (AppConstants.currentUserName == "false") {
            PrefsStore.getInstance()
            if (AppConstants.cacheMap.isNotEmpty()) {
                when (AppConstants.cacheMap["SETTINGS"]) {
                    "GOOGLE" -> {
                        val adView = findViewById<AdView>(R.id.adView)
                        val adRequest: AdRequest = AdRequest.Builder().build()
                        adView.loadAd(adRequest)
                    }

                    "FB" -> FileUtils.loadFacebookNativeAd(
                        this@WhatsAppDownloaderActivity,
                        "YOUR_FB_PLACEMENT_ID", findViewById(R.id.llFbAdView)
                    )
                }
            } else {
                FileUtils.loadFacebookNativeAd(
                    this@WhatsAppDownloaderActivity,
                    "YOUR_FB_PLACEMENT_ID", findViewById(R.id.llFbAdView)
                )
            }
        }
        val handler = Handler(Looper.getMainLooper())
        // A zero delay still moves the listing, adapter and tab setup to a later pass of the main
        // looper, after onCreate has returned.
        handler.postDelayed(object : Runnable {
            override fun run() {
                // ================ Load media, if any ========================================================
                val waStatusDirPath: String = FileUtils.getWhatsAppPath(
                    this@WhatsAppDownloaderActivity
                )

                // ========== List the status directory =========================
                try {
                    // list() returns null when the path is not a readable directory; the !! then
                    // throws, the catch prints the trace and the lists stay empty, yet the adapter
                    // and tabs are still set up below.
                    val statusDirList: Array<String> = File(waStatusDirPath).list()!!

                    // ===================== Loop for each file and store according to type =============
                    for (filePath in statusDirList) {
                        // Matching is by suffix and case-sensitive: with folder /x, "a.jpg"
                        // becomes "/x/a.jpg" in imagePaths, while "a.JPG" or a ".png" file is
                        // skipped.
                        if (filePath.endsWith(".jpg")) {
                            imagePaths.add("$waStatusDirPath/$filePath")
                        } else if (filePath.endsWith(".mp4")) {
                            videoPaths.add("$waStatusDirPath/$filePath")
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                // Set after the scan so that the adapter, which is given this activity, is created
                // only once both lists are filled.
                viewPager.adapter = MediaTabsAdapter(
                    this@WhatsAppDownloaderActivity,
                    true, false
                )

                // attach() comes after the adapter is set because TabLayoutMediator needs the
                // pager to have an adapter at attach time.
                TabLayoutMediator(
                    tabLayout,
                    viewPager,
                    object : TabLayoutMediator.TabConfigurationStrategy {
                        override fun onConfigureTab(tab: TabLayout.Tab, position: Int) {
                            tab.text = tabTitles[position]
                        }
                    }).attach()

                viewPager.registerOnPageChangeCallback(object :
                    ViewPager2.OnPageChangeCallback() {
                    // Re-applies the theme on every page switch so the page now shown matches the
                    // current setting.
                    override fun onPageSelected(position: Int) {
                        applyDarkMode()
                    }
                })
            }
        }, 0)
    }

    /**
     * Re-reads the preference on each resume, so a change made on another screen shows on return.
     */
    override fun onResume() {
        // ====================== super() ====================
        super.onResume()

        // ================= Apply dark mode ====================
        applyDarkMode()
    }

    fun applyDarkMode() {
        // The default is true, so dark styling applies when no preference has been stored.
        if (PrefsStore.getInstance().getBooleanOrDefault("IS_DARK_MODE_ON", true)) {
            backgroundView?.visibility = View.VISIBLE

            viewPager.setBackgroundColor(
                ContextCompat.getColor(
                    this@WhatsAppDownloaderActivity,
                    R.color.darkBg
                )
            )
            toolbarLayout?.setBackgroundColor(
                ContextCompat.getColor(
                    this@WhatsAppDownloaderActivity, R.color
                        .darkBg
                )
            )
            tabLayout.setBackgroundResource(R.drawable.gradient_bg_no_curve_dark)
            // The first argument is the text color of unselected tabs, the second that of the
            // selected tab.
            tabLayout.setTabTextColors(
                Color.parseColor("#767676"), Color.parseColor
                    ("#ffffff")
            )
            tabLayout.setSelectedTabIndicator(R.color.darkBg)
            typeLabel?.setTextColor(
                ContextCompat.getColor(
                    this@WhatsAppDownloaderActivity, R
                        .color.white
                )
            )
            // SRC_IN tints the icon's opaque pixels white and keeps its shape.
            backButton?.setColorFilter(
                (ContextCompat.getColor(
                    this@WhatsAppDownloaderActivity,
                    android.R.color.white
                )), PorterDuff.Mode.SRC_IN
            )
        } else {
            // The light branch follows the dark one step by step, hiding backgroundView instead of
            // showing it and using light colors.
            backgroundView?.visibility = View.GONE
            viewPager.setBackgroundColor(
                ContextCompat.getColor(
                    this@WhatsAppDownloaderActivity,
                    R.color.white
                )
            )
            toolbarLayout?.setBackgroundColor(
                ContextCompat.getColor(
                    this@WhatsAppDownloaderActivity, R.color
                        .white
                )
            )
            tabLayout.setBackgroundResource(R.drawable.gradient_bg_no_curve)
            tabLayout.setTabTextColors(
                Color.parseColor("#767676"), Color.parseColor
                    ("#000000")
            )
            tabLayout.setSelectedTabIndicator(R.color.white)
            typeLabel?.setTextColor(
                ContextCompat.getColor(
                    this@WhatsAppDownloaderActivity,
                    R.color
                        .darkBg
                )
            )
            backButton?.setColorFilter(
                (ContextCompat.getColor(
                    this@WhatsAppDownloaderActivity,
                    android.R.color.black
                )), PorterDuff.Mode.SRC_IN
            )
        }
    }

    companion object {
        const val defaultTab: Int = 0
    }
}
