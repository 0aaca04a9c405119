/*
 * Shows a games page in a full-screen WebView that allows JavaScript, DOM storage, cookies, mixed
 * content and autoplaying media. The custom WebViewClient decides where each link goes. Links
 * matching three string resources, and any link that is not http or https, go to an external app.
 * http(s) links whose host belongs to one of three allowed domains load inside the WebView. All
 * other links also go out through openExternalIntent, which shows a toast when no app can handle
 * them.
 */
package com.brivovel.quicksave

import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.View
import android.webkit.CookieManager
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity

import java.net.MalformedURLException
import java.net.URL

class GamezopActivity : AppCompatActivity() {
    private var gamesUrl: String = "https://www.gamezop.com/?id=GAMEZOP_PARTNER_ID"
    private val paytmHost = "securegw.paytm.in"
    private val hdfcHost = "hdfcbank.com"
    private val gamezopHost = "gamezop.com"

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_gamezop)
        gamesUrl = intent.getStringExtra("GAMES_URL") ?: gamesUrl
        val webView = findViewById<WebView>(R.id.webView)

        webView.isSoundEffectsEnabled = true
        webView.settings.javaScriptEnabled = true
        webView.settings.javaScriptCanOpenWindowsAutomatically = true
        webView.settings.setGeolocationEnabled(true)
        webView.settings.setUseWideViewPort(true)
        webView.settings.setLoadWithOverviewMode(true)
        webView.settings.allowContentAccess = true
        webView.settings.databaseEnabled = true
        webView.settings.loadsImagesAutomatically = true
        CookieManager.getInstance().setAcceptCookie(true)
        // This is black with alpha 1 out of 255, so it is almost fully transparent.
        webView.setBackgroundColor(Color.argb(1, 0, 0, 0))

        webView.settings.domStorageEnabled = true
        webView.settings.databaseEnabled = true
        CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true);
        // With this setting, http resources load even inside https pages.
        webView.settings.mixedContentMode = WebSettings.MIXED_CONTENT_ALWAYS_ALLOW
        // With this setting, audio and video can start without a tap.
        webView.settings.mediaPlaybackRequiresUserGesture = false
        webView.settings.allowFileAccessFromFileURLs = false;
        webView.settings.allowUniversalAccessFromFileURLs = false;
        WebView.setWebContentsDebuggingEnabled(false)

        webView.setLayerType(View.LAYER_TYPE_HARDWARE, null)

        webView.settings.allowFileAccess = true
        webView.isHapticFeedbackEnabled = false

        // Game and payment hosts stay in the WebView; everything else is handed to an external app.
        webView.webViewClient = object : WebViewClient() {

            // Every branch returns true, so the WebView never navigates on its own: pages load
            // only through view.loadUrl below or leave the app.
            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                super.shouldOverrideUrlLoading(view, url)
                var host = ""
                var protocol = ""

                Log.d("game url",url)

                if (url.contains(view.context.resources.getString(R.string.upi_url)) ||
                    url.contains(view.context.resources.getString(R.string.whatsapp_url)) ||
                    url.contains(view.context.resources.getString(R.string.mail_to_url))
                ) {

                    openExternalIntent(view,url)
                    return true
                }
                try {
                    val urlInfo = URL(url)
                    host = urlInfo.host
                    protocol = urlInfo.protocol
                    android.util.Log.d("Gamezop", protocol)
                    android.util.Log.d("Gamezop", host)

                } catch (e: MalformedURLException) {
                    e.printStackTrace()

                    // A URL that cannot be parsed is consumed and ignored.
                    return true
                }

                // Any non-web scheme that did not match above is still handed to an external app.
                if (protocol != view.context.resources.getString(R.string.scheme_http) &&
                    protocol != view.context.resources.getString(R.string.scheme_https)
                ) {
                    openExternalIntent(view,url)
                    return true
                }

                // A host matches either exactly or as a subdomain. For example, with "example.com"
                // the host "m.example.com" matches because of the leading dot, while
                // "badexample.com" does not.
                if(listOf(gamezopHost, paytmHost, hdfcHost).any { host == it || host.endsWith(".$it") }) {
                    Log.d("game url 2",url)
                    view.loadUrl(url)

                } else {
                    Log.d("game url 2",url)
                    openExternalIntent(view,url)
                }
                return true
            }



            // This method builds an ACTION_VIEW intent for the URL and starts it only when at
            // least one activity can handle it by default.
            fun openExternalIntent(view: WebView,url: String) {
                val webpage = Uri.parse(url)
                val intent = Intent(Intent.ACTION_VIEW, webpage)
                val packageManager = view.context.packageManager
                val list = packageManager.queryIntentActivities(intent,
                    PackageManager.MATCH_DEFAULT_ONLY)

                if (list.size > 0) {
                    view.context.startActivity(intent)
                } else {
                    Toast.makeText(view.context, "No Application found", Toast.LENGTH_LONG).show()
                }
            }
        }


        // The first page is loaded directly and does not go through shouldOverrideUrlLoading.
        webView.loadUrl(gamesUrl)

    }

    override fun onDestroy() {
        super.onDestroy()
       // Destroying the WebView frees its page, scripts and media once the activity ends.
       findViewById<WebView>(R.id.webView).destroy()

    }
}
