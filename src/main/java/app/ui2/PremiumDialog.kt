/*
 * Bottom sheet with three click targets, rate, claim and close, all served by one listener class
 * that branches on an id. Rating calls FileUtils.rateApp, records IF_RATING_SHOWN and closes the
 * sheet. Claiming sets AppConstants.currentUserName to "true" and restarts the app from the splash
 * screen.
 */
package app.ui2

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageView
import app.downloads.PrefsStore
import app.ui.AppConstants
import com.brivovel.quicksave.R
import com.brivovel.quicksave.SplashActivity
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import app.utils.FileUtils

class PremiumDialog : BottomSheetDialogFragment() {
    /**
     * ctx is cast to PremiumDialog in each branch, so any other type throws ClassCastException,
     * and ids other than 0 to 2 throw too.
     */
    class PremiumDialogClickListener(private val id: Int, private val ctx: Any): View.OnClickListener {
        override fun onClick(v: View) = when(id) {
            0 -> (ctx as PremiumDialog).run {
                FileUtils.rateApp(requireActivity())
                // lazily create the shared preferences store
                if (PrefsStore.instance == null) {
                    synchronized(PrefsStore::class.java) {
                        if (PrefsStore.instance == null) {
                            PrefsStore.instance = PrefsStore(null)
                        }
                    }
                }
                PrefsStore.instance!!.putBoolean("IF_RATING_SHOWN", true)
                dismiss()
            }
            1 -> (ctx as PremiumDialog).run {
                // HomeFragment loads ads only while this value is the text "false", so from here
                // on that code requests no ads until the value changes.
                AppConstants.currentUserName = "true"
                // Every activity of the task is finished before the splash screen starts, so the
                // app comes back with a fresh stack.
                requireActivity().finishAffinity()
                android.widget.Toast.makeText(requireActivity(), "Restarting App!", android.widget.Toast.LENGTH_SHORT).show()
                startActivity(Intent(requireActivity(), SplashActivity::class.java))
            }
            2 -> (ctx as PremiumDialog).run { dismiss() }
            else -> throw NullPointerException()
        }
    }

    /**
     * Builds a separate dialog with an empty argument bundle; the instance it is called on plays
     * no part.
     */
    fun newInstance(): PremiumDialog {
        val fragment = PremiumDialog()
        val args = Bundle()
        fragment.arguments = args
        return fragment
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.dialog_premium, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val btnRate = view.findViewById<AppCompatButton>(R.id.btnRate)
        val btnClaimNow = view.findViewById<AppCompatButton>(R.id.btnClaimNow)

        btnRate?.setOnClickListener(PremiumDialogClickListener(0, this))
        btnClaimNow?.setOnClickListener(PremiumDialogClickListener(1, this))

        val ivClose = view.findViewById<AppCompatImageView>(R.id.ivClose)
        ivClose?.setOnClickListener(PremiumDialogClickListener(2, this))
    }

    override fun getTheme() = R.style.AppBottomSheetDialogTheme
}
