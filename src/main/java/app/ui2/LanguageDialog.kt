/*
 * Bottom sheet offering to switch the app language to languageCode. Keeping the current language
 * only dismisses the sheet. Changing it clears the cached score items, saves the code under
 * SELECTED_LOCALE, finishes the task's activities and starts SplashActivity, then dismisses.
 */
package app.ui2

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatButton
import app.downloads.PrefsStore
import app.media.caption.ScoreItem
import app.ui.AppConstants
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.brivovel.quicksave.R
import com.brivovel.quicksave.SplashActivity

class LanguageDialog : BottomSheetDialogFragment() {

    /**
     * Locale code saved when the change button is pressed; defaults to "en".
     */
    var languageCode = "en"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)


    }

    override fun getTheme() = R.style.AppBottomSheetDialogTheme

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.dialog_language, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val btnKeepLang = view.findViewById<AppCompatButton>(R.id.btnNoThanks)
        val btnChangeLang = view.findViewById<AppCompatButton>(R.id.btnChangeLanguage)

        btnKeepLang.setOnClickListener {
            dismiss()
        }

        btnChangeLang.setOnClickListener {
            // Replaces the shared item cache with a new empty map, so no previously cached
            // ScoreItem carries over into the restarted screens.
            AppConstants.itemCache = LinkedHashMap<Long, ScoreItem>()

            PrefsStore.getInstance().putString("SELECTED_LOCALE", languageCode)

            // Closes this task's activities before starting SplashActivity, so the user lands on a
            // fresh stack.
            requireActivity().finishAffinity()
            startActivity(Intent(requireActivity(), SplashActivity::class.java))

            dismiss()
        }


    }


}
