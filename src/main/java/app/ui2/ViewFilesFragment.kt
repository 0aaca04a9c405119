/*
 * Shows downloaded media in an images tab and a videos tab, backed by a ViewPager2 with a
 * MediaTabsAdapter, plus a safe-lock banner that opens PinActivity. onViewCreated binds the views
 * and shows the banner until IS_SAFE_LOCK_OPENED is true. It then posts a task that sorts the
 * download folder's .jpg and .mp4 files into imagePaths and videoPaths, sets the adapter and links
 * the tabs to its pages. onResume reapplies the theme chosen by IS_DARK_MODE_ON and calls onResume
 * on each ImageListFragment and VideoListFragment page held by the adapter. The view fields stay
 * null until onViewCreated, and the adapter stays unset until the posted task runs.
 */
package app.ui2

import android.content.Intent
import android.graphics.Color
import android.graphics.PorterDuff
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.viewpager2.widget.ViewPager2
import app.downloads.PrefsStore
import app.ui.adapter.MediaTabsAdapter
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.brivovel.quicksave.PinActivity
import com.brivovel.quicksave.R
import java.io.File
import app.utils.FileUtils

class ViewFilesFragment : Fragment() {
    /**
     * Visible only in dark mode, as set by applyTheme.
     */
    var bgView: View? = null
    var downloadText: AppCompatTextView? = null
    var lockIcon: AppCompatImageView? = null
    var rootLayout: RelativeLayout? = null
    var safeLockView: View? = null
    var tabLayout: TabLayout? = null
    var topLayout: LinearLayout? = null
    var viewPager: ViewPager2? = null
    /**
     * Filled by the posted scan with full paths of the form folder/name; each scan appends, and
     * nothing in this class clears them.
     */
    val videoPaths = ArrayList<String>()
    val imagePaths = ArrayList<String>()

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        val arguments = arguments
    }

    override fun onCreateView(
        layoutInflater: LayoutInflater,
        viewGroup: ViewGroup?,
        bundle: Bundle?
    ): View? {
        return layoutInflater.inflate(R.layout.activity_view_files, viewGroup, false)
    }

    public override fun onResume() {
        super.onResume()
        applyTheme()
        try {
            // The adapter is set only in the posted task, so a resume before that task runs hits a
            // null here and the catch just prints it.
            val `fragment` = (viewPager!!.adapter as MediaTabsAdapter?)!!.fragments
            val iterator = `fragment`.iterator()
            while (iterator.hasNext()) {
                val fragment: Fragment = iterator.next()
                if (fragment is ImageListFragment) {
                    // ImageListFragment is checked before VideoListFragment. Both get onResume called
                    // directly.
                    fragment.onResume()
                } else if (fragment is VideoListFragment) {
                    fragment.onResume()
                }
            }
        } catch (exc: Exception) {
            exc.printStackTrace()
        }
    }


    override fun onViewCreated(view: View, bundle: Bundle?) {
        // Tab titles by page index: 0 is images and 1 is videos, read by the TabLayoutMediator
        // below.
        val strArr: Array<String> = arrayOf(getString(R.string.images), getString(R.string.videos))
        viewPager = view.findViewById(R.id.view_pager)
        tabLayout = view.findViewById(R.id.tab_layout)
        bgView = view.findViewById(R.id.bgView)
        rootLayout = view.findViewById<RelativeLayout>(R.id.root)
        downloadText = view.findViewById(R.id.tvDownload)
        topLayout = view.findViewById(R.id.llTop)
        lockIcon = view.findViewById(R.id.ivLock)
        safeLockView = view.findViewById(R.id.viewSafeLock)
        if (PrefsStore.instance == null) {
            synchronized(PrefsStore::class.java) {
                if (PrefsStore.instance == null) {
                    PrefsStore.instance = PrefsStore(null)
                }
            }
        }
        val prefsStore = PrefsStore.instance
        val _prefsStore = prefsStore
        val appCompatImageView = lockIcon
        // Tapping the lock hides the banner, stores IS_SAFE_LOCK_OPENED as true and opens
        // PinActivity, so later views skip the banner.
        appCompatImageView?.setOnClickListener {
            safeLockView?.visibility = View.GONE
            _prefsStore?.putBoolean("IS_SAFE_LOCK_OPENED", true)
            startActivity(Intent(requireActivity(), PinActivity::class.java))
        }
        // Defaulting to false means the banner shows until the lock has been tapped once.
        val booleanValue = prefsStore?.getBooleanOrDefault("IS_SAFE_LOCK_OPENED", false)
        if (!booleanValue!!) {
            safeLockView?.visibility = View.VISIBLE
        }
        // Posted with zero delay, so the scan runs after the current main-thread work. It is gated
        // on isAdded and activity.
        Handler(Looper.getMainLooper()).postDelayed({
            // The fragment may have been detached before the post runs, and requireActivity would
            // then throw, so the scan and tab setup are skipped.
            if (isAdded && activity != null) {
                val folderPath = FileUtils.getDownloadPath(requireActivity())
                try {
                    // File.list gives null for a missing or unreadable folder; iterating it then
                    // throws, the catch prints it, and the tabs are still set up with the lists
                    // unchanged.
                    for (list in File(folderPath).list()) {
                        // The suffix checks are case-sensitive, so PHOTO.JPG is skipped, and names
                        // with other endings are ignored.
                        if (list.endsWith(".jpg")) {
                            imagePaths.add("$folderPath/$list")
                        } else if (list.endsWith(".mp4")) {
                            videoPaths.add("$folderPath/$list")
                        }
                    }
                } catch (exc: Exception) {
                    exc.printStackTrace()
                }
                if (viewPager != null) {
                    viewPager!!.adapter = MediaTabsAdapter(requireActivity(), false, false)
                }
                // Needs tabLayout and viewPager bound; strArr has two entries, so the mediator's
                // position must be 0 or 1.
                TabLayoutMediator(
                    tabLayout!!,
                    viewPager!!
                ) { tab: TabLayout.Tab, i: Int -> tab.setText(strArr[i]) }.attach()
            }
        }, 0)
    }

    /**
     * Recolors each bound view for the mode read from IS_DARK_MODE_ON, which defaults to dark when
     * unset; view fields that are still null are skipped.
     */
    fun applyTheme() {
        if (PrefsStore.instance == null) {
            synchronized(PrefsStore::class.java) {
                if (PrefsStore.instance == null) {
                    PrefsStore.instance = PrefsStore(null)
                }
            }
        }
        // The dark branch returns early so the light settings below do not override it.
        if (checkNotNull(PrefsStore.instance).getBooleanOrDefault("IS_DARK_MODE_ON", true)) {
            val view = bgView
            if (view != null) {
                view.visibility = View.VISIBLE
            }
            val pager = viewPager
            if (pager != null) {
                pager.setBackgroundColor(ContextCompat.getColor(requireActivity(), R.color.darkBg))
            }
            val tabLayout2 = tabLayout
            tabLayout2?.setBackgroundResource(R.drawable.gradient_bg_no_curve_dark)
            // The first color is for unselected tabs, the second for the selected tab.
            tabLayout?.setTabTextColors(Color.parseColor("#767676"), Color.parseColor("#ffffff"))
            tabLayout?.setSelectedTabIndicator(R.color.darkBg)
            val relativeLayout = rootLayout
            if (relativeLayout != null) {
                relativeLayout.setBackgroundColor(ContextCompat.getColor(requireActivity(), R.color.darkBg))
            }
            val linearLayout = topLayout
            linearLayout?.setBackgroundColor(ContextCompat.getColor(requireActivity(), R.color.darkBg))
            val appCompatTextView = downloadText
            appCompatTextView?.setTextColor(ContextCompat.getColor(requireActivity(), R.color.white))
            val appCompatImageView = lockIcon
            appCompatImageView?.setColorFilter(
                ContextCompat.getColor(requireActivity(), android.R.color.white),
                PorterDuff.Mode.SRC_IN
            )
            return
        }
        // Light mode: bgView is hidden, backgrounds become white, and the label text and lock tint
        // turn black.
        val view2 = bgView
        if (view2 != null) {
            view2.visibility = View.GONE
        }
        val viewPager2 = viewPager
        viewPager2?.setBackgroundColor(ContextCompat.getColor(requireActivity(), R.color.white))
        val tabLayout3 = tabLayout
        tabLayout3?.setBackgroundResource(R.drawable.gradient_bg_no_curve)
        tabLayout?.setTabTextColors(Color.parseColor("#767676"), Color.parseColor("#000000"))
        tabLayout?.setSelectedTabIndicator(R.color.white)
        val relativeLayout2 = rootLayout
        if (relativeLayout2 != null) {
            relativeLayout2.setBackgroundColor(ContextCompat.getColor(requireActivity(), R.color.white))
        }
        val linearLayout2 = topLayout
        linearLayout2?.setBackgroundColor(ContextCompat.getColor(requireActivity(), R.color.white))
        val appCompatTextView2 = downloadText
        if (appCompatTextView2 != null) {
            appCompatTextView2.setTextColor(ContextCompat.getColor(requireActivity(), android.R.color.black))
        }
        val appCompatImageView2 = lockIcon
        if (appCompatImageView2 != null) {
            appCompatImageView2.setColorFilter(
                ContextCompat.getColor(requireActivity(), android.R.color.black),
                PorterDuff.Mode.SRC_IN
            )
        }
    }
}
