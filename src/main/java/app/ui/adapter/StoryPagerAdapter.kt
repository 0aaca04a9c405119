/*
 * Supplies three fixed ViewPager2 pages in order: HashtagsFragment, CaptionsFragment and
 * HashtagGeneratorFragment.
 */
package app.ui.adapter

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.viewpager2.adapter.FragmentStateAdapter
import app.ui2.CaptionsFragment
import app.ui2.HashtagGeneratorFragment
import app.ui2.HashtagsFragment

class StoryPagerAdapter(
    fm: FragmentManager,
    lifecycle: Lifecycle
) : FragmentStateAdapter(fm, lifecycle) {
    override fun createFragment(position: Int): Fragment {
        // Each call makes a new fragment with an empty Bundle, and with a count of 3 the else
        // branch only serves position 2.
        return when (position) {
            0 -> {
                HashtagsFragment().apply { arguments = Bundle() }
            }
            1 -> {
                CaptionsFragment().apply { arguments = Bundle() }
            }
            else -> {
                HashtagGeneratorFragment().apply { arguments = Bundle() }
            }
        }
    }

    override fun getItemCount(): Int {
        // This must match the branches in createFragment; raising it would make every extra
        // position repeat the generator page.
        return 3
    }
}
