/*
 * Runs the login in a WebView and checks the cookies after every finished page. saveCookies acts
 * only once, guarded by loggedIn, and then requests the user's profile with the same cookie
 * string. InstagramUserCallback answers through LoginCallback.onReady, which fetches the profile
 * and finishes the screen on the UI thread.
 */
package com.brivovel.quicksave

import android.annotation.SuppressLint
import android.os.Bundle
import android.webkit.CookieManager
import android.webkit.WebView
import android.webkit.WebViewClient
import app.api.ApiClientFactory
import app.api.InstagramApi
import app.downloads.PrefsStore
import app.ui.AppConstants
import app.ui.InstagramUserCallback
import app.ui.LoginFinishRunnable
import app.ui.BaseActivity

/**
 * Shows the Instagram login page. Once the page has set a session, its cookies are stored under
 * COOKIES_NEW (the Cookie header of the Instagram requests), the user id under USER_ID and
 * LOGGED_IN_NEW is set; after the user's names are stored the screen closes with RESULT_OK.
 */
class InstagramLoginActivity : BaseActivity() {

    /**
     * Called once the logged-in user's names are stored.
     */
    interface LoginCallback {
        fun onReady()
    }

    lateinit var sharedPrefUtil: PrefsStore
    lateinit var webView: WebView
    /**
     * Set on the first page that carries both cookies, so later page loads neither store again nor
     * send another request.
     */
    var loggedIn = false

    @SuppressLint("SetJavaScriptEnabled")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_instagram_login)
        sharedPrefUtil = PrefsStore.getInstance()
        webView = findViewById(R.id.webView)
        webView.settings.javaScriptEnabled = true
        webView.settings.domStorageEnabled = true
        CookieManager.getInstance().setAcceptCookie(true)
        // Accepts third-party cookies for this WebView on top of the app-wide setting above.
        CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true)
        webView.webViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView, url: String) {
                saveCookies(url)
            }
        }
        webView.loadUrl("https://www.instagram.com/accounts/login/")
    }

    /**
     * Does nothing until the cookies hold a session and the user id ("ds_user_id").
     */
    fun saveCookies(url: String) {
        // getCookie returns all cookies for the URL as one "name=value; name=value" string, or
        // null when there are none.
        val cookies = CookieManager.getInstance().getCookie(url) ?: return
        val parts = cookies.split(";").map { it.trim() }
        // "csrftoken=a; ds_user_id=42; sessionid=b" gives "42"; substringAfter cuts at the first
        // '=', so a value containing '=' keeps it.
        val userId = parts.firstOrNull { it.startsWith("ds_user_id=") }?.substringAfter("=")
        if (loggedIn || userId.isNullOrEmpty() || parts.none { it.startsWith("sessionid=") }) {
            return
        }
        loggedIn = true
        // The whole cookie string is stored, not only sessionid, because later requests send it as
        // their Cookie header.
        sharedPrefUtil.putString("COOKIES_NEW", cookies)
        sharedPrefUtil.putString("USER_ID", userId)
        sharedPrefUtil.putBoolean("LOGGED_IN_NEW", true)
        ApiClientFactory().getRetrofit().create(InstagramApi::class.java)
            .fetchUrlProfile(AppConstants.buildReelMediaUrl(userId), cookies)
            .enqueue(InstagramUserCallback(this, object : LoginCallback {
                override fun onReady() {
                    fetchInstaProfile()
                    // runOnUiThread runs at once when already on the UI thread and posts
                    // otherwise, so onReady may arrive on either.
                    runOnUiThread(LoginFinishRunnable(this@InstagramLoginActivity))
                }
            }))
    }
}
