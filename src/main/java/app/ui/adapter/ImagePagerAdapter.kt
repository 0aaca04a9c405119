/*
 * Pager adapter with exactly one page, a ReferralFragment built once with empty arguments.
 */
package app.ui.adapter

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter
import app.ui2.ReferralFragment
import java.util.ArrayList

class ImagePagerAdapter(fragmentActivity: FragmentActivity) : FragmentStateAdapter(fragmentActivity) {

    val fragments = ArrayList<Fragment>()

    init{
        var fragment: Fragment = ReferralFragment()
        fragment.arguments = Bundle()
        fragments.add(fragment)
    }

    override fun getItemCount(): Int {
        // Fixed at 1, so createFragment only receives position 0 and returns the instance created
        // in init.
        return 1
    }

    override fun createFragment(position: Int): Fragment {

        return fragments[position]
    }
}
