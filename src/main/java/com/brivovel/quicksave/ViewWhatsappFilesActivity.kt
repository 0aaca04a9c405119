/*
 * Lists the WhatsApp folder from FileUtils, sorting names that contain .jpg into imagePaths and
 * names that contain .mp4 into videoPaths. It then shows two tabs, Images and Videos, over a
 * ViewPager2 fed by MediaTabsAdapter.
 */
package com.brivovel.quicksave

import android.os.Bundle

import androidx.viewpager2.widget.ViewPager2

import com.google.android.material.tabs.TabLayout

import app.ui.BaseActivity
import app.ui.adapter.MediaTabsAdapter

import com.google.android.material.tabs.TabLayoutMediator
import app.utils.FileUtils

import java.io.File

class ViewWhatsappFilesActivity : BaseActivity() {
    private lateinit var tabLayout: TabLayout
    private lateinit var viewPager: ViewPager2
    private val imagePaths = ArrayList<String>()
    private val videoPaths = ArrayList<String>()


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_view_files)

        val tabTitles: Array<String> = arrayOf(getString(R.string.images), getString(R.string.videos))

        viewPager = findViewById(R.id.view_pager)
        tabLayout = findViewById(R.id.tab_layout)

        val folderPath = FileUtils.getWhatsAppPath(this)
            // If the folder can't be listed, the exception is caught and both lists stay empty.
            try {
                for (f in File(folderPath).list()) {
                    // A name containing both extensions is treated as an image because .jpg is
                    // tested first; other files are skipped.
                    if (f.contains(".jpg")) {
                        imagePaths.add("$folderPath/$f")
                    } else if (f.contains(".mp4")) {
                        videoPaths.add("$folderPath/$f")
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }

        viewPager.adapter = MediaTabsAdapter(this, true, false)

        // The adapter must be set before attach. Tab titles follow the pager position: 0 for
        // images and 1 for videos.
        TabLayoutMediator(tabLayout, viewPager, object: TabLayoutMediator.TabConfigurationStrategy {
            override fun onConfigureTab(tab: TabLayout.Tab, position: Int) {
                tab.text = tabTitles[position]
            }
        }).attach();
    }
}
