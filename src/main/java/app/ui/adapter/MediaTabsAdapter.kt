/*
 * Supplies a ViewPager2 with two pages, an image list and a video list. Both are built once in
 * init with the same isWhatsapp and isHidden arguments.
 */
package app.ui.adapter

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter
import app.ui2.VideoListFragment
import app.ui2.ImageListFragment

class MediaTabsAdapter(fragmentActivity: FragmentActivity,
    var whatsappMode:Boolean,var hiddenMode:Boolean):FragmentStateAdapter(fragmentActivity) {
    /**
     * Holds the pages in tab order: images at index 0, videos at index 1.
     */
    val fragments:ArrayList<Fragment> = ArrayList()

    /**
     * The arguments are copied from the constructor values once, so later changes to whatsappMode
     * or hiddenMode do not reach the fragments.
     */
    init {
        val firstFragment: Fragment = ImageListFragment()
        val firstArgs = Bundle()
        firstArgs.putBoolean("isWhatsapp", whatsappMode)
        firstArgs.putBoolean("isHidden", hiddenMode)
        firstFragment.arguments = firstArgs
        fragments.add(firstFragment)
        val secondFragment: Fragment = VideoListFragment()
        val secondArgs = Bundle()
        secondArgs.putBoolean("isWhatsapp", whatsappMode)
        secondArgs.putBoolean("isHidden", hiddenMode)
        secondFragment.arguments = secondArgs
        fragments.add(secondFragment)
    }

    override fun createFragment(position: Int): Fragment {
        return fragments[position]
    }

    /**
     * Fixed at 2 to match the fragments added in init.
     */
    override fun getItemCount(): Int =2
}
