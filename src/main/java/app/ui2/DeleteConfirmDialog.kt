/*
 * Shows a yes/no dialog and forwards the answer to an optional listener of the home screen's
 * exit-dialog type. Both buttons share one nested click class keyed by an action code. It notifies
 * the listener and then dismisses the dialog.
 */
package app.ui2

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatButton
import androidx.fragment.app.DialogFragment
import com.brivovel.quicksave.HomeActivity
import com.brivovel.quicksave.R

class DeleteConfirmDialog : DialogFragment() {
    /**
     * May stay null, in which case a click only dismisses the dialog and no callback runs.
     */
    var listener: HomeActivity.AppExitDialogListener? = null

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.dialog_delete, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val btnNo = view.findViewById<View>(R.id.btnNo) as AppCompatButton
        val btnYes = view.findViewById<View>(R.id.btnYes) as AppCompatButton
        // Code 0 reports cancellation and code 1 reports confirmation. In both cases the listener
        // is called before dismiss.
        btnNo.setOnClickListener(ConfirmClickListener(0, this))
        btnYes.setOnClickListener(ConfirmClickListener(1, this))
    }

    private class ConfirmClickListener(
        private val action: Int,
        private val outer: DeleteConfirmDialog
    ) : View.OnClickListener {
        override fun onClick(view: View) {
            when (action) {
                0 -> {
                    outer.listener?.onExitCancelled()
                    outer.dismiss()
                }
                1 -> {
                    outer.listener?.onExitConfirmed()
                    outer.dismiss()
                }
                else -> throw NullPointerException()
            }
        }
    }
}
