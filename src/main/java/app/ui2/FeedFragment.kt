/*
 * Shows the feed screen: a user-search box, a login prompt, a placeholder and an optional native
 * ad. onViewCreated binds the views from fragment_feeds, loads an ad chosen by AppConstants, and
 * wires the login button and the search text watcher. onResume then recolours the views for the
 * stored theme and switches between the logged-in and logged-out layouts using the LOGGED_IN_NEW
 * flag. A qualifying query sends a request with the stored COOKIES_NEW value, and SearchCallback
 * writes the results back into feedRecyclerView and feedAdapter. View fields are nullable and
 * mostly reached with safe calls, so code that runs before binding skips them.
 */
package app.ui2

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import app.api.InstagramApi
import app.api.ApiClientFactory
import app.downloads.PrefsStore
import app.ui.AppConstants
import app.ui.adapter.UserSearchAdapter
import com.brivovel.quicksave.InstagramLoginActivity
import com.brivovel.quicksave.R
import app.utils.FileUtils

class FeedFragment : Fragment() {

    private var rootLayout: ConstraintLayout? = null
    private var storiesLayout: RelativeLayout? = null

    var searchEditText: AppCompatEditText? = null

    /**
     * Public so that SearchCallback can make it visible and attach the results adapter. It stays
     * hidden until a successful response arrives.
     */
    var feedRecyclerView: RecyclerView? = null

    private var loginButton: AppCompatButton? = null
    private var placeholderLayout: LinearLayout? = null
    var secureLayout: LinearLayout? = null

    var placeholderText: AppCompatTextView? = null

    var feedPlaceholderText: AppCompatTextView? = null

    private var backLayout: RelativeLayout? = null
    private var typeText: AppCompatTextView? = null

    /**
     * SearchCallback replaces this with a new adapter on every successful response that carries a
     * user list.
     */
    var feedAdapter: UserSearchAdapter? = null

    private var adViewLayout: LinearLayout? = null
    var fbAdViewLayout: LinearLayout? = null

    private var preferences: PrefsStore? = null

    /**
     * Recolours the root, the back bar and the text views for the dark or light palette. It is
     * called from onResume, so a theme change made elsewhere shows when the fragment returns to
     * the foreground. Views that are not yet bound are skipped by the safe calls.
     */
    fun applyThemeColors() {
        // Create the shared preferences store on first use
        if (PrefsStore.instance == null) {
            synchronized(PrefsStore::class.java) {
                if (PrefsStore.instance == null) {
                    PrefsStore.instance = PrefsStore()
                }
            }
        }
        // true is passed as the default, so the dark palette is used when no value is stored.
        if (PrefsStore.instance!!.getBooleanOrDefault("IS_DARK_MODE_ON", true)) {
            // requireActivity and requireContext throw when the fragment is not attached, so both
            // branches check isAdded first.
            if (isAdded && activity != null) {
                rootLayout?.setBackgroundColor(ContextCompat.getColor(requireActivity(), R.color.darkBg))

                backLayout?.setBackgroundColor(
                    ContextCompat.getColor(
                        requireContext(),
                        R.color.darkerBg_tool
                    )
                )

                typeText?.setTextColor(
                    ContextCompat.getColor(
                        requireContext(),
                        R.color.white
                    )
                )

                placeholderText?.setTextColor(
                    ContextCompat.getColor(
                        requireContext(),
                        R.color.white
                    )
                )

                feedPlaceholderText?.setTextColor(
                    ContextCompat.getColor(
                        requireContext(),
                        R.color.white
                    )
                )
            }
        } else {
            if (isAdded && activity != null) {
                rootLayout?.setBackgroundColor(
                    ContextCompat.getColor(
                        requireActivity(),
                        R.color.white
                    )
                )

                backLayout?.setBackgroundColor(
                    ContextCompat.getColor(
                        requireContext(),
                        R.color.white
                    )
                )

                typeText?.setTextColor(
                    ContextCompat.getColor(
                        requireContext(),
                        R.color.black
                    )
                )

                placeholderText?.setTextColor(
                    ContextCompat.getColor(
                        requireContext(),
                        R.color.black
                    )
                )

                feedPlaceholderText?.setTextColor(
                    ContextCompat.getColor(
                        requireContext(),
                        R.color.black
                    )
                )
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_feeds, container, false)
    }

    /**
     * This runs after onViewCreated, so the views are bound. It runs again on return from
     * InstagramLoginActivity, which picks up a changed login state.
     */
    override fun onResume() {
        super.onResume()

        applyThemeColors()

        if (PrefsStore.instance == null) {
            synchronized(PrefsStore::class.java) {
                if (PrefsStore.instance == null) {
                    PrefsStore.instance = PrefsStore()
                }
            }
        }
        // When logged in, the login prompt is hidden and the stories area and feed placeholder are
        // shown. When logged out, the reverse applies. The login button's visibility set here also
        // gates searching in the text watcher.
        if (PrefsStore.instance!!.getBoolean("LOGGED_IN_NEW")) {
            loginButton?.visibility = View.GONE
            secureLayout?.visibility = View.GONE
            storiesLayout?.visibility = View.VISIBLE
            feedPlaceholderText?.visibility = View.VISIBLE
            placeholderText?.visibility = View.GONE
        } else {
            loginButton?.visibility = View.VISIBLE
            secureLayout?.visibility = View.VISIBLE
            storiesLayout?.visibility = View.GONE
            feedPlaceholderText?.visibility = View.GONE
            placeholderText?.visibility = View.VISIBLE
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        rootLayout = view.findViewById(R.id.root)
        storiesLayout = view.findViewById(R.id.llStories)

        feedRecyclerView = view.findViewById(R.id.rvFeed)

        searchEditText = view.findViewById(R.id.etSearch)

        loginButton = view.findViewById(R.id.btnLoginToInstagram)
        secureLayout = view.findViewById(R.id.llSecure)

        // The shared store is created if absent and kept in preferences, which is then passed to
        // the Google ad loader.
        if (PrefsStore.instance == null) {
            synchronized(PrefsStore::class.java) {
                if (PrefsStore.instance == null) {
                    PrefsStore.instance = PrefsStore()
                }
            }
        }
        preferences = PrefsStore.instance

        adViewLayout = view.findViewById(R.id.llAdView)
        fbAdViewLayout = view.findViewById(R.id.llFbAdView)

        backLayout = view.findViewById<RelativeLayout>(R.id.rlBack)
        typeText = view.findViewById(R.id.tvType)

        // Ads load only when currentUserName holds the string "false". The HOME entry of cacheMap
        // picks the network: GOOGLE or FB loads that network's ad, any other value hides the
        // Google ad container, and an empty map falls back to Google.
        if (AppConstants.currentUserName == "false") {
            val adUnitId = getString(R.string.home_native)
            if (AppConstants.cacheMap.isNotEmpty()) {
                if (AppConstants.cacheMap["HOME"] == "GOOGLE") {
                    // activityIfAttached yields null when the fragment is detached, so the ad load
                    // is skipped instead of throwing.
                    activityIfAttached()?.let {
                        FileUtils.loadGoogleNativeAd(it, preferences, adViewLayout!!, adUnitId)
                    }
                } else if (AppConstants.cacheMap["HOME"] == "FB") {
                    activityIfAttached()?.let {
                        FileUtils.loadFacebookNativeAd(
                            it,
                            "YOUR_FB_PLACEMENT_ID",
                            fbAdViewLayout!!
                        )
                    }
                } else {
                    adViewLayout?.visibility = View.GONE
                }
            } else {
                activityIfAttached()?.let {
                    FileUtils.loadGoogleNativeAd(it, preferences, adViewLayout!!, adUnitId)
                }
            }
        }

        // Opens the login screen. The outcome is read back through the LOGGED_IN_NEW flag in
        // onResume.
        loginButton?.setOnClickListener {
            val usernameIntent = Intent(
                requireActivity(),
                InstagramLoginActivity::class.java
            )
            startActivity(usernameIntent)
        }

        placeholderLayout = view.findViewById(R.id.llPlaceholder)
        placeholderText = view.findViewById(R.id.tvPlaceholder)

        feedPlaceholderText = view.findViewById(R.id.tvFeedPlaceholder)

        // The placeholder is shown first, until a search produces results.
        placeholderLayout?.visibility = View.VISIBLE
        feedRecyclerView?.visibility = View.GONE

        searchEditText?.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // The placeholder comes back when the text is blank, has two characters or fewer,
                // or the user is logged out (login button visible). For example, "ab" shows the
                // placeholder while "abc" sends a request.
                if (s.isNullOrBlank() || s.length <= 2 || loginButton!!.visibility == View.VISIBLE) {
                    placeholderLayout?.visibility = View.VISIBLE
                    feedRecyclerView?.visibility = View.GONE
                } else {
                    val query = s.toString()
                    if (query.isNotEmpty()) {
                        val searchUrl = AppConstants.buildSearchUrl(query)
                        val clientFactory = ApiClientFactory()
                        if (PrefsStore.instance == null) {
                            synchronized(PrefsStore::class.java) {
                                if (PrefsStore.instance == null) {
                                    PrefsStore.instance = PrefsStore()
                                }
                            }
                        }
                        // Without a stored cookie no request is made, but the placeholder is still
                        // hidden below.
                        val cookie = PrefsStore.instance?.getString("COOKIES_NEW")
                        if (cookie != null) {
                            // Each qualifying keystroke builds a new client and enqueues a new
                            // call. Earlier calls are not cancelled, so the list shows whichever
                            // response is handled last.
                            clientFactory.getRetrofit()
                                ?.create(InstagramApi::class.java)
                                ?.searchUsers(searchUrl, cookie)
                                ?.enqueue(
                                    SearchCallback(
                                        this@FeedFragment,
                                        clientFactory,
                                        searchUrl
                                    )
                                )
                        }
                    }
                    // Hidden as soon as the query qualifies. The results list becomes visible only
                    // when SearchCallback handles a successful response.
                    placeholderLayout?.visibility = View.GONE
                }
            }

            override fun afterTextChanged(s: Editable?) {}

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
        })
    }

    /**
     * Returns the hosting activity only while the fragment is attached, otherwise null.
     */
    private fun activityIfAttached() = if (isAdded && activity != null) requireActivity() else null
}
