/*
 * A DialogFragment that inflates dialog_anonymous and wires its OK button to dismiss. It reads no
 * arguments or saved state, so nothing needs restoring when the system recreates it.
 */
package app.ui2

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import com.brivovel.quicksave.R

/**
 * Shown once by StoryActivity: stories are watched anonymously; OK closes it.
 */
class AnonymousDialog : DialogFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_anonymous, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // This runs after inflation, so btnOk must exist in dialog_anonymous.
        view.findViewById<View>(R.id.btnOk).setOnClickListener { dismiss() }
    }
}
