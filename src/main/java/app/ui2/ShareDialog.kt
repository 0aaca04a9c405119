/*
 * Bottom sheet that shares shareText and shows referral progress. A circular indicator and a text
 * line both display referralCount out of 5. The external icon opens the system chooser with a
 * plain-text send intent. Each other icon dismisses the sheet and passes shareText, along with a
 * fixed app package name, to FileUtils.shareText.
 */
package app.ui2

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import antonkozyriatskyi.circularprogressindicator.CircularProgressIndicator
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.brivovel.quicksave.R
import app.utils.FileUtils

class ShareDialog : BottomSheetDialogFragment() {
    /**
     * Both fields must be set before the view is created, because onViewCreated reads them once;
     * later changes are not shown.
     */
    var shareText: String = ""
    var referralCount = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }


    override fun getTheme() = R.style.AppBottomSheetDialogThemeShare


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.dialog_share_custom, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

        val shareIntent = Intent(Intent.ACTION_SEND).apply {
            type = "text/plain"
            putExtra(
                Intent.EXTRA_TEXT,
                shareText
            )
        }

        val circularProgressIndicator = view.findViewById<CircularProgressIndicator>(R.id.circular_progress)
        // Max is 5.0, so a count of 3 fills 60% of the circle. Counts above 5 are not capped here.
        circularProgressIndicator.setProgress(referralCount.toDouble(), 5.0)


        val tvReferrals = view.findViewById<AppCompatTextView>(R.id.tvReferrals)

        view.findViewById<AppCompatImageView>(R.id.ivShareExternal)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    dismiss()
                    startActivity(Intent.createChooser(shareIntent, "Share via"))
                }
            })
        view.findViewById<AppCompatImageView>(R.id.ivInstagram).setOnClickListener {
            dismiss()
            FileUtils.shareText(requireActivity(), "com.instagram.android", shareText)

        }
        view.findViewById<AppCompatImageView>(R.id.ivTelegram).setOnClickListener {
            dismiss()
            FileUtils.shareText(requireActivity(), "org.telegram.messenger", shareText)

        }

        view.findViewById<AppCompatImageView>(R.id.ivTwitter).setOnClickListener {
            dismiss()
            FileUtils.shareText(requireActivity(), "com.twitter.android", shareText)

        }

        view.findViewById<AppCompatTextView>(R.id.tvWhatsApp).setOnClickListener {
            dismiss()
            FileUtils.shareText(requireActivity(), "com.whatsapp", shareText)

        }

        // Appends the count over 5 to the resource text; for example, a count of 2 gives "<text> -
        // 2/5".
        tvReferrals?.text =
            "${getString(R.string.successfully_referred_0_10)} - ${referralCount}/5"
    }

}
