/*
 * Shows a bottom sheet that offers to show an ad and reports the user's choice to a listener set
 * by the host. Both buttons use one nested click class, told apart by an action code. That class
 * closes the sheet and then calls the matching listener method.
 */
package app.ui2

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatButton
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.brivovel.quicksave.HashTagActivity
import com.brivovel.quicksave.R

class AdDialog : BottomSheetDialogFragment()  {

    /**
     * Must be assigned before either button is tapped, because reading it while uninitialized
     * throws.
     */
    lateinit var adDialogListener: HashTagActivity.AdDialogListener

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_ads, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val btnNoThanks =
            view.findViewById<View>(R.id.btnNoThanks) as AppCompatButton
        val btnWatchAds =
            view.findViewById<View>(R.id.btnWatchAd) as AppCompatButton
        // Code 0 means skipped and code 1 means watched. These are the only codes passed, so the
        // else branch in onClick is never reached from here.
        btnNoThanks.setOnClickListener(AdDialogClickListener(0, this))
        btnWatchAds.setOnClickListener(AdDialogClickListener(1, this))
    }

    override fun getTheme(): Int {
        return R.style.AppBottomSheetDialogTheme
    }

    private class AdDialogClickListener(private val action : Int,
                                        private val fragment : AdDialog
    ) : View.OnClickListener {
        override fun onClick(view: View) {
            when (action) {
                0 ->
                {
                    fragment.dismiss()
                    fragment.adDialogListener.onAdSkipped()
                }
                1 ->
                {
                    fragment.dismiss()
                    fragment.adDialogListener.onAdWatched()
                }
                else -> throw NullPointerException()
            }
        }
    }
}
