/*
 * Shows media in two swipeable tabs, titled from the images and videos strings, and recolours its
 * views for the saved theme each time it resumes. onCreate binds the views, hands paging to
 * MediaTabsAdapter and links the TabLayout to the ViewPager2 through TabTitleConfigurator, then
 * opens the tab given by the "pos" extra. onResume reads the dark-mode flag from the shared
 * PrefsStore instance, creating that instance first if none exists, and paints the matching
 * palette.
 */
package com.brivovel.quicksave

import android.graphics.Color
import android.graphics.PorterDuff
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.viewpager2.widget.ViewPager2
import app.ui.BaseActivity
import app.ui.adapter.MediaTabsAdapter
import app.downloads.PrefsStore
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import java.util.ArrayList

class ViewFilesActivity : BaseActivity() {

    private lateinit var view_pager: ViewPager2
    private lateinit var tab_layout: TabLayout

    private var rootLayout: LinearLayout? = null
    private var toolbarLayout: RelativeLayout? = null
    private var backImage: AppCompatImageView? = null
    private var typeText: AppCompatTextView? = null

    private val imagePaths: ArrayList<String> = ArrayList<String>()
    private val videoPaths: ArrayList<String> = ArrayList<String>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_view_files2)
        // Index 0 titles the first page and index 1 the second; the strings are resolved once
        // here, in the locale active when the activity is created.
        val tabTitles = arrayOf(getString(R.string.images), getString(R.string.videos))
        view_pager = findViewById<ViewPager2>(R.id.view_pager)
        tab_layout = findViewById<TabLayout>(R.id.tab_layout)
        rootLayout = findViewById<LinearLayout>(R.id.root)
        toolbarLayout = findViewById<RelativeLayout>(R.id.rlToolbar)
        backImage = findViewById<AppCompatImageView>(R.id.ivBack)
        typeText = findViewById<AppCompatTextView>(R.id.tvType)


        view_pager.setAdapter(MediaTabsAdapter(this, false, true))
        // attach() creates one tab per adapter page and keeps tab and page selection in sync; it
        // needs the adapter already set, and it asks TabTitleConfigurator for each position.
        TabLayoutMediator(tab_layout, view_pager, TabTitleConfigurator(tabTitles)).attach()
        // Opens on the page given by the "pos" extra, or the first page when the extra is missing;
        // because attach already ran, the tab strip follows to the same page.
        view_pager.currentItem = intent.getIntExtra("pos", 0)
        backImage?.setOnClickListener(View.OnClickListener { onBackPressedDispatcher.onBackPressed() })
    }

    internal class TabTitleConfigurator(private val titles: Array<String>) :
        TabLayoutMediator.TabConfigurationStrategy {
        /**
         * Looks up the title by page position, so the adapter must not report more pages than
         * there are titles, or the array access throws.
         */
        override fun onConfigureTab(tab: TabLayout.Tab, position: Int) {
            tab.text = titles[position]
        }
    }

    /**
     * Runs on every return to the screen, so a theme change made elsewhere shows here without
     * recreating the activity.
     */
    override fun onResume() {
        super.onResume()
        // Double-checked creation: the lock is taken only while no instance exists, and the inner
        // check stops two threads that both saw null from each creating one.
        if (PrefsStore.instance == null) {
            synchronized(PrefsStore::class.java) {
                if (PrefsStore.instance == null) {
                    PrefsStore.instance = PrefsStore(null)
                }
            }
        }
        val isDarkModeOn =
            PrefsStore.instance!!.getBooleanOrDefault("IS_DARK_MODE_ON", true)
        if (isDarkModeOn) {
            rootLayout?.setBackgroundColor(ContextCompat.getColor(this, R.color.darkBg))
            toolbarLayout?.setBackgroundColor(ContextCompat.getColor(this, R.color.darkBg))
            typeText?.setTextColor(ContextCompat.getColor(this, R.color.white))
            backImage?.setColorFilter(
                ContextCompat.getColor(this, android.R.color.white),
                PorterDuff.Mode.SRC_IN
            )
            view_pager.setBackgroundColor(ContextCompat.getColor(this, R.color.darkBg))
            tab_layout.setBackgroundResource(R.drawable.gradient_bg_no_curve_dark)
            tab_layout.setTabTextColors(Color.parseColor("#767676"), Color.parseColor("#ffffff"))
            tab_layout.setSelectedTabIndicator(R.color.darkBg)
        } else {
            rootLayout?.setBackgroundColor(ContextCompat.getColor(this, R.color.white))
            toolbarLayout?.setBackgroundColor(ContextCompat.getColor(this, R.color.white))
            view_pager.setBackgroundColor(ContextCompat.getColor(this, R.color.white))
            tab_layout.setBackgroundResource(R.drawable.gradient_bg_no_curve)
            tab_layout.setTabTextColors(Color.parseColor("#767676"), Color.parseColor("#000000"))
            tab_layout.setSelectedTabIndicator(R.color.white)
            typeText?.setTextColor(ContextCompat.getColor(this, android.R.color.black))
            backImage?.setColorFilter(
                ContextCompat.getColor(this, android.R.color.black),
                PorterDuff.Mode.SRC_IN
            )
        }
    }
}
