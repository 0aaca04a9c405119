/*
 * Runs an Instagram user search on every edit of the search box and switches between a placeholder
 * and the result list. Each qualifying edit sends a new request built from the current text and
 * the stored session cookie. UserListCallback receives this activity, the client factory and the
 * request URL, and it handles the response.
 */
package com.brivovel.quicksave

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView
import app.api.ApiClientFactory
import app.api.InstagramApi
import app.downloads.PrefsStore
import app.ui.AppConstants
import app.ui.BaseActivity
import app.ui.UserListCallback
import app.ui.adapter.UserSearchAdapter

/**
 * Searches Instagram users by name (as FeedFragment does, with the stored COOKIES_NEW); a tapped
 * user's profile picture is offered for download.
 */
class InstagramDPDownloader : BaseActivity() {

    /**
     * Receives the address of the profile picture to download.
     */
    interface UserCallback {
        fun onResult(path: String)
    }

    var placeholderLayout: LinearLayout? = null
    var userSearchList: RecyclerView? = null
    var searchAdapter: UserSearchAdapter? = null
    var searchEditText: AppCompatEditText? = null
    var backButton: AppCompatImageView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_instagram_dp_downloader)
        placeholderLayout = findViewById(R.id.llPlaceholder)
        userSearchList = findViewById(R.id.rvUsers)
        searchEditText = findViewById(R.id.etSearch)
        backButton = findViewById(R.id.ivBack)
        backButton?.setOnClickListener { onBackPressed() }
        // UserListCallback shows the list once a search gets a response.
        placeholderLayout?.visibility = View.VISIBLE
        userSearchList?.visibility = View.GONE
        // Requests are neither delayed nor cancelled, so typing "abcd" sends one for "abc" and
        // another for "abcd", and their responses can arrive in either order.
        searchEditText?.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // A search needs more than 2 characters, as in FeedFragment.
                if (s.isNullOrBlank() || s.length <= 2) {
                    placeholderLayout?.visibility = View.VISIBLE
                    userSearchList?.visibility = View.GONE
                } else {
                    // Without a stored cookie, which InstagramLoginActivity writes, nothing is
                    // sent and the placeholder stays visible.
                    val cookie = PrefsStore.getInstance().getString("COOKIES_NEW")
                    if (cookie != null) {
                        val input = AppConstants.buildSearchUrl(s.toString())
                        val factory = ApiClientFactory()
                        factory.getRetrofit().create(InstagramApi::class.java)
                            .searchUsers(input, cookie)
                            .enqueue(UserListCallback(this@InstagramDPDownloader, factory, input))
                    }
                }
            }

            override fun afterTextChanged(s: Editable?) {}

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
        })
    }
}
