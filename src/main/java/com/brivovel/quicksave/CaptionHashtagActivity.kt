/*
 * Shows a screen with three labelled tabs over a ViewPager2 whose pages come from
 * StoryPagerAdapter, coloured by a stored dark-mode flag. onCreate binds the views, makes sure the
 * PrefsStore singleton exists, and reads "IS_DARK_MODE_ON" once to choose a dark or light palette.
 * It then attaches the adapter, adds the tabs and links the tab strip and the pager both ways, so
 * picking a tab or swiping a page keeps the other in step. The theme is applied only here, so a
 * changed flag shows only when the activity is created again.
 */
package com.brivovel.quicksave

import android.os.Bundle
import android.view.View
import android.widget.RelativeLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.viewpager2.widget.ViewPager2
import app.downloads.PrefsStore
import app.ui.adapter.StoryPagerAdapter
import com.google.android.material.tabs.TabLayout

/**
 * Every view field stays null until onCreate's findViewById calls, so each use goes through a safe
 * call.
 */
class CaptionHashtagActivity : AppCompatActivity() {

    var rootLayout:ConstraintLayout?=null
    var backLayout:RelativeLayout?=null
    var backButton:AppCompatImageView?=null
    var typeText:AppCompatTextView?=null
    var tabLayout: TabLayout? = null
    var viewPager: ViewPager2? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_caption_hashtag)
        rootLayout = findViewById(R.id.root)
        backLayout = findViewById(R.id.rlBack)
        backButton = findViewById(R.id.ivBack)
        typeText = findViewById(R.id.tvType)
        tabLayout = findViewById(R.id.tabLayout2)
        viewPager = findViewById(R.id.viewPager2)

        // Lazily create the shared preferences store
        if (PrefsStore.instance == null) {
            // The second null check inside the lock covers two threads that both pass the outer
            // check: only the first to enter creates the store, and the second sees it already
            // set.
            synchronized(PrefsStore::class.java) {
                if (PrefsStore.instance == null) {
                    PrefsStore.instance = PrefsStore(null)
                }
            }
        }
        val prefs = PrefsStore.instance!!
        // The flag is read with true as the fallback value handed to getBooleanOrDefault. A true
        // result takes the dark palette and false takes the light one.
        if (prefs.getBooleanOrDefault(
                "IS_DARK_MODE_ON",
                true
            )){
            rootLayout?.setBackgroundColor(ContextCompat.getColor(this,R.color.darkBg))
            backLayout?.setBackgroundColor(ContextCompat.getColor(this,R.color.darkBg))
            typeText?.setTextColor(ContextCompat.getColor(this,R.color.white))
            // SRC_IN keeps the icon's shape but replaces its colour with the given one, so the
            // back arrow turns solid white on the dark background.
            backButton?.setColorFilter(
                ContextCompat.getColor(
                    this,
                    android.R.color.white
                ), android.graphics.PorterDuff.Mode.SRC_IN
            )
            tabLayout?.setBackgroundColor(ContextCompat.getColor(this,R.color.darkBg))
            tabLayout?.setSelectedTabIndicatorColor(ContextCompat.getColor(this,R.color.colorSecondary))
            // Passing the same colour for the normal and selected states means only the indicator
            // shows which tab is current.
            tabLayout?.setTabTextColors(
                ContextCompat.getColor(this,
                    R.color.white),
                ContextCompat.getColor(this, R.color.white)
            )
        }
        else{
            rootLayout?.setBackgroundColor(ContextCompat.getColor(this,R.color.white))
            backLayout?.setBackgroundColor(ContextCompat.getColor(this,R.color.white))
            typeText?.setTextColor(ContextCompat.getColor(this,android.R.color.black))
            backButton?.setColorFilter(
                ContextCompat.getColor(
                    this,
                    android.R.color.black
                ), android.graphics.PorterDuff.Mode.SRC_IN
            )
            tabLayout?.setBackgroundColor(ContextCompat.getColor(this,R.color.white))
            tabLayout?.setSelectedTabIndicatorColor(ContextCompat.getColor(this,R.color.colorSecondary))
            tabLayout?.setTabTextColors(
                ContextCompat.getColor(this,
                    R.color.black),
                ContextCompat.getColor(this, R.color.black)
            )
        }
        backButton?.setOnClickListener(object:View.OnClickListener {
            override fun onClick(view: View?) {
               // Going through the dispatcher lets any registered back callbacks run first, and
               // otherwise falls back to the default back behaviour.
               onBackPressedDispatcher.onBackPressed()
            }
        })
        viewPager?.adapter = StoryPagerAdapter(
            supportFragmentManager,
            lifecycle
        )
        // The tabs are added before the selection listener is registered, so auto-selecting the
        // first added tab does not call setCurrentItem.
        tabLayout?.newTab()?.setText("Hashtags")?.let { tabLayout?.addTab(it) }
        tabLayout?.newTab()?.setText("Captions")?.let { tabLayout?.addTab(it) }
        tabLayout?.newTab()?.setText("Hashtags Generator")?.let { tabLayout?.addTab(it) }
        tabLayout?.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab?) {
                if (tab != null) {
                    // The true argument animates the scroll to the page with the same index as the
                    // tab, for example tab 2 to page 2.
                    viewPager?.setCurrentItem(tab.position, true)
                }
            }
            override fun onTabUnselected(tab: TabLayout.Tab?) {

            }

            override fun onTabReselected(tab: TabLayout.Tab?) {

            }

        })
        viewPager?.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                // This closes the loop with onTabSelected: a swipe selects the matching tab, and
                // that tab's listener then asks for the page that is already showing.
                tabLayout?.selectTab(tabLayout?.getTabAt(position), true)
            }
        })

    }
}
