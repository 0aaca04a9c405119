/*
 * Feeds a ViewPager2 four fixed pages: HomeFragment, FeedFragment, ViewFilesFragment and
 * LeaderboardFragment. The init block builds each one once, in that order, with an empty arguments
 * bundle, and createFragment hands back those same stored instances by index.
 */
package app.ui.adapter

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter
import app.ui2.FeedFragment
import app.ui2.HomeFragment
import app.ui2.LeaderboardFragment
import app.ui2.ViewFilesFragment

class MediaPagerAdapter(fragmentActivity: FragmentActivity) : FragmentStateAdapter(fragmentActivity) {
val fragments = ArrayList<Fragment>()
    init {
        fragments.add(HomeFragment().apply { arguments = Bundle() })
        fragments.add(FeedFragment().apply { arguments = Bundle() })
        fragments.add(ViewFilesFragment().apply { arguments = Bundle() })
        fragments.add(LeaderboardFragment().apply { arguments = Bundle() })
    }

    override fun createFragment(position: Int): Fragment {
       return fragments[position]
    }

    override fun getItemCount(): Int {
        // Hard-coded to 4, matching the four fragments added in init; a larger count would make
        // createFragment index past the list.
        return 4
    }
}
