/*
 * Shows a score leaderboard read from Firestore. The top three users go on a podium of fixed views
 * and the rest go in a RecyclerView list. onViewCreated binds the views, creates the adapter,
 * wires the pull-to-refresh and button listeners and preloads one interstitial ad. onResume then
 * switches between the leaderboard and a login prompt on the LOGGED_IN_NEW preference and, when
 * logged in, runs three independent queries for the refresh time, the ranking and this device's
 * own score. The INSTABOARD entry of AppConstants.cacheMap is read by the same rules for the
 * preload and for the Point System button, so a tap on the button can find the ad that was
 * preloaded.
 */
package app.ui2

import app.ads.InterstitialHelper
import app.ads.listener.InterstitialListener
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.Toast
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.media.caption.LeaderBoardUser
import app.ui.AppConstants
import app.ui.adapter.LeaderboardAdapter
import app.downloads.PrefsStore
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.google.android.gms.ads.InterstitialAd
import com.google.android.gms.tasks.OnFailureListener
import com.google.android.gms.tasks.OnSuccessListener
import com.google.android.gms.tasks.TaskExecutors
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.Query
import com.brivovel.quicksave.HomeActivity
import com.brivovel.quicksave.InstagramLoginActivity
import com.brivovel.quicksave.PointSystemActivity
import com.brivovel.quicksave.R
import de.hdodenhof.circleimageview.CircleImageView
import app.utils.FileUtils
import unnamed.IndexedClickListener

class LeaderboardFragment : Fragment() {
    /**
     * Pull-to-refresh container. Its spinner is stopped by both outcomes of loadLeaderboard, but
     * not by the other two queries.
     */
    internal var swipeLayout: SwipeRefreshLayout? = null
    /**
     * Shows the time field read by loadRefreshTime, or an empty string after that read fails.
     */
    internal var refreshTime: AppCompatTextView? = null
    /**
     * Latest Google interstitial. It is replaced by a fresh load right after each show, so the
     * button always tests the newest ad.
     */
    var googleInterstitial: InterstitialAd? = null
    var facebookInterstitial: com.facebook.ads.InterstitialAd? = null
    private var recyclerView: RecyclerView? = null
    private var adapter: LeaderboardAdapter? = null
    private var rootLayout: RelativeLayout? = null
    var titleView: AppCompatTextView? = null
    private var topFrame: LinearLayout? = null
    private var scoreLayout: LinearLayout? = null
    private var logoutLayout: RelativeLayout? = null
    var userImage1: CircleImageView? = null
    var userImage2: CircleImageView? = null
    var userImage3: CircleImageView? = null
    var userName1: AppCompatTextView? = null
    var userName2: AppCompatTextView? = null
    var userName3: AppCompatTextView? = null
    private var score1: AppCompatTextView? = null
    private var score2: AppCompatTextView? = null
    var pointSystemButton: AppCompatImageView? = null
    private var score3: AppCompatTextView? = null
    private var myScore: AppCompatTextView? = null
    var follow1: AppCompatTextView? = null
    var follow2: AppCompatTextView? = null
    var follow3: AppCompatTextView? = null
    private var loginButton: AppCompatButton? = null
    /**
     * Declared without an initializer and set in init, so every query method can use it without
     * null checks.
     */
    private var firestore: FirebaseFirestore
    /**
     * Ranks four onward of the latest load, which is up to 97 entries out of the 100 fetched. It
     * is handed to the adapter after each load.
     */
    var leaderBoardList: ArrayList<LeaderBoardUser> = ArrayList()
    /**
     * The first three documents of the latest load, in descending score order. Its size, 0 to 3,
     * picks how many podium slots are filled.
     */
    var topThreeList: ArrayList<LeaderBoardUser> = ArrayList()
    /**
     * Firestore document id of this device's own leaderboard entry. It is set in onViewCreated and
     * read with !! in loadMyScore.
     */
    private var deviceId: String? = ""

    /**
     * Click handler shared by the login button (index 0, opens InstagramLoginActivity) and the
     * Point System button (index 1, shows a ready interstitial or else opens PointSystemActivity
     * directly). It checks isAdded and activity before each start, because a tap can arrive while
     * the fragment is detached.
     */
    internal class ButtonClickListener(private val index: Int, private val fragment: LeaderboardFragment) : View.OnClickListener {
        override fun onClick(view: View) {
            when (index) {
                0 -> if (fragment.isAdded && fragment.activity != null) {
                    fragment.startActivity(Intent(fragment.requireActivity(), InstagramLoginActivity::class.java))
                }
                // An empty cacheMap takes the Google branch. When INSTABOARD is absent or holds
                // any value other than GOOGLE or FB, no branch matches and the tap does nothing,
                // because equals on a null String returns false.
                1 -> if (AppConstants.cacheMap!!.isEmpty()) {
                    // When an ad is ready it is shown and a replacement starts loading at once.
                    // The Point System screen is then reached through onAdClosed of the listener
                    // set when that ad was loaded, not from here.
                    if (fragment.googleInterstitial != null && fragment.googleInterstitial!!.isLoaded) {
                        fragment.googleInterstitial?.show()
                        fragment.loadGoogleInterstitial()
                    } else if (fragment.isAdded && fragment.activity != null) {
                        fragment.startActivity(Intent(fragment.requireActivity(), PointSystemActivity::class.java))
                    }
                } else if (AppConstants.cacheMap!!["INSTABOARD"].equals("GOOGLE")) {
                    if (fragment.googleInterstitial != null && fragment.googleInterstitial!!.isLoaded) {
                        fragment.googleInterstitial?.show()
                        fragment.loadGoogleInterstitial()
                    } else if (fragment.isAdded && fragment.activity != null) {
                        fragment.startActivity(Intent(fragment.requireActivity(), PointSystemActivity::class.java))
                    }
                } else if (AppConstants.cacheMap!!["INSTABOARD"].equals("FB")) {
                    // Same pattern as the Google branches, but it uses the Facebook ad's
                    // isAdLoaded flag and its own reload.
                    if (fragment.facebookInterstitial != null && fragment.facebookInterstitial!!.isAdLoaded) {
                        fragment.facebookInterstitial?.show()
                        fragment.loadFacebookInterstitial()
                    } else if (fragment.isAdded && fragment.activity != null) {
                        fragment.startActivity(Intent(fragment.requireActivity(), PointSystemActivity::class.java))
                    }
                }
                else -> throw NullPointerException()
            }
        }

    }

    init {
        firestore = FirebaseFirestore.getInstance()
    }

    /**
     * Reads this device's document from the leaderboard collection and, if it has data, shows its
     * score and reveals the score row. A missing or non-Long score throws at the cast before the
     * row is made visible, so the catch leaves the row as it was. Example: a stored score of 1520
     * shows as 1520.
     */
    private fun loadMyScore() {
        firestore.collection("leaderboard").document(deviceId!!).get().addOnSuccessListener(TaskExecutors.MAIN_THREAD, OnSuccessListener { documentSnapshot ->
            if (documentSnapshot.data != null) {
                try {
                    if (myScore != null) {
                        myScore!!.text = (documentSnapshot.data?.get("score") as Long).toString()
                    }
                    if (scoreLayout != null) {
                        scoreLayout!!.visibility = View.VISIBLE
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        })
    }

    /**
     * Reads every document of the others collection and shows the time field of the second one,
     * documents[1]. With a single document the index throws and the catch clears the text; a
     * non-String time does the same.
     */
    private fun loadRefreshTime() {
        firestore.collection("others").get().addOnSuccessListener(TaskExecutors.MAIN_THREAD, OnSuccessListener { snapshot ->
            try {
                if (snapshot.documents.isNotEmpty() && snapshot.documents[1].data != null && refreshTime != null) {
                    refreshTime!!.text = snapshot.documents[1].data?.get("time") as String
                }
            } catch (e: Exception) {
                e.printStackTrace()
                refreshTime?.text = ""
            }
        })
    }

    private fun loadLeaderboard() {
        // Fetches the top 100 documents by score, highest first. Callbacks run on the main thread
        // so they can update views directly. A failure stops the refresh spinner and says so.
        firestore.collection("leaderboard").orderBy("score", Query.Direction.DESCENDING).limit(100).get()
                .addOnSuccessListener(TaskExecutors.MAIN_THREAD, OnSuccessListener { snapshot ->
                    swipeLayout?.isRefreshing = false
                    // Fresh lists are built on every load, so the adapter is handed the new list
                    // through leaderBoard instead of keeping the one it was constructed with.
                    leaderBoardList = ArrayList()
                    topThreeList = ArrayList()
                    // index counts documents in query order, so the three highest scores go to the
                    // podium and the rest go to the list. Example: 100 documents give a
                    // topThreeList of 3 and a leaderBoardList of 97; 2 documents give 2 and 0.
                    var index = 0
                    for (document in snapshot.documents) {
                        val leaderBoardUser = LeaderBoardUser()
                        // Each field is copied only when present, so absent fields keep the
                        // defaults of LeaderBoardUser. The casts expect image, username and name
                        // to be strings, score to be a Long and is_gold_member to be a Boolean.
                        if (document.data?.get("instagram_image") != null) {
                            leaderBoardUser.image = document.data?.get("instagram_image") as String
                        }
                        if (document.data?.get("instagram_username") != null) {
                            leaderBoardUser.username = document.data?.get("instagram_username") as String
                        }
                        if (document.data?.get("instagram_name") != null) {
                            leaderBoardUser.name = document.data?.get("instagram_name") as String
                        }
                        if (document.data?.get("score") != null) {
                            leaderBoardUser.points = (document.data?.get("score") as Long).toString()
                        }
                        if (document.data?.get("is_gold_member") != null) {
                            leaderBoardUser.isGoldMember = document.data?.get("is_gold_member") as Boolean
                        }
                        // The document id is stored as deviceId, the same key that loadMyScore
                        // uses to find this device's entry.
                        leaderBoardUser.deviceId = document.reference.id
                        if (index < 3) {
                            this@LeaderboardFragment.topThreeList.add(leaderBoardUser)
                        } else {
                            this@LeaderboardFragment.leaderBoardList.add(leaderBoardUser)
                        }
                        index++
                    }
                    // Errors while filling the podium, such as a null image view reaching !!, are
                    // caught here so that the list update below still runs.
                    try {
                        // Slots beyond topThreeList.size keep whatever an earlier load put there,
                        // since no branch clears them. An empty result matches no branch and
                        // leaves the whole podium unchanged.
                        when {
                            this@LeaderboardFragment.topThreeList.size == 3 -> {
                                if (userName1 != null) {
                                    userName1!!.text = topThreeList[0].name
                                }
                                if (score1 != null) {
                                    score1!!.text = topThreeList[0].points
                                }
                                // Glide is given the activity only while the fragment is attached.
                                // The placeholder shows until the image arrives.
                                if (isAdded && activity != null) {
                                    Glide.with(requireActivity()).load(topThreeList[0].image)
                                            .apply(RequestOptions().placeholder(R.drawable.ic_gramzy_user)).into(userImage1!!)
                                }
                                if (userName2 != null) {
                                    userName2!!.text = topThreeList[1].name
                                }
                                if (score2 != null) {
                                    score2!!.text = topThreeList[1].points
                                }
                                if (isAdded && activity != null) {
                                    Glide.with(requireActivity()).load(topThreeList[1].image)
                                            .apply(RequestOptions().placeholder(R.drawable.ic_gramzy_user)).into(userImage2!!)
                                }
                                if (userName3 != null) {
                                    userName3!!.text = topThreeList[2].name
                                }
                                if (score3 != null) {
                                    score3!!.text = topThreeList[2].points
                                }
                                if (isAdded && activity != null) {
                                    Glide.with(requireActivity()).load(topThreeList[2].image)
                                            .apply(RequestOptions().placeholder(R.drawable.ic_gramzy_user)).into(userImage3!!)
                                }
                                // Follow taps get IndexedClickListener with indices 0, 1 and 2
                                // here. The two-entry case uses 4 and 5 and the one-entry case
                                // uses 3, so the listener receives a different number for the same
                                // slot depending on how many entries loaded.
                                if (follow1 != null) {
                                    follow1!!.setOnClickListener(IndexedClickListener(0, this))
                                }
                                if (follow2 != null) {
                                    follow2!!.setOnClickListener(IndexedClickListener(1, this))
                                }
                                if (follow3 != null) {
                                    follow3!!.setOnClickListener(IndexedClickListener(2, this))
                                }
                            }
                            this@LeaderboardFragment.topThreeList.size == 2 -> {
                                if (userName1 != null) {
                                    userName1!!.text = topThreeList[0].name
                                }
                                if (score1 != null) {
                                    score1!!.text = topThreeList[0].points
                                }
                                if (isAdded && activity != null) {
                                    Glide.with(requireActivity()).load(topThreeList[0].image)
                                            .apply(RequestOptions().placeholder(R.drawable.ic_gramzy_user)).into(userImage1!!)
                                }
                                if (userName2 != null) {
                                    userName2!!.text = topThreeList[1].name
                                }
                                if (score2 != null) {
                                    score2!!.text = topThreeList[1].points
                                }
                                if (isAdded && activity != null) {
                                    Glide.with(requireActivity()).load(topThreeList[1].image)
                                            .apply(RequestOptions().placeholder(R.drawable.ic_gramzy_user)).into(userImage2!!)
                                }
                                if (follow1 != null) {
                                    follow1!!.setOnClickListener(IndexedClickListener(4, this))
                                }
                                if (follow2 != null) {
                                    follow2!!.setOnClickListener(IndexedClickListener(5, this))
                                }
                            }
                            this@LeaderboardFragment.topThreeList.size == 1 -> {
                                if (userName1 != null) {
                                    userName1!!.text = topThreeList[0].name
                                }
                                if (score1 != null) {
                                    score1!!.text = topThreeList[0].points
                                }
                                if (isAdded && activity != null) {
                                    Glide.with(requireActivity()).load(topThreeList[0].image)
                                            .apply(RequestOptions().placeholder(R.drawable.ic_gramzy_user)).into(userImage1!!)
                                }
                                if (follow1 != null) {
                                    follow1!!.setOnClickListener(IndexedClickListener(3, this))
                                }
                            }
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }

                    // The adapter exists only after onViewCreated. Before then the new lists are
                    // kept in the fields but not shown.
                    if (adapter != null) {
                        adapter!!.leaderBoard = this@LeaderboardFragment.leaderBoardList
                        adapter!!.notifyDataSetChanged()
                    }
                }).addOnFailureListener(TaskExecutors.MAIN_THREAD, OnFailureListener {
                    // The spinner is stopped on failure too, otherwise a failed pull-to-refresh
                    // would keep spinning.
                    swipeLayout?.isRefreshing = false
                    if (isAdded && activity != null) {
                        Toast.makeText(requireActivity(), getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show()
                    }
                })
    }

    /**
     * Starts loading a Facebook interstitial and stores it at once, before it is ready, so callers
     * test isAdLoaded before showing it. Closing the ad opens PointSystemActivity if the fragment
     * is still attached. A load failure is ignored, which leaves the Point System button on its
     * direct path.
     */
    fun loadFacebookInterstitial() {
        facebookInterstitial = InterstitialHelper.loadFbInterstitial("174878337511389_178119210520635", requireActivity(), object : InterstitialListener {
            override fun onAdClosed() {
                if (isAdded && activity != null) {
                    startActivity(Intent(requireActivity(), PointSystemActivity::class.java))
                }
            }
            override fun onAdFailedToLoad() {}
        })
    }

    /**
     * Google counterpart of loadFacebookInterstitial. The ad unit id comes from a string resource,
     * and readiness is checked through isLoaded.
     */
    fun loadGoogleInterstitial() {
        googleInterstitial = InterstitialHelper.loadGoogleInterstitial(getString(R.string.leaderboard_interstitial), requireActivity(), object : InterstitialListener {
            override fun onAdClosed() {
                if (isAdded && activity != null) {
                    startActivity(Intent(requireActivity(), PointSystemActivity::class.java))
                }
            }
            override fun onAdFailedToLoad() {}
        })
    }

    /**
     * Dark mode is the default when IS_DARK_MODE_ON was never stored: it gives a dark background
     * with a white title, otherwise the background is white and the title black. Colours are
     * applied only while attached, because ContextCompat needs the activity here.
     */
    fun applyThemeColors() {
        if (PrefsStore.getInstance().getBooleanOrDefault("IS_DARK_MODE_ON", true)) {
            if (isAdded && activity != null) {
                if (rootLayout != null) {
                    rootLayout!!.setBackgroundColor(ContextCompat.getColor(requireActivity(), R.color.darkBg))
                }
                if (titleView != null) {
                    titleView!!.setTextColor(ContextCompat.getColor(requireActivity(), R.color.white))
                }
            }
            return
        }
        if (isAdded && activity != null) {
            if (rootLayout != null) {
                rootLayout!!.setBackgroundColor(ContextCompat.getColor(requireActivity(), R.color.white))
            }
            if (titleView != null) {
                titleView!!.setTextColor(ContextCompat.getColor(requireActivity(), android.R.color.black))
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments
    }

    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_leaderboard, container, false)
    }

    /**
     * Runs on every return to the fragment, so the leaderboard reloads each time it becomes
     * visible while logged in. LOGGED_IN_NEW picks between the leaderboard views and the login
     * prompt.
     */
    override fun onResume() {
        super.onResume()
        val sharedPrefs = PrefsStore.getInstance()
        if (sharedPrefs.getBoolean("LOGGED_IN_NEW")) {
            if (topFrame != null) {
                topFrame!!.visibility = View.VISIBLE
            }
            if (recyclerView != null) {
                recyclerView!!.visibility = View.VISIBLE
            }
            if (logoutLayout != null) {
                logoutLayout!!.visibility = View.GONE
            }
        } else {
            if (topFrame != null) {
                topFrame!!.visibility = View.GONE
            }
            if (recyclerView != null) {
                recyclerView!!.visibility = View.GONE
            }
            if (logoutLayout != null) {
                logoutLayout!!.visibility = View.VISIBLE
            }
        }
        applyThemeColors()
        // The host must be a HomeActivity, because the cast throws for any other activity.
        if (isAdded && activity != null) {
            (requireActivity() as HomeActivity).onFragmentResumed()
        }
        val sharedPrefs1 = PrefsStore.getInstance()
        if (sharedPrefs1.getBoolean("LOGGED_IN_NEW")) {
            // The three queries run in parallel and may finish in any order. Each writes only its
            // own views, so their order does not matter.
            loadRefreshTime()
            loadLeaderboard()
            loadMyScore()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Views are bound here, before onResume, which is the first place the queries run from.
        // Each cast throws if the layout holds a different view type under that id.
        rootLayout = view.findViewById<View>(R.id.root) as RelativeLayout
        recyclerView = view.findViewById<View>(R.id.rvLeaderBoard) as RecyclerView
        refreshTime = view.findViewById<View>(R.id.ivRefreshTime) as AppCompatTextView
        titleView = view.findViewById<View>(R.id.tvTitle) as AppCompatTextView
        topFrame = view.findViewById<View>(R.id.llTopFrame) as LinearLayout
        scoreLayout = view.findViewById<View>(R.id.llScore) as LinearLayout
        logoutLayout = view.findViewById<View>(R.id.rlLogout) as RelativeLayout
        userImage1 = view.findViewById<View>(R.id.ivUserImage1) as CircleImageView
        userImage2 = view.findViewById<View>(R.id.ivUserImage2) as CircleImageView
        userImage3 = view.findViewById<View>(R.id.ivUserImage3) as CircleImageView
        follow1 = view.findViewById<View>(R.id.tvFollow1) as AppCompatTextView
        follow2 = view.findViewById<View>(R.id.tvFollow2) as AppCompatTextView
        follow3 = view.findViewById<View>(R.id.tvFollow3) as AppCompatTextView
        score1 = view.findViewById<View>(R.id.tvScore1) as AppCompatTextView
        score2 = view.findViewById<View>(R.id.tvScore2) as AppCompatTextView
        score3 = view.findViewById<View>(R.id.tvScore3) as AppCompatTextView
        myScore = view.findViewById<View>(R.id.tvMyScore) as AppCompatTextView
        userName1 = view.findViewById<View>(R.id.tvUserName1) as AppCompatTextView
        userName2 = view.findViewById<View>(R.id.tvUserName2) as AppCompatTextView
        userName3 = view.findViewById<View>(R.id.tvUserName3) as AppCompatTextView
        swipeLayout = view.findViewById(R.id.swipeLeaderboard)
        loginButton = view.findViewById<View>(R.id.btnLoginToInstagram) as AppCompatButton
        adapter = LeaderboardAdapter(leaderBoardList)
        pointSystemButton = view.findViewById<View>(R.id.tvPointSystem) as AppCompatImageView
        adapter = LeaderboardAdapter(leaderBoardList)
        // A null device id becomes an empty string, so the !! in loadMyScore does not throw.
        deviceId = FileUtils.getDeviceId(requireActivity())
        if (deviceId == null) {
            deviceId = ""
        }
        // Pull-to-refresh reruns the same three queries as onResume, without rechecking the login
        // preference.
        swipeLayout?.setOnRefreshListener {
            loadRefreshTime()
            loadLeaderboard()
            loadMyScore()
        }
        if (isAdded && activity != null && recyclerView != null) {
            // A vertical, non-reversed list for ranks four onward; it is only set up while
            // attached, because the layout manager needs the activity.
            recyclerView!!.layoutManager = LinearLayoutManager(requireActivity(), LinearLayoutManager.VERTICAL, false)
            recyclerView!!.adapter = adapter
        }
        loginButton?.setOnClickListener(ButtonClickListener(0, this))
        pointSystemButton?.setOnClickListener(ButtonClickListener(1, this))
        // Ads are preloaded only when currentUserName is the literal string false, using the same
        // INSTABOARD rules as the Point System button. When no ad is preloaded, that button opens
        // PointSystemActivity directly.
        if (AppConstants.currentUserName.equals("false") && isAdded && activity != null) {
            if (AppConstants.cacheMap!!.isEmpty()) {
                loadGoogleInterstitial()
            } else if (AppConstants.cacheMap!!["INSTABOARD"].equals("GOOGLE")) {
                loadGoogleInterstitial()
            } else if (AppConstants.cacheMap!!["INSTABOARD"].equals("FB")) {
                loadFacebookInterstitial()
            }
        }
    }
}
