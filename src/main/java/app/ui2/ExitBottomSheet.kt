/*
 * Shows an exit confirmation bottom sheet that can also hold a native ad view supplied by the
 * caller. Clicks go through a nested class keyed by an action code. Cancel notifies the listener
 * and closes the sheet, while confirm only notifies the listener.
 */
package app.ui2

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatButton
import app.ui.AppConstants
import com.google.android.gms.ads.formats.UnifiedNativeAdView
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.brivovel.quicksave.HomeActivity
import com.brivovel.quicksave.R

class ExitBottomSheet : BottomSheetDialogFragment() {
    var listener: HomeActivity.AppExitDialogListener? = null
    /**
     * The caller sets this before the view is built, and it is placed into the layout only when it
     * is not null.
     */
    var adView: UnifiedNativeAdView? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(
            R.layout.app_exit_bottom_sheet, container, false)
    }

    override fun onViewCreated(
        view: View, savedInstanceState: Bundle?
    ) {
        val btnNo =
            view.findViewById<View>(R.id.btnNo) as AppCompatButton
        val btnYes =
            view.findViewById<View>(R.id.btnYes) as AppCompatButton
        val adViewHolder = view.findViewById<View>(R.id.adView) as LinearLayout
        btnNo.setOnClickListener(ExitClickListener(0, this))
        btnYes.setOnClickListener(ExitClickListener(1, this))
        // The ad is added only when the stored user name equals the literal string "false".
        // Clearing the holder's children first means it holds a single ad view.
        if (AppConstants.currentUserName == "false" ) {
            if (adView != null) {
                adViewHolder.removeAllViews()
                adViewHolder.addView(adView)
            }
        }
    }

    private class ExitClickListener(private val action: Int, private val outer: ExitBottomSheet) :
        View.OnClickListener {
        override fun onClick(view: View) {
            when (action) {
                0 -> {
                    outer.listener?.onExitCancelled()
                    outer.dismiss()
                }
                1 -> {
                    // The sheet is not dismissed on this path, unlike the cancel path above.
                    outer.listener?.onExitConfirmed()
                }
                else -> throw NullPointerException()
            }
        }
    }
}
