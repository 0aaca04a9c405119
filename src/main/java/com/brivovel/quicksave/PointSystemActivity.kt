/*
 * Shows a ViewPager2 of ImagePagerAdapter pages tied to a TabLayout, with tab labels taken from a
 * string array that here holds only the rules title. applyTheme colors every container, the tab
 * strip, both titles and the back icon for dark or light mode from the IS_DARK_MODE_ON flag, with
 * dark as the default. It runs on every resume and on every page selection, so the screen follows
 * a theme setting changed elsewhere.
 */
package com.brivovel.quicksave

import android.graphics.Color
import android.graphics.PorterDuff
import android.os.Bundle
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import app.downloads.PrefsStore
import app.ui.BaseActivity
import app.ui.adapter.ImagePagerAdapter

class PointSystemActivity : BaseActivity() {

    /**
     * Both lateinit views are assigned in onCreate before the adapter and callback are set up;
     * applyTheme uses them without null checks, so calling it earlier would throw.
     */
    private lateinit var viewPager: ViewPager2
    private lateinit var tabLayout: TabLayout
    private var bgLayout: LinearLayout? = null
    private var toolbarLayout: LinearLayout? = null
    private var backgroundLayout: RelativeLayout? = null
    private var title: AppCompatTextView? = null
    private var subtitle: AppCompatTextView? = null
    private var backIcon: AppCompatImageView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_point_system)
        // One title per page: TabTitles reads this array by tab position, so it needs at least as
        // many entries as the adapter has pages.
        val tabTitles = arrayOf(
            getString(R.string.rules)
        )
        backIcon = findViewById(R.id.ivBack)
        bgLayout = findViewById(R.id.llBg)
        toolbarLayout = findViewById(R.id.llToolbar)
        backgroundLayout = findViewById(R.id.rlBg)
        viewPager = findViewById(R.id.view_pager)
        tabLayout = findViewById(R.id.tab_layout)
        title = findViewById(R.id.tvTitle)
        subtitle = findViewById(R.id.tvSubTitle)

        backIcon?.setOnClickListener { onBackPressedDispatcher.onBackPressed() }

        viewPager.adapter = ImagePagerAdapter(this)
        // attach() builds one tab per adapter item and keeps the selected tab and the current page
        // in step.
        TabLayoutMediator(tabLayout, viewPager, TabTitles(tabTitles)).attach()

        // The theme is applied again whenever a page becomes selected, so the page and tab colors
        // match the stored flag.
        viewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                applyTheme()
            }
        })
    }

    override fun onResume() {
        super.onResume()
        applyTheme()
    }

    private fun applyTheme() {
        if (PrefsStore.getInstance()!!.getBooleanOrDefault("IS_DARK_MODE_ON", true)) {

            bgLayout?.setBackgroundColor(ContextCompat.getColor(this, R.color.darkBg))
            toolbarLayout?.setBackgroundColor(ContextCompat.getColor(this, R.color.darkBg))
            backgroundLayout?.setBackgroundColor(ContextCompat.getColor(this, R.color.darkBg))
            viewPager.setBackgroundColor(ContextCompat.getColor(this, R.color.darkBg))
            // The tab strip takes a drawable background instead of a flat color. Unselected tab
            // text is gray and the selected tab is white in dark mode, or black in light mode.
            tabLayout.setBackgroundResource(R.drawable.gradient_bg_no_curve_dark)
            tabLayout.setTabTextColors(
                Color.parseColor("#767676"), Color.parseColor("#ffffff")
            )
            tabLayout.setSelectedTabIndicator(R.color.darkBg)

            title?.setTextColor(ContextCompat.getColor(this, R.color.white))
            subtitle?.setTextColor(ContextCompat.getColor(this, R.color.white))

            // SRC_IN tints only the icon's opaque pixels, so it keeps its shape and takes the text
            // color.
            backIcon?.setColorFilter(
                ContextCompat.getColor(
                    this, android.R.color.white
                ), PorterDuff.Mode.SRC_IN
            )
        } else {
            bgLayout?.setBackgroundColor(ContextCompat.getColor(this, R.color.white))
            toolbarLayout?.setBackgroundColor(ContextCompat.getColor(this, R.color.white))
            backgroundLayout?.setBackgroundColor(ContextCompat.getColor(this, R.color.white))
            viewPager.setBackgroundColor(ContextCompat.getColor(this, R.color.white))
            tabLayout.setBackgroundResource(R.drawable.gradient_bg_no_curve)
            tabLayout.setTabTextColors(
                Color.parseColor("#767676"), Color.parseColor("#000000")
            )
            tabLayout.setSelectedTabIndicator(R.color.white)

            title?.setTextColor(ContextCompat.getColor(this, android.R.color.black))
            subtitle?.setTextColor(ContextCompat.getColor(this, android.R.color.black))

            backIcon?.setColorFilter(
                ContextCompat.getColor(
                    this, android.R.color.black
                ), PorterDuff.Mode.SRC_IN
            )
        }
    }

    /**
     * Gives each tab the title at its position; a position past the end of the array throws
     * ArrayIndexOutOfBoundsException.
     */
    class TabTitles(private val titles: Array<String>) : TabLayoutMediator.TabConfigurationStrategy {

        override fun onConfigureTab(tab: TabLayout.Tab, position: Int) {
            tab.text = titles[position]
        }
    }
}
