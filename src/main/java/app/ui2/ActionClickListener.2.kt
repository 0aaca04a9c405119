package app.ui2

import android.os.Bundle
import android.view.View
import androidx.fragment.app.FragmentManager
import e.j.e.d0.f0.h

// Case 0: the open-WhatsApp button, case 1: the no-media layout
class ActionClickListener(private val clickCase: Int, private val outerFMain: ImagesFragment) : View.OnClickListener {
    override fun onClick(v: View) {
        // Any other clickCase value does nothing.
        when (clickCase) {
            0 -> h.F0(outerFMain.requireActivity())
            // The isWhatsapp fragment argument picks which help dialog is shown.
            1 -> if (outerFMain.isWhatsapp) {
                HelpWhatsappDialog()
                val helpWhatsappDialog: HelpWhatsappDialog = HelpWhatsappDialog()
                val args: Bundle = Bundle()
                helpWhatsappDialog.arguments = args
                helpWhatsappDialog.S0(outerFMain.requireActivity().A(), helpWhatsappDialog.x)
            } else {
                val helpDialog: HelpDialog = HelpDialog().newInstance()
                val fragmentManager: FragmentManager = outerFMain.requireActivity().A()
                helpDialog.S0(fragmentManager, helpDialog.x)
            }
        }
    }
}
