/*
 * A DialogFragment that only inflates dialog_lock. Nothing inside it is wired, so it closes only
 * through the caller's dismiss or the default DialogFragment cancel behaviour.
 */
package app.ui2

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import com.brivovel.quicksave.R

/**
 * Wait dialog shown while a hidden file is moved back to the download folder; the caller
 * dismisses it.
 */
class UnlockDialog : DialogFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_lock, container, false)
    }
}
