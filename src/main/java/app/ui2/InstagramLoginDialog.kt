/*
 * A bottom sheet with one button that starts the Instagram login flow. A click clears the stored
 * download link, launches InstagramLoginActivity with request code 1000 and dismisses the sheet.
 */
package app.ui2

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatButton
import app.downloads.PrefsStore
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.brivovel.quicksave.InstagramLoginActivity
import com.brivovel.quicksave.R

class InstagramLoginDialog : BottomSheetDialogFragment() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.dialog_instagram, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val loginButton = view.findViewById<AppCompatButton>(R.id.btnLoginInstagram)
        loginButton.setOnClickListener {
            // Create the shared preferences store on first use
            if (PrefsStore.instance == null) {
                synchronized(PrefsStore::class.java) {
                    if (PrefsStore.instance == null) {
                        PrefsStore.instance = PrefsStore()
                    }
                }
            }
            // Overwrites any stored DOWNLOAD_LINK before the login screen opens.
            PrefsStore.instance!!.putString("DOWNLOAD_LINK", "")

            startActivityForResult(
                Intent(requireActivity(), InstagramLoginActivity::class.java),
                1000
            )
            // The sheet is dismissed right after launching, without waiting for the login result.
            dismiss()
        }
    }

    /**
     * Applies the app's bottom sheet style to the dialog.
     */
    override fun getTheme(): Int {
        return R.style.AppBottomSheetDialogTheme
    }
}
