package app.ui2

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.brivovel.quicksave.R
import w.m.a.c

/**
 * Dialog whose view is inflated from dialog_loader; W and u0 add nothing beyond the base class.
 */
class LoaderDialogFragment : c() {

    override fun W(savedInstanceState: Bundle?) {
        super.W(savedInstanceState)
    }

    override fun a0(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false, so the inflated view is returned without being added to
        // container.
        return inflater.inflate(R.layout.dialog_loader, container, false)
    }

    override fun u0(view: View, savedInstanceState: Bundle?) {
    }
}
