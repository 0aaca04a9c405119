package app.ui2

import android.content.Intent
import android.view.View
import androidx.fragment.app.Fragment
import app.downloads.PrefsStore
import com.brivovel.quicksave.HomeActivity
import com.brivovel.quicksave.InstagramLoginActivity
import com.brivovel.quicksave.PointSystemActivity
import com.brivovel.quicksave.PremiumActivity
import com.brivovel.quicksave.fragment.SettingsFragment

class HomeFragment : Fragment() {

    private var sharedPrefs: PrefsStore? = null
    private var premiumView: View? = null

    object NoOpActionTwo : e.g.d {
        override fun a() {
        }
    }

    object NoOpActionOne : e.g.d {
        override fun a() {
        }
    }

    object EmptyAnimationListener : i0.a.a.b.b {
        override fun a() {
        }

        override fun b() {
        }
    }

    object EmptyPageListener : i0.a.a.c.b {
        override fun b() {
        }

        override fun p() {
        }
    }

    object EmptyHomeListener : HomeActivity.AppExitDialogListener {
        override fun onExitConfirmed() {
            // no-op
        }

        override fun onExitCancelled() {
            // no-op
        }
    }


    class HomeMenuClickListener(private val id: Int, private val ctx: Any) : View.OnClickListener {
        override fun onClick(v: View?) {
            when (id) {
                0 -> (ctx as HomeFragment).run {
                    startActivity(Intent(requireActivity(), SettingsFragment::class.java))
                }

                1 -> (ctx as HomeFragment).run {
                    premiumView?.visibility = View.GONE
                    sharedPrefs?.putBoolean("IS_PREMIUM_OPENED", true)
                    startActivity(Intent(requireActivity(), PremiumActivity::class.java))
                }

                2 -> (ctx as HomeFragment).run {
                    (requireActivity() as HomeActivity).openInstaBoard()
                    startActivity(Intent(requireActivity(), PointSystemActivity::class.java))
                }

                3 -> (ctx as HomeFragment).run {
                    (requireActivity() as HomeActivity).openInstaBoard()
                }

                4 -> (ctx as HomeFragment).run {
                    val mDialog = HelpDialog().newInstance()
                    activityIfAttached()?.supportFragmentManager?.let { mDialog.show(it, mDialog.tag) }
                }

                5 -> (ctx as HomeFragment).run {
                    startActivity(Intent(requireActivity(), InstagramLoginActivity::class.java))
                }

                else -> {
                    throw NullPointerException()
                }
            }
        }
    }

}
