/*
 * Full-screen dialog that shows the privacy policy page in an AdvancedWebView. The web view is
 * looked up and loaded in onViewCreated. After that, the fragment's pause, resume and activity
 * results are forwarded to it, and onDestroyView detaches and destroys it. The web view listener
 * callbacks are implemented but take no action.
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

class PrivacyPolicyDialog : DialogFragment(),  AdvancedWebView.Listener {
    /**
     * Null until onViewCreated. The overrides below dereference it with !!, so each of them
     * requires the view to have been created.
     */
    private var webView: AdvancedWebView? = null
    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        webView!!.onActivityResult(requestCode, resultCode, intent)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        setStyle(STYLE_NO_FRAME, android.R.style.TextAppearance_Holo)
        return inflater.inflate(R.layout.dialog_privacy_policy, container, false)
    }

    override fun onDestroyView() {
        // Detaches the view from its parent and clears its children first. Any failure in those
        // steps is ignored, so destroy() still runs when the view is already detached.
        webView!!.let { webView ->
            try {
                (webView.parent as ViewGroup)
                    .removeView(webView)
            } catch (ignored: Exception) {
            }
            try {
                webView.removeAllViews()
            } catch (ignored: Exception) {
            }
            webView.destroy()
        }
        super.onDestroyView()
    }

    override fun onPause() {
        // The web view pauses before the fragment does. onResume reverses this order, resuming the
        // fragment before the web view.
        webView!!.onPause()
        super.onPause()
    }



    override fun onResume() {
        super.onResume()
        webView!!.onResume()
    }

    override fun onStart() {
        super.onStart()
        val dialog = dialog
        // Stretches the dialog window to full width and height each time the dialog starts.
        dialog?.window?.setLayout(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        );
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        webView = view.findViewById(R.id.webView)


        // Registers this fragment as the page listener, with the activity as host, before the page
        // is loaded.
        webView?.setListener(requireActivity(),this)
        // Blocks mixed HTTP content inside the HTTPS page.
        webView?.setMixedContentAllowed(false)

        webView?.loadUrl("https://privacy-policy.example/privacy.html")

    }

    override fun onPageStarted(url: String?, favicon: Bitmap?) {

    }

    override fun onDownloadRequested(
        url: String?,
        fileName: String?,
        mimeType: String?,
        contentLength: Long,
        contentDisposition: String?,
        userAgent: String?
    ) {

    }

    override fun onPageError(errorCode: Int, description: String?, failingUrl: String?) {

    }

    override fun onPageFinished(url: String?) {

    }

    override fun onExternalPageRequest(url: String?) {

    }


}
