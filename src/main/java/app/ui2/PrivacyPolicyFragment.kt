/*
 * Shows a fixed web page in a frameless dialog that fills the screen, using an AdvancedWebView.
 * The web view is looked up once the layout exists. It then receives the fragment's pause, resume,
 * activity-result and destroy calls. Every page-event callback from its listener is empty.
 */
package app.ui2

import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import com.brivovel.quicksave.R
import im.delight.android.webview.AdvancedWebView

class PrivacyPolicyFragment : DialogFragment(), AdvancedWebView.Listener {

    /**
     * Stays null until onViewCreated runs, and the lifecycle methods assert that it has been set.
     */
    private var webView: AdvancedWebView? = null

    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        webView!!.onActivityResult(requestCode, resultCode, intent)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        // Removes the dialog frame before the layout is inflated.
        this.setStyle(DialogFragment.STYLE_NO_FRAME, android.R.style.TextAppearance_Holo)
        return inflater.inflate(R.layout.dialog_privacy_policy, container, false)
    }

    override fun onDestroy() {
        // The view is detached from its parent and emptied before destroy. Failures in those two
        // steps are ignored, so destroy and the superclass call still run.
        val webView = this.webView!!
        try {
            val rootView = webView.parent as ViewGroup
            rootView.removeView(webView)
        }catch (ex : Exception)
        {

        }
        try {
            webView.removeAllViews()
        }catch (ex : Exception)
        {

        }
        webView.destroy()
        super.onDestroy()
    }

    override fun onPause() {
        webView!!.onPause()
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        webView!!.onResume()
    }

    override fun onStart() {
        super.onStart()
        if(dialog != null && dialog!!.window != null)
        {
            // Stretches the dialog window to full width and height. The null checks skip this when
            // the fragment has no dialog or window.
            dialog!!.window!!.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        webView = view.findViewById<AdvancedWebView>(R.id.webView)
        webView?.setListener(requireActivity(), this)
        // Stops the page from loading insecure subresources when it is served over a secure
        // connection.
        webView?.setMixedContentAllowed(false)
        webView?.loadUrl("https://terms.example/tandc.html")
    }

    override fun onPageStarted(url: String?, favicon: Bitmap?) {

    }

    override fun onPageError(errorCode: Int, description: String?, failingUrl: String?) {

    }

    override fun onDownloadRequested(url: String?, suggestedFilename: String?, mimeType: String?, contentLength: Long, contentDisposition: String?, userAgent: String?) {

    }

    override fun onExternalPageRequest(url: String?) {

    }

    override fun onPageFinished(url: String?) {

    }

}
