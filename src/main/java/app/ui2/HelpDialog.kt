/*
 * A DialogFragment that inflates dialog_help and dismisses itself from its OK button. It reads no
 * arguments and no saved state.
 */
package app.ui2

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import com.brivovel.quicksave.R

/**
 * Steps for downloading a post from a copied link; OK closes it.
 */
class HelpDialog : DialogFragment() {

    /**
     * This is a member, not a companion function, so a caller needs an instance first, as in
     * HelpDialog().newInstance(). It returns a second, new dialog with an empty arguments Bundle
     * and leaves the receiver unused.
     */
    fun newInstance(): HelpDialog {
        val helpDialog = HelpDialog()
        helpDialog.arguments = Bundle()
        return helpDialog
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_help, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        view.findViewById<View>(R.id.btnOk).setOnClickListener { dismiss() }
    }
}
