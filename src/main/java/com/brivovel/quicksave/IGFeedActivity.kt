/*
 * Shows one account's profile header and a three-column grid of its post images, then loads more
 * posts as the grid is scrolled to the end. onCreate reads the user name, full name and photo from
 * the launching intent and applies a dark or light theme from the shared preference store. When
 * cookies are stored, it also sends a profile request whose reply goes to ProfileCallback.
 * loadPosts fetches one feed page, appends each usable item to posts and hands the whole list to
 * the adapter. It keeps the page's cursor and more-available flag in pageInfo, which the scroll
 * listener reads for the next request, while loadingPage blocks a new scroll-triggered request as
 * long as one is pending.
 */
package com.brivovel.quicksave

import android.content.Intent
import android.graphics.PorterDuff
import android.os.Bundle
import android.util.Log
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ui.ProfileCallback
import app.ui.adapter.FeedAdapter
import app.api.InstagramApi
import app.api.ApiClientFactory
import app.downloads.PrefsStore
import app.listeners.ItemSelectedListener
import app.listeners.TextListener
import app.media.caption.HighlightItem
import app.model.key.FeedCallback
import app.model.key.FeedItem
import app.model.key.FeedPage
import app.model.key.MediaCandidate
import app.model.key.StringUtils
import app.model.key.UserFeedItem
import app.model.key.UserFeedResponse
import com.bumptech.glide.Glide
import de.hdodenhof.circleimageview.CircleImageView
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.FieldNamingPolicy
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat

/**
 * Also acts as the FeedCallback for its own requests: the scroll listener passes this activity to
 * loadPosts, so page results come back to onSuccess and onFailure below.
 */
class IGFeedActivity : AppCompatActivity(), FeedCallback {

    var userNameView: AppCompatTextView? = null
    var backButton: AppCompatImageView? = null
    var fullNameView: AppCompatTextView? = null
    var followingsView: AppCompatTextView? = null
    var followersView: AppCompatTextView? = null
    var postsView: AppCompatTextView? = null
    var bioView: AppCompatTextView? = null
    var rootLayout: ConstraintLayout? = null
    var postCountView: AppCompatTextView? = null
    var followersCountView: AppCompatTextView? = null
    var followingsCountView: AppCompatTextView? = null
    var toolbar: Toolbar? = null
    var profileImage: CircleImageView? = null
    var postsList: RecyclerView? = null
    var highlightsList: RecyclerView? = null
    var privateView: AppCompatTextView? = null

    /**
     * Accumulates the usable items of every page loaded so far. Each response appends to it and
     * the adapter is then reset to the whole list, so after two pages with 12 usable items each
     * the grid shows 24.
     */
    var posts = ArrayList<FeedItem>()
    lateinit var adapter: FeedAdapter
    var apiService: InstagramApi? = null
    lateinit var gridLayoutManager: GridLayoutManager
    /**
     * Both values are copied from pageInfo right before each scroll-triggered request; hasNextPage
     * stays nullable so that a missing page gives null rather than false.
     */
    var nextCursor: String? = null
    var hasNextPage: Boolean? = false
    /**
     * Metadata of the last page whose response had a body; it stays null until then.
     */
    var pageInfo: FeedPage? = null
    /**
     * Set before a scroll-triggered request and cleared in both the response and the failure
     * callback, so resting at the bottom of the grid does not start a second request.
     */
    private var loadingPage = false
    /**
     * Must hold a numeric string by the time the scroll listener fires, since it is unwrapped and
     * parsed with toLong() there.
     */
    var userId: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_igfeed)
        val userName = intent.getStringExtra("userName")
        val fullName = intent.getStringExtra("fullName")
        val profilePic = intent.getStringExtra("profilePhoto")


        // The adapter starts empty and is filled by loadPosts; linkListener is a property
        // initializer, so it already exists when onCreate runs.
        adapter = FeedAdapter(ArrayList(), profilePic, linkListener)
        userNameView = findViewById(R.id.tvuserName)
        backButton = findViewById(R.id.ivBack)
        fullNameView = findViewById(R.id.tvUserFullName)
        followingsView = findViewById(R.id.tvFollowings)
        followersView = findViewById(R.id.tvFollowers)
        postsView = findViewById(R.id.tvPost)
        bioView = findViewById(R.id.tvBio)
        postCountView = findViewById(R.id.tvPostCount)
        followersCountView = findViewById(R.id.tvFollowersCount)
        followingsCountView = findViewById(R.id.tvFollowingsCount)
        toolbar = findViewById(R.id.toolbar)
        profileImage = findViewById(R.id.ivUserProfile)
        highlightsList = findViewById(R.id.rvHighlights)
        privateView = findViewById(R.id.tvPrivate)
        val privateIV= findViewById<AppCompatImageView>(R.id.ivPrivate)
        rootLayout = findViewById(R.id.root)
        postsList = findViewById(R.id.rvPosts)
        // Three posts per grid row.
        gridLayoutManager = GridLayoutManager(this, 3)
        postsList?.layoutManager = gridLayoutManager
        postsList?.adapter = adapter
        highlightsList?.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        // create the shared preferences store on first use
        if (PrefsStore.instance == null) {
            // The second null check inside the lock means that when two callers both see null,
            // only the first one assigns a new store.
            synchronized(PrefsStore::class.java) {
                if (PrefsStore.instance == null) {
                    PrefsStore.instance = PrefsStore(null)
                }
            }
        }
        val prefs = PrefsStore.instance!!
        // true is passed as the fallback, so the dark theme applies when nothing has been stored;
        // each branch colors the same set of views, so either theme covers all of them.
        val isDarkModeOn = prefs.getBooleanOrDefault("IS_DARK_MODE_ON", true)
        if (isDarkModeOn) {
            rootLayout?.setBackgroundColor(ContextCompat.getColor(this, R.color.darkBg))
            backButton?.setBackgroundColor(ContextCompat.getColor(this, R.color.darkBg))
            toolbar?.setBackgroundColor(ContextCompat.getColor(this, R.color.darkBg))
            userNameView?.setTextColor(ContextCompat.getColor(this, R.color.white))
            fullNameView?.setTextColor(ContextCompat.getColor(this, R.color.white))
            bioView?.setTextColor(ContextCompat.getColor(this, R.color.white))
            postCountView?.setTextColor(ContextCompat.getColor(this, R.color.white))
            followersCountView?.setTextColor(ContextCompat.getColor(this, R.color.white))
            followingsCountView?.setTextColor(ContextCompat.getColor(this, R.color.white))
            followingsView?.setTextColor(ContextCompat.getColor(this, R.color.white))
            followersView?.setTextColor(ContextCompat.getColor(this, R.color.white))
            postsView?.setTextColor(ContextCompat.getColor(this, R.color.white))
            privateView?.setTextColor(ContextCompat.getColor(this, R.color.white))
            // SRC_IN replaces the icon's colors with white while keeping its shape, so the arrow
            // stands out on the dark bar.
            backButton?.setColorFilter(
                ContextCompat.getColor(this, android.R.color.white),
                PorterDuff.Mode.SRC_IN
            )
        } else {
            rootLayout?.setBackgroundColor(ContextCompat.getColor(this, R.color.white))
            backButton?.setBackgroundColor(ContextCompat.getColor(this, R.color.white))
            toolbar?.setBackgroundColor(ContextCompat.getColor(this, R.color.white))
            userNameView?.setTextColor(ContextCompat.getColor(this, R.color.black))
            fullNameView?.setTextColor(ContextCompat.getColor(this, R.color.black))
            bioView?.setTextColor(ContextCompat.getColor(this, R.color.black))
            postCountView?.setTextColor(ContextCompat.getColor(this, R.color.black))
            followersCountView?.setTextColor(ContextCompat.getColor(this, R.color.black))
            followingsCountView?.setTextColor(ContextCompat.getColor(this, R.color.black))
            followingsView?.setTextColor(ContextCompat.getColor(this, R.color.black))
            followersView?.setTextColor(ContextCompat.getColor(this, R.color.black))
            postsView?.setTextColor(ContextCompat.getColor(this, R.color.black))
            privateView?.setTextColor(ContextCompat.getColor(this, R.color.black))
            backButton?.setColorFilter(
                ContextCompat.getColor(this, android.R.color.black),
                PorterDuff.Mode.SRC_IN
            )
        }
        backButton?.setOnClickListener {
            onBackPressed()
        }
        // The next page is requested only when the list cannot scroll further down and the scroll
        // has settled to idle, so a fling that ends at the bottom leads to one check rather than
        // one per frame.
        postsList?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(
                recyclerView: RecyclerView,
                newState: Int
            ) {
                if (recyclerView.canScrollVertically(1)) { //1 for down
                } else {
                    //Reached Bottom swipe down
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        // Cursor and flag come from the last response. Before any page arrives
                        // pageInfo is null, which makes hasNextPage null, and the == true test
                        // below then skips the request, as it does while a page is on its way.
                        nextCursor = pageInfo?.nextCursor
                        hasNextPage = pageInfo?.hasNextPage
                        if (hasNextPage == true && !loadingPage) {
                            loadingPage = true
                            loadPosts(userId!!.toLong(), nextCursor, this@IGFeedActivity)
                        }
                    }
                }
            }
        })
        userNameView?.text = userName
        fullNameView?.text = fullName
        // Glide loads the photo URL from the intent into the round header image.
        profileImage?.let { Glide.with(this).load(profilePic).into(it) }
        // The profile request is made only for a non-empty user name with stored cookies;
        // otherwise the header keeps the intent values and nothing is fetched.
        if (userName != null && userName.isNotEmpty()){
            // A relative path: for the user name "abc" it becomes "abc/?__a=1", which is resolved
            // against the factory's Retrofit base URL.
            val apiUrl = userName + "/?__a=1"
            val apiClientFactory = ApiClientFactory()
            if (PrefsStore.instance == null) {
                synchronized(PrefsStore::class.java) {
                    if (PrefsStore.instance == null) {
                        PrefsStore.instance = PrefsStore(null)
                    }
                }
            }
            val cookies = PrefsStore.instance?.getString("COOKIES_NEW")
            if (cookies != null) {
                // ProfileCallback receives this activity, the path and the factory, so it can
                // update this screen when the reply arrives.
                apiClientFactory.getRetrofit()?.create(InstagramApi::class.java)?.fetchUrlPage(apiUrl, cookies)?.enqueue(
                    ProfileCallback(this, apiUrl, apiClientFactory)
                )
            }
        }

    }

    /**
     * Builds a new Gson, OkHttp client and Retrofit instance on every call, then requests one feed
     * page for userId with the stored cookies. Nothing is sent when either the cookies or userId
     * is null. The callback receives a FeedPage, or null when the reply has no body.
     */
    fun loadPosts(userId: Long?, nextCursor: String?, callback: FeedCallback?) {
        val gsonBuilder = GsonBuilder()
        gsonBuilder.setLenient()
        val gson: Gson =
            gsonBuilder.setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
                .create()
        val params = HashMap<String, String>()
        // max_id is sent only when StringUtils.isEmpty reports the cursor as not empty, so the
        // first call, made with a null cursor, asks for the first page.
        if (!StringUtils.isEmpty(nextCursor)) {
            params["max_id"] = nextCursor!!
        }
        val interceptor = HttpLoggingInterceptor()
        interceptor.setLevel(HttpLoggingInterceptor.Level.BASIC)
        val httpClient = OkHttpClient.Builder()
        // Both the connect and read timeouts are five minutes; BASIC logging records only the
        // request and response lines.
        httpClient.connectTimeout(5, TimeUnit.MINUTES)
        httpClient.addInterceptor(interceptor)
        httpClient.readTimeout(5, TimeUnit.MINUTES)
        val client = httpClient.build()
        val retrofit = Retrofit.Builder()
            .client(client)
            .baseUrl("https://i.instagram.com/")
            .addConverterFactory(GsonConverterFactory.create(gson))
            .build()

        apiService = retrofit.create(InstagramApi::class.java)
        if (PrefsStore.instance == null) {
            synchronized(PrefsStore::class.java) {
                if (PrefsStore.instance == null) {
                    PrefsStore.instance = PrefsStore(null)
                }
            }
        }
        val prefs = PrefsStore.instance!!
        val cookies = prefs.getString("COOKIES_NEW")

        if (cookies != null && userId != null) {
            apiService?.getUserFeed(userId, cookies, params)?.enqueue(object :
                Callback<UserFeedResponse> {
                override fun onResponse(
                    call: Call<UserFeedResponse>,
                    response: Response<UserFeedResponse>
                ) {
                    // Cleared first, so even a reply without a body lets a later scroll request
                    // again.
                    loadingPage = false
                    // Retrofit gives a null body for an unsuccessful HTTP status, so an error
                    // reply takes the same path as an empty feed: privateView is shown, the
                    // callback gets null and pageInfo is left unchanged.
                    val data = response.body()
                    val feeds = data?.items
                    // The message view depends only on this page: it is shown when the page has no
                    // items and hidden otherwise.
                    if (feeds == null || feeds.isEmpty()) {
                        privateView?.visibility=View.VISIBLE
                    } else {
                        privateView?.visibility=View.GONE
                    }
                    feeds?.let {
                        for (index in feeds.indices) {
                            val feedItem: FeedItem
                            val item: UserFeedItem =
                                feeds[index]
                            val imageVersions = item.imageVersions2
                            if (imageVersions != null) {
                                val candidates: List<MediaCandidate?>? =
                                    imageVersions.candidates
                                if (candidates != null) {
                                    // Only the first candidate's URL is used. Items with no image
                                    // versions, no or an empty candidate list or a null first
                                    // candidate add nothing to the grid.
                                    val mediaCandidate =
                                        candidates.firstOrNull()
                                    if (mediaCandidate != null) {
                                        // Keeps the item's videoVersions next to the image URL, so
                                        // the grid entry carries both.
                                        feedItem = FeedItem(
                                            mediaCandidate.url,
                                            item.videoVersions
                                        )
                                        posts.add(feedItem)
                                    }
                                }
                            }

                        }
                    }

                    // The adapter's list is cleared and refilled from the accumulated posts, so it
                    // never holds more than posts does; notifyDataSetChanged then redraws the
                    // whole grid.
                    this@IGFeedActivity.runOnUiThread(java.lang.Runnable {
                        adapter.postList.clear()
                        adapter.postList.addAll(posts)
                        adapter.notifyDataSetChanged()
                    })

                    if (data != null) {
                        // moreAvailable becomes the has-next flag and nextMaxId the cursor that
                        // the scroll listener sends back as max_id.
                        pageInfo = FeedPage(
                            data.items,
                            data.moreAvailable, data.nextMaxId
                        )
                    }
                    if (data == null) {
                        callback?.onSuccess(null)
                    } else {
                        // The caller gets a separate FeedPage built from the same three values.
                        callback!!.onSuccess(
                            FeedPage(
                                data.items, data.moreAvailable,
                                data.nextMaxId
                            )
                        )
                    }
                }

                override fun onFailure(call: Call<UserFeedResponse>, t: Throwable) {
                    // On failure, posts, the grid and pageInfo stay as they were, so the next
                    // scroll to the bottom retries with the same cursor.
                    loadingPage = false
                    callback?.onFailure(t)
                }
            })
        }
    }
    /**
     * loadPosts has already stored and shown the page by this point, so nothing more is done here.
     */
    override fun onSuccess(page: Any?) {

    }

    /**
     * A failed scroll-triggered page is only logged; the grid keeps what it had.
     */
    override fun onFailure(throwable: Throwable) {
        Log.d("justtesting", "onFailure: ")
    }

    /**
     * Routes a tapped link by its ending: ".jpg", ".png" or ".jpeg" opens ImageViewActivity, and
     * anything else, such as a link ending in ".mp4", opens VideoViewActivity. Both receive the
     * link under the "link" extra. `.or` is not short-circuit, so all three endings are tested.
     */
    val linkListener = object : TextListener {
        override fun onTextChanged(link: String) {
            if (link.endsWith(".jpg").or(link.endsWith(".png")).or(link.endsWith(".jpeg"))) {
                val intent = Intent(this@IGFeedActivity, ImageViewActivity::class.java)
                intent.putExtra("link", link)
                startActivity(intent)
            } else {
                val intent = Intent(this@IGFeedActivity, VideoViewActivity::class.java)
                intent.putExtra("link", link)
                startActivity(intent)
            }
        }

    }

    /**
     * Opens HighlightsActivity for the chosen highlight and passes its id and title as extras.
     */
    var highlightsListener: ItemSelectedListener = object : ItemSelectedListener {
        override fun onItemSelected(highlight: HighlightItem) {
            val intent = Intent(this@IGFeedActivity, HighlightsActivity::class.java)
            intent.putExtra("id", highlight.id)
            intent.putExtra("title", highlight.title)
            this@IGFeedActivity.startActivity(intent)
        }

    }

}
