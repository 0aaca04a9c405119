/*
 * Shows the signed-in account's story reels in a vertical list with a debounced username filter,
 * shows a login prompt when no session flag is stored, and picks a banner or native ad from a
 * cached placement value. onCreate binds the views, sets up ads, the click, refresh and search
 * listeners, triggers the first loadStories and may show the anonymous-mode dialog once. onResume
 * reapplies the dark or light colours each time the screen returns. loadStories sends a
 * cookie-authenticated request and hands the response to StoryReelsCallback, which is given this
 * activity. The search filter reads the stories field as the full list and pushes each result to
 * both storyAdapter and StoryListHolder, so the two stay on the same list.
 */
package com.brivovel.quicksave

import android.content.Intent
import android.graphics.PorterDuff
import android.os.Bundle
import android.os.CountDownTimer
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.ui.AppConstants
import app.ui.BaseActivity
import app.ui.StoryListHolder
import app.ui.StoryReelsCallback
import app.ui.adapter.StoriesAdapter
import app.api.UrlApi
import app.ui2.AnonymousDialog
import app.downloads.PrefsStore
import app.reel.feed.FeedEdge
import com.airbnb.lottie.LottieAnimationView
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import app.utils.FileUtils
import com.google.gson.GsonBuilder
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import androidx.core.content.ContextCompat
import java.util.concurrent.TimeUnit

class StoryActivity : BaseActivity() {
    var storiesList: RecyclerView? = null
    var animationView: LottieAnimationView? = null
    var loginView: LinearLayout? = null
    var loginButton: AppCompatButton? = null
    var searchCard: CardView? = null
    var rootLayout: RelativeLayout? = null
    var backLayout: RelativeLayout? = null
    var backButton: AppCompatImageView? = null
    var typeText: AppCompatTextView? = null
    var titleText: AppCompatTextView? = null
    var searchEdit: AppCompatEditText? = null
    var swipeRefresh: SwipeRefreshLayout? = null
    var fbAdLayout: LinearLayout? = null

    /**
     * While this is null, the search filter still updates StoryListHolder and the query field, but
     * no list is redrawn.
     */
    var storyAdapter: StoriesAdapter? = null
    /**
     * Full, unfiltered list that every search filters from; a blank or short query puts this same
     * list back.
     */
    var stories = ArrayList<FeedEdge?>()
    /**
     * Current filter text, copied into the adapter on each search; an empty string means no filter
     * is active.
     */
    var query = ""
    /**
     * Pending debounce timer; each keystroke cancels it and starts a new one.
     */
    var searchTimer: CountDownTimer? = null

    companion object {
        const val DEFAULT_POSITION = 0
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_story)

        storiesList = findViewById(R.id.rvStories)
        animationView = findViewById(R.id.animation_view)
        loginView = findViewById(R.id.llLoginView)
        searchCard = findViewById(R.id.cvSearch)
        searchEdit = findViewById(R.id.etSearch)
        rootLayout = findViewById(R.id.root)
        backLayout = findViewById(R.id.rlBack)
        backButton = findViewById(R.id.ivBack)
        typeText = findViewById(R.id.tvType)
        titleText = findViewById(R.id.tvTitle)
        swipeRefresh = findViewById(R.id.swipeRefresh)
        val googleAdView: AdView = findViewById(R.id.adView)
        fbAdLayout = findViewById(R.id.llFbAdView)
        loginButton = findViewById(R.id.btnLoginToInstagram)

        // Top-to-bottom list, not reversed.
        storiesList?.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)

        // Ads are set up only when currentUserName equals the text "false"; for any other value no
        // ad loads and both ad views keep their layout visibility.
        if (AppConstants.currentUserName == "false") {
            // An empty cacheMap skips the placement lookup and loads the banner without changing
            // either view's visibility.
            if (AppConstants.cacheMap.isNotEmpty()) {
                // Only the value "FB" selects the native ad in fbAdLayout; "GOOGLE", any other
                // value and a missing key all show and load the banner.
                when (AppConstants.cacheMap["StoriesPage"]) {
                    "GOOGLE" -> {
                        fbAdLayout?.visibility = View.GONE
                        googleAdView.visibility = View.VISIBLE
                        googleAdView.loadAd(AdRequest.Builder().build())
                    }
                    "FB" -> {
                        googleAdView.visibility = View.GONE
                        fbAdLayout?.visibility = View.VISIBLE
                        FileUtils.loadFacebookNativeAd(this, "FB_PLACEMENT_ID", fbAdLayout!!)
                    }
                    else -> {
                        fbAdLayout?.visibility = View.GONE
                        googleAdView.visibility = View.VISIBLE
                        googleAdView.loadAd(AdRequest.Builder().build())
                    }
                }
            } else {
                googleAdView.loadAd(AdRequest.Builder().build())
            }
        }

        // Kind 0 goes back; kind 1 opens the login screen with request code 1000, which
        // onActivityResult checks.
        backButton?.setOnClickListener(StoryClickListener(0, this))
        loginButton?.setOnClickListener(StoryClickListener(1, this))

        // Pull to refresh reloads without the loading animation, since the refresh spinner already
        // shows progress.
        swipeRefresh?.setOnRefreshListener {
            loadStories(false)
        }

        // The first load shows the loading animation.
        loadStories(true)

        searchEdit?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(input: CharSequence?, start: Int, before: Int, count: Int) {
                // Cancelling the previous timer means only the last change within 300 ms runs the
                // filter; typing "abcd" quickly filters once, on "abcd".
                searchTimer?.cancel()
                // filter only after typing has paused for a moment
                searchTimer = object : CountDownTimer(300, 100) {
                    override fun onTick(millisUntilFinished: Long) {}

                    override fun onFinish() {
                        // Three or more characters with at least one non-blank filter the list;
                        // "ab" or all spaces reset it. Matching is a case-sensitive substring test
                        // on the username, and an entry with a null anywhere along node, user or
                        // username is dropped.
                        if (!input.isNullOrBlank() && input.length > 2) {
                            query = input.toString()
                            val newStories = stories.filter { it?.node?.user?.username?.contains(input) ?: false } as ArrayList<FeedEdge?>
                            // The holder gets the same filtered list object as the adapter.
                            StoryListHolder.setStoryList(newStories)
                            storyAdapter?.apply {
                                query = this@StoryActivity.query
                                stories = newStories
                                notifyDataSetChanged()
                            }
                        } else {
                            query = ""
                            // Reset hands over the stories field itself, so the holder and adapter
                            // share the full list with this activity.
                            StoryListHolder.setStoryList(stories)
                            storyAdapter?.apply {
                                stories = this@StoryActivity.stories
                                query = this@StoryActivity.query
                                notifyDataSetChanged()
                            }
                        }
                    }
                }
                searchTimer?.start()
            }

            override fun afterTextChanged(s: Editable?) {}
        })

        // lazily create the shared preferences store
        if (PrefsStore.instance == null) {
            // The second null check inside the lock stops two threads that both saw null from each
            // creating a store.
            synchronized(PrefsStore::class.java) {
                if (PrefsStore.instance == null) {
                    PrefsStore.instance = PrefsStore()
                }
            }
        }
        val prefStore = PrefsStore.instance!!
        // The flag is saved before the dialog is shown, so the dialog appears once, even if it is
        // dismissed straight away.
        if (!prefStore.getBooleanOrDefault("IS_ANONYMOUS_SHOWN", false)) {
            prefStore.putBoolean("IS_ANONYMOUS_SHOWN", true)
            val anonymousDialog = AnonymousDialog()
            anonymousDialog.arguments = Bundle()
            anonymousDialog.show(supportFragmentManager, anonymousDialog.tag)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancelled so a pending filter does not fire against the adapter after the screen is
        // destroyed.
        searchTimer?.cancel()
    }

    override fun onResume() {
        super.onResume()
        // lazily create the shared preferences store
        if (PrefsStore.instance == null) {
            synchronized(PrefsStore::class.java) {
                if (PrefsStore.instance == null) {
                    PrefsStore.instance = PrefsStore()
                }
            }
        }
        // Dark colours are the default when the flag was never saved; running in onResume picks up
        // a theme change made on another screen.
        if (PrefsStore.instance!!.getBooleanOrDefault("IS_DARK_MODE_ON", true)) {
            rootLayout?.setBackgroundColor(ContextCompat.getColor(this, R.color.darkBg))
            backLayout?.setBackgroundColor(ContextCompat.getColor(this, R.color.darkBg))
            typeText?.setTextColor(ContextCompat.getColor(this, R.color.white))
            titleText?.setTextColor(ContextCompat.getColor(this, R.color.white))
            backButton?.setColorFilter(ContextCompat.getColor(this, android.R.color.white), PorterDuff.Mode.SRC_IN)
        } else {
            rootLayout?.setBackgroundColor(ContextCompat.getColor(this, R.color.white))
            backLayout?.setBackgroundColor(ContextCompat.getColor(this, R.color.white))
            typeText?.setTextColor(ContextCompat.getColor(this, android.R.color.black))
            titleText?.setTextColor(ContextCompat.getColor(this, android.R.color.black))
            backButton?.setColorFilter(ContextCompat.getColor(this, android.R.color.black), PorterDuff.Mode.SRC_IN)
        }
    }

    /**
     * Without the LOGGED_IN_NEW flag, shows the login prompt, hides the search card and stops the
     * refresh spinner; otherwise requests the story feed with the saved cookies. showAnimation
     * only decides whether the loading animation is made visible here.
     */
    fun loadStories(showAnimation: Boolean) {
        // lazily create the shared preferences store
        if (PrefsStore.instance == null) {
            synchronized(PrefsStore::class.java) {
                if (PrefsStore.instance == null) {
                    PrefsStore.instance = PrefsStore()
                }
            }
        }
        val preferenceStore = PrefsStore.instance!!
        if (!preferenceStore.getBoolean("LOGGED_IN_NEW")) {
            loginView?.visibility = View.VISIBLE
            searchCard?.visibility = View.GONE
            swipeRefresh?.isRefreshing = false
        } else {
            loginView?.visibility = View.GONE
            if (showAnimation) {
                animationView?.visibility = View.VISIBLE
            }
            // If getString yields null, toString turns it into the text "null" instead of failing.
            val cookies = preferenceStore.getString("COOKIES_NEW").toString()
            GsonBuilder().apply {
                setLenient()
                create()
            }

            val clientBuilder = OkHttpClient.Builder().apply {
                // A stalled connection only fails after up to five minutes for connecting and five
                // more for reading.
                connectTimeout(5, TimeUnit.MINUTES)
                readTimeout(5, TimeUnit.MINUTES)
            }
            val httpClient = clientBuilder.build()

            val retrofitBuilder = Retrofit.Builder()
            retrofitBuilder.client(httpClient)
            // Retrofit requires the base URL to end with a slash so that relative paths resolve
            // against it.
            retrofitBuilder.baseUrl("https://www.instagram.com/")
            retrofitBuilder.addConverterFactory(GsonConverterFactory.create())
            val urlApi =
                retrofitBuilder.build().create(UrlApi::class.java)
            // Relative path resolved against the base URL; the variables JSON limits the query to
            // stories only.
            val instagramStoryUrl = "graphql/query/?query_hash=5ff0ea71b469b0c684df3e608a5af0b3&variables={\"only_stories\":true}"
            // enqueue runs the call in the background and delivers the result to
            // StoryReelsCallback bound to this activity.
            urlApi?.fetchUrl(instagramStoryUrl, cookies)
                ?.enqueue(StoryReelsCallback(this))
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 1000 is the request code StoryClickListener uses for the login screen; a successful
        // login reloads with the animation.
        if (resultCode == RESULT_OK && requestCode == 1000) {
            loadStories(true)
        }
    }
}
