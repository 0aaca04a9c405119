/*
 * Drives the hashtag generator screen: it checks connectivity, keeps a per-device allowance of
 * hashtag uses in Firestore, and lets the user type a query or upload a picked image to Firebase
 * Storage, with results shown as removable chips. Views are bound in onViewCreated and shared with
 * ActionClickListener, which reads fields such as remainingUses, queryInput and chipGroup and
 * calls the companion helpers. Rewarded or interstitial ads, chosen by AppConstants.cacheMap,
 * refund one use when watched. Request code 200 returns a picked image and 2000 a Google sign-in
 * result, both handled in onActivityResult. It also merges event counts and scores into a
 * per-device leaderboard document.
 */
package app.ui2

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.PorterDuff
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.NetworkInfo
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.Toast

import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment

import com.airbnb.lottie.LottieAnimationView
import com.facebook.ads.InterstitialAd
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.rewarded.RewardedAd
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInClient
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.common.SignInButton
import com.google.android.gms.common.api.ApiException
import com.google.android.material.chip.Chip
import com.google.android.material.chip.ChipGroup
import com.google.android.material.snackbar.Snackbar
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.GoogleAuthProvider
import com.google.firebase.auth.ktx.auth
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.SetOptions
import com.google.firebase.ktx.Firebase
import com.google.firebase.storage.StorageReference
import com.google.firebase.storage.ktx.storage
import com.brivovel.quicksave.HashTagActivity
import com.brivovel.quicksave.R

import app.ui.AppConstants
import app.ui.AppEvent
import app.downloads.PrefsStore
import app.media.caption.ScoreItem
import app.media.caption.hashtag.Hashtag
import app.utils.FileUtils
import app.ads.InterstitialHelper
import app.ads.listener.InterstitialListener

import java.io.File
import java.io.FileInputStream
import java.util.HashMap
import java.util.LinkedHashMap
import unnamed.ExpiryDateSuccessListener
import lib.picker.filter.entity.ImageFile

class HashtagGeneratorFragment : Fragment() {

    /**
     * Loaded by loadRewardedAd only when ads apply; while null, the safe show calls do nothing.
     */
    var rewardedAd: RewardedAd? = null
    var rootLayout: ConstraintLayout?=null
    /**
     * Set only when the HASHTAGS config is "FB"; closing it refunds a use and loads the next one.
     */
    var interstitialAd: InterstitialAd?=null
    val storage = Firebase.storage("gs://storage-bucket.example")
    /**
     * Points at the latest upload, named after the picked file, so two files with the same name
     * share one path.
     */
    var uploadRef: StorageReference? = null
    val storageRef = storage.reference
    var selectedImage: AppCompatImageView? = null
    val activityClassName = HashTagActivity::class.java.name
    var loginLayout: RelativeLayout? = null
    var noInternetLayout: RelativeLayout? = null
    var backLayout: RelativeLayout? = null
    var hashtagLayout: RelativeLayout? = null
    var googleSignInLayout: LinearLayout? = null
    lateinit var googleSignInClient: GoogleSignInClient
    lateinit var signInOptions: GoogleSignInOptions
    lateinit var auth: FirebaseAuth
    lateinit var signInButton: SignInButton
    lateinit var sharedPreferences: PrefsStore
    var usagesText: AppCompatTextView? = null
    /**
     * Cached copies of the Firestore counters, set by loadUsageCount; consumeHashtagUse and
     * refundHashtagUse compute their writes from these, not from a fresh read.
     */
    var remainingUses = 0
    var hashtagsUsed = 0
    var chipGroup: ChipGroup? = null
    var searchIcon: AppCompatImageView? = null
    var queryInput: AppCompatEditText? = null
    var copyLayout: LinearLayout? = null
    var hashtagsLayout: RelativeLayout? = null
    var retryButton: AppCompatButton? = null
    var chooseImageButton: AppCompatButton? = null
    var unlockMoreButton: AppCompatButton? = null
    var imageResultsLayout: LinearLayout? = null
    var defaultLayout: LinearLayout? = null
    var animationView: LottieAnimationView? = null
    var analysingText: AppCompatTextView? = null
    var noInternetText: AppCompatTextView? = null
    var copyText: AppCompatTextView? = null
    var typeText: AppCompatTextView? = null
    var orText: AppCompatTextView? = null
    var backIcon: AppCompatImageView? = null
    var textLogo: AppCompatImageView? = null
    var titleText: AppCompatTextView? = null
    var subtitleText: AppCompatTextView? = null
    var copyIcon: AppCompatImageView? = null
    /**
     * Shown while a Google sign-in completes; dismissed by updateNetworkUi or on sign-in failure.
     */
    var loadingDialog: LoaderDialogFragment?=null
    /**
     * Point values per event id, read with keys 1 to 9 in updateLeaderboardScore; an id missing
     * here falls back to a fixed default there.
     */
    var pointsById: LinkedHashMap<Long, ScoreItem> = AppConstants.itemCache
    /**
     * Set in onViewCreated from FileUtils.getDeviceId, or the empty string when that returns null;
     * it names both the users and the leaderboard documents.
     */
    var deviceId: String = ""

    /**
     * Pairs the fragment with the document id used for a leaderboard write, for
     * ExpiryDateSuccessListener.
     */
    class ExpiryCallback(@JvmField val fragment: HashtagGeneratorFragment, @JvmField val deviceId: String)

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
        return inflater.inflate(R.layout.fragment_hashtag_generator, container, false)
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        signInButton = view.findViewById(R.id.sign_in_button)
        selectedImage = view.findViewById(R.id.imageView)
        loginLayout = view.findViewById(R.id.rlLogin)
        hashtagLayout = view.findViewById(R.id.rlHashtag)
        googleSignInLayout = view.findViewById(R.id.llGoogleSignin)
        usagesText = view.findViewById(R.id.tvHashTagUsages)
        chipGroup = view.findViewById(R.id.chipGroup)
        searchIcon = view.findViewById(R.id.ivSearch)
        queryInput = view.findViewById(R.id.etQuery)
        copyLayout = view.findViewById(R.id.llCopy)
        hashtagsLayout = view.findViewById(R.id.rlHashtags)
        noInternetLayout = view.findViewById(R.id.rlNoInternet)
        backLayout = view.findViewById(R.id.rlBack)
        unlockMoreButton = view.findViewById(R.id.btnUnlockMore)
        chooseImageButton = view.findViewById(R.id.btnChooseImage)
        retryButton = view.findViewById(R.id.btnRetry)
        imageResultsLayout = view.findViewById(R.id.llImageResults)
        defaultLayout = view.findViewById(R.id.llDefault)
        animationView = view.findViewById(R.id.animation_view)
        analysingText = view.findViewById(R.id.tvAnalysing)
        noInternetText = view.findViewById(R.id.tvNoInternet)
        sharedPreferences = PrefsStore.getInstance()
        deviceId = FileUtils.getDeviceId(requireActivity()) ?: ""
        backIcon = view.findViewById(R.id.ivBack)
        typeText = view.findViewById(R.id.tvType)
        val logoIcon: AppCompatImageView = view.findViewById(R.id.ivAppLogo)
        textLogo = view.findViewById(R.id.gramzyLogo)
        titleText = view.findViewById(R.id.title)
        subtitleText = view.findViewById(R.id.subtitle)
        orText = view.findViewById(R.id.tvOr)
        copyIcon = view.findViewById(R.id.ivCopy)
        copyText = view.findViewById(R.id.tvCopy)
        rootLayout = view.findViewById(R.id.root)
        // Runs after deviceId is set, because an online check goes on to loadUsageCount, which
        // reads the users document by that id.
        updateNetworkUi()

        auth = Firebase.auth

        // Requesting the ID token is what lets onActivityResult build a Firebase credential from
        // the signed-in account.
        signInOptions = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
            .requestIdToken(getString(R.string.google_signin_client_id))
            .requestEmail()
            .build()

        googleSignInClient = GoogleSignIn.getClient(requireActivity(), signInOptions)
        // Refund ads are loaded up front so one may be ready when the unlock dialog is accepted.
        loadHashtagAd()

        val adView = view.findViewById<AdView>(R.id.adView)
        val adLayout = view.findViewById<LinearLayout>(R.id.llAdView)
        // Ads show only when currentUserName is the string "false": HASHTAG_BANNER "FB" puts a
        // native ad in adLayout, any other value an AdMob banner, and an empty config loads the
        // banner without changing visibility. Any other currentUserName hides the unlock button
        // and the usage count.
        if(AppConstants.currentUserName =="false") {
            if(AppConstants.cacheMap.isNotEmpty()){
                if(AppConstants.cacheMap["HASHTAG_BANNER"] == "GOOGLE"){
                    adLayout.visibility=View.GONE
                    adView.visibility=View.VISIBLE
                    val builder = AdRequest.Builder()
                    adView.loadAd(builder.build())
                }else if(AppConstants.cacheMap["HASHTAG_BANNER"] == "FB"){
                    adView.visibility=View.GONE
                    adLayout.visibility=View.VISIBLE
                    FileUtils.loadFacebookNativeAd(requireContext(),"YOUR_FB_NATIVE_PLACEMENT_ID",adLayout)
                }else{
                    adLayout.visibility=View.GONE
                    adView.visibility=View.VISIBLE
                    val builder = AdRequest.Builder()
                    adView.loadAd(builder.build())
                }
            }else {
                val builder = AdRequest.Builder()
                adView.loadAd(builder.build())
            }
        } else{
            unlockMoreButton?.visibility = View.GONE
            usagesText?.visibility = View.GONE
        }

        // Retry reruns the connectivity check as action 0; the other buttons below use actions 1
        // to 5.
        retryButton?.setOnClickListener(ActionClickListener(0,this))
        // Only onAdWatched acts; skipping the dialog leaves the count unchanged.
        unlockMoreButton?.setOnClickListener(object: View.OnClickListener{
            override fun onClick(v: View?) {
                AdDialog().apply {
                    arguments = Bundle()
                    adDialogListener = object : HashTagActivity.AdDialogListener {
                        override fun onAdSkipped() {

                        }

                        override fun onAdWatched() {
                            // HASHTAGS picks the reward path: "GOOGLE" shows the rewarded ad and
                            // its listener grants the use; "FB" shows the interstitial if loaded,
                            // whose onAdClosed refunds; an unloaded FB ad or an unknown value
                            // refunds at once; an empty config uses the rewarded ad.
                            if(AppConstants.cacheMap.isNotEmpty()){
                                if(AppConstants.cacheMap["HASHTAGS"] == "GOOGLE"){
                                    rewardedAd?.show(this@HashtagGeneratorFragment.requireActivity(),RewardedAdListener(this@HashtagGeneratorFragment))
                                }else if(AppConstants.cacheMap["HASHTAGS"] == "FB"){
                                    if(interstitialAd?.isAdLoaded == true){
                                        interstitialAd?.show()
                                    }else{
                                        refundHashtagUse(this@HashtagGeneratorFragment)
                                    }
                                }else{
                                    refundHashtagUse(this@HashtagGeneratorFragment)
                                }
                            }else{
                                rewardedAd?.show(this@HashtagGeneratorFragment.requireActivity(),RewardedAdListener(this@HashtagGeneratorFragment))
                            }
                        }
                    }
                    // fragmentManager is null once the fragment is detached, and then no dialog is
                    // shown.
                    this@HashtagGeneratorFragment.fragmentManager?.let { show(it, tag) }
                }
            }


        })

        chooseImageButton?.setOnClickListener(ActionClickListener(1,this))
        googleSignInLayout?.setOnClickListener(ActionClickListener(2,this))
        signInButton.setOnClickListener(ActionClickListener(3,this))
        searchIcon?.setOnClickListener(ActionClickListener(4,this))
        copyLayout?.setOnClickListener(ActionClickListener(5,this))
    }



    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Picked image: switch to the results layout, preview the first file and stream it to
        // Storage under its file name.
        if (requestCode == 200) {
            if (resultCode == Activity.RESULT_OK) {
                imageResultsLayout?.visibility = View.VISIBLE
                defaultLayout?.visibility = View.GONE
                hashtagsLayout?.visibility = View.GONE
                // data and the result list are asserted non-null; only the first picked file is
                // used.
                val returnValue =
                    data!!
                        .getParcelableArrayListExtra<ImageFile>("ResultPickImage")
                selectedImage?.setImageURI(Uri.parse(returnValue!![0].path))
                uploadRef = storageRef.child(returnValue!![0].name)

                val file = File(returnValue[0].path)
                val stream = FileInputStream(file)

                var uploadTask = uploadRef?.putStream(stream)

                // The stream is closed on completion whether the upload succeeded or failed;
                // failure returns to the choose screen via showAnalysisFailed, success continues
                // in UploadSuccessListener.
                uploadTask?.addOnCompleteListener { stream.close() }
                uploadTask?.addOnFailureListener { showAnalysisFailed(this) }?.addOnSuccessListener(
                    UploadSuccessListener(this)
                )

            }
        }else if(requestCode == 2000){
            // Sign-in result from startGoogleSignIn; a loader covers the Firebase credential
            // exchange.
            loadingDialog= LoaderDialogFragment().apply {
                arguments = Bundle()
            }
            fragmentManager?.let { loadingDialog?.show(it, loadingDialog?.tag) }
            // getResult rethrows a sign-in failure as ApiException, so the catch closes the
            // loader; on success the account's ID token becomes a Firebase credential and
            // SignInCompleteListener takes over.
            val task = GoogleSignIn.getSignedInAccountFromIntent(data)

            try {
                val account = task.getResult(
                    ApiException::class.java)
                Log.d(activityClassName, "firebaseAuthWithGoogle:" + account!!.id)
                val credential = GoogleAuthProvider.getCredential(account.idToken!!, null)
                auth.signInWithCredential(credential)
                    .addOnCompleteListener(requireActivity(), SignInCompleteListener(this))
            } catch (e: ApiException) {
                if (loadingDialog != null) {
                    loadingDialog!!.dismiss()
                }
                Log.w(activityClassName, "Google sign in failed", e)
            }
        }
    }

    /**
     * Loads the refund ad only when currentUserName is "false": HASHTAGS "GOOGLE" or an empty
     * config load a rewarded ad, "FB" an interstitial, and any other value loads nothing.
     */
    fun loadHashtagAd() {
        if(AppConstants.currentUserName =="false") {
            if(AppConstants.cacheMap.isNotEmpty()){
                if(AppConstants.cacheMap["HASHTAGS"] == "GOOGLE"){
                    loadRewardedAd()
                }else if(AppConstants.cacheMap["HASHTAGS"] == "FB"){
                    interstitialAd = InterstitialHelper.loadFbInterstitial(
                        "YOUR_FB_INTERSTITIAL_PLACEMENT_ID",
                        requireContext(),
                        object : InterstitialListener {
                            // Closing the interstitial grants the refund and loads a fresh ad so a
                            // later unlock has one ready.
                            override fun onAdClosed() {
                                refundHashtagUse(this@HashtagGeneratorFragment)
                                loadHashtagAd()
                            }

                            // A failed load leaves interstitialAd unloaded, so onAdWatched refunds
                            // directly instead.
                            override fun onAdFailedToLoad() {}
                        })
                }
            }else{
                loadRewardedAd()
            }
        }
    }

    /**
     * A tapped chip fades out over 250 ms and is removed when the animation ends, so its hashtag
     * is left out of the text copied by action 5.
     */
    val chipClickListener = View.OnClickListener { v ->
        val animation: Animation = AlphaAnimation(1.0f, 0.0f)
        animation.duration = 250
        animation.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation) {}
            override fun onAnimationRepeat(animation: Animation) {}
            override fun onAnimationEnd(animation: Animation) {
                chipGroup?.removeView(v)
            }
        })
        v.startAnimation(animation)
    }

    /**
     * Each call builds a new RewardedAd, replacing the previous one; onAdWatched shows whichever
     * was built last.
     */
    fun loadRewardedAd(){
        if(AppConstants.currentUserName =="false") {
            val adUnitId = getString(R.string.hashtags_rewarded)
            rewardedAd = RewardedAd(requireActivity(), adUnitId)
            // The callback ignores both outcomes; load state only matters when show is called.
            val adLoadCallback: RewardedAdLoadCallback = RewardLoadCallback()
            rewardedAd?.loadAd(AdRequest.Builder().build(), adLoadCallback)
        }
    }


    /**
     * Colours are reapplied on every resume so a theme changed elsewhere shows on return; the
     * preference counts as dark when never stored.
     */
    override fun onResume() {
        super.onResume()
        if (PrefsStore.getInstance().getBooleanOrDefault("IS_DARK_MODE_ON", true)) {
            backLayout?.setBackgroundColor(ContextCompat.getColor(requireContext(), R.color.darkBg))
            noInternetLayout?.setBackgroundColor(ContextCompat.getColor(requireContext(), R.color.darkBg))
            loginLayout?.setBackgroundColor(ContextCompat.getColor(requireContext(), R.color.darkBg))
            rootLayout?.setBackgroundColor(ContextCompat.getColor(requireContext(), R.color.darkBg))
            hashtagLayout?.setBackgroundColor(ContextCompat.getColor(requireContext(), R.color.darkBg))
            backIcon?.setColorFilter(
                ContextCompat.getColor(requireContext(), android.R.color.white),
                PorterDuff.Mode.SRC_IN
            )
            searchIcon?.setColorFilter(
                ContextCompat.getColor(requireContext(), android.R.color.white),
                PorterDuff.Mode.SRC_IN
            )
            copyIcon?.setColorFilter(
                ContextCompat.getColor(requireContext(), android.R.color.white),
                PorterDuff.Mode.SRC_IN
            )
            copyText?.setTextColor(ContextCompat.getColor(requireContext(), R.color.white))
            typeText?.setTextColor(ContextCompat.getColor(requireContext(), R.color.white))
            noInternetText?.setTextColor(ContextCompat.getColor(requireContext(), R.color.white))
            titleText?.setTextColor(ContextCompat.getColor(requireContext(), R.color.white))
            subtitleText?.setTextColor(ContextCompat.getColor(requireContext(), R.color.white))
            orText?.setTextColor(ContextCompat.getColor(requireContext(), R.color.white))
            queryInput?.setHintTextColor(ContextCompat.getColor(requireContext(), R.color.white))
            queryInput?.setTextColor(ContextCompat.getColor(requireContext(), R.color.white))
            analysingText?.setTextColor(ContextCompat.getColor(requireContext(), R.color.white))
            textLogo?.setImageResource(R.drawable.im_gramzy_text_logo_dark)
        }else{
            backLayout?.setBackgroundColor(ContextCompat.getColor(requireContext(), R.color.white))
            noInternetLayout?.setBackgroundColor(ContextCompat.getColor(requireContext(), R.color.white))
            loginLayout?.setBackgroundColor(ContextCompat.getColor(requireContext(), R.color.white))
            rootLayout?.setBackgroundColor(ContextCompat.getColor(requireContext(), R.color.white))
            hashtagLayout?.setBackgroundColor(ContextCompat.getColor(requireContext(), R.color.white))
            backIcon?.setColorFilter(
                ContextCompat.getColor(requireContext(), android.R.color.black),
                PorterDuff.Mode.SRC_IN
            )
            searchIcon?.setColorFilter(
                ContextCompat.getColor(requireContext(), android.R.color.black),
                PorterDuff.Mode.SRC_IN
            )
            copyIcon?.setColorFilter(
                ContextCompat.getColor(requireContext(), android.R.color.black),
                PorterDuff.Mode.SRC_IN
            )
            copyText?.setTextColor(ContextCompat.getColor(requireContext(), android.R.color.black))
            typeText?.setTextColor(ContextCompat.getColor(requireContext(), android.R.color.black))
            noInternetText?.setTextColor(ContextCompat.getColor(requireContext(), android.R.color.black))
            titleText?.setTextColor(ContextCompat.getColor(requireContext(), android.R.color.black))
            subtitleText?.setTextColor(ContextCompat.getColor(requireContext(), android.R.color.black))
            orText?.setTextColor(ContextCompat.getColor(requireContext(), android.R.color.black))
            analysingText?.setTextColor(ContextCompat.getColor(requireContext(), android.R.color.black))
            queryInput?.setHintTextColor(ContextCompat.getColor(requireContext(), android.R.color.darker_gray))
            queryInput?.setTextColor(ContextCompat.getColor(requireContext(), android.R.color.black))
            textLogo?.setImageResource(R.drawable.im_gramzy_text_logo)
        }
    }

    /**
     * Online shows the hashtag screen, refreshes the usage count and closes any sign-in loader;
     * offline shows only the no-internet layout. The login layout is hidden either way, and
     * exceptions are only printed.
     */
    fun updateNetworkUi() {
        try {
            if (isNetworkAvailable()) {
                noInternetLayout?.visibility = View.GONE
                loginLayout?.visibility = View.GONE
                backLayout?.visibility = View.VISIBLE
                hashtagLayout?.visibility = View.VISIBLE
                loadUsageCount()
                if (loadingDialog != null) {
                    loadingDialog!!.dismiss()
                }
            } else {
                noInternetLayout?.visibility = View.VISIBLE
                loginLayout?.visibility = View.GONE
                hashtagLayout?.visibility = View.GONE
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Below API 23 the NetworkInfo connected flag decides; from 23 the active network must carry a
     * cellular, Wi-Fi or Ethernet transport, so a network with only another transport counts as
     * offline. No active network gives false.
     */
    fun isNetworkAvailable(): Boolean {
        val activeNetworkInfo: NetworkInfo?
        if (Build.VERSION.SDK_INT < 23) {
            val connectivityManager =
                requireActivity().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            activeNetworkInfo = connectivityManager.activeNetworkInfo
            if (activeNetworkInfo != null && activeNetworkInfo.isConnected) {
                return true
            }
        } else {
            val connectivityManager =
                requireActivity().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            val networkCapabilities =
                connectivityManager.getNetworkCapabilities(connectivityManager.activeNetwork)
            if (networkCapabilities != null) {
                return (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) ||
                        networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) ||
                        (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)))
            }
        }
        return false
    }

    /**
     * Records one event on a leaderboard entry: reads the document, adds points, bumps the event
     * counter and merges the result back. A non-empty deviceId argument picks the document;
     * otherwise the fragment's own id is used, which needs the LOGGED_IN_NEW flag. A document
     * without data is left untouched, so the entry must already exist.
     */
    fun updateLeaderboardScore(scoreId: AppEvent, deviceId: String) {
        val isLoggedIn = PrefsStore.getInstance().getBoolean("LOGGED_IN_NEW")
        if (isLoggedIn || deviceId.isNotEmpty()) {
            val documentReference =
                if (deviceId.isNotEmpty()) {
                    FirebaseFirestore.getInstance().collection("leaderboard")
                        .document(deviceId)
                } else {
                    FirebaseFirestore.getInstance().collection("leaderboard")
                        .document(this.deviceId)
                }
            documentReference.get()
                .addOnSuccessListener {
                    if (it != null) {
                        val data = it.data
                        if (data != null) {
                            val updatedUser = HashMap<String, Any>()
                            // Firestore returns whole numbers as Long; a missing score starts at
                            // 0.
                            var score = if (it.get("score") != null) {
                                it.get("score") as Long
                            } else {
                                0L
                            }
                            var proScore: Long
                            // device_id is always the fragment's own id, even when another
                            // document is being updated.
                            updatedUser["device_id"] = this.deviceId

                            // Each event adds points from pointsById or a default, and increments
                            // its counter, writing 1 when absent. Example: stored score 10 and
                            // posts_downloaded 4, with id 3 missing from pointsById, give score 12
                            // and posts_downloaded 5.
                            when (scoreId) {
                                AppEvent.NO_CROP_POSTS_CREATED -> {
                                    score += if (pointsById["1".toLong()]?.points != null) {
                                        pointsById["1".toLong()]?.points!!
                                    } else {
                                        2L
                                    }
                                    if (it.get("no_crop_posts_created") != null) {
                                        val noCropPostCreated =
                                            it.get("no_crop_posts_created") as Long + 1L
                                        updatedUser["no_crop_posts_created"] = noCropPostCreated
                                    } else {
                                        updatedUser["no_crop_posts_created"] = 1
                                    }
                                }

                                AppEvent.NINE_GRIDS_GENERATED -> {
                                    score += if (pointsById["2".toLong()]?.points != null) {
                                        pointsById["2".toLong()]?.points!!
                                    } else {
                                        2L
                                    }
                                    if (it.get("nine_grids_generated") != null) {
                                        val noOfNineGridGenerated =
                                            it.get("nine_grids_generated") as Long + 1L
                                        updatedUser["nine_grids_generated"] = noOfNineGridGenerated
                                    } else {
                                        updatedUser["nine_grids_generated"] = 1
                                    }
                                }

                                AppEvent.POSTS_DOWNLOADED -> {
                                    score += if (pointsById["3".toLong()]?.points != null) {
                                        pointsById["3".toLong()]?.points!!
                                    } else {
                                        2L
                                    }
                                    if (it.get("posts_downloaded") != null) {
                                        val noOfPostsDownloaded =
                                            it.get("posts_downloaded") as Long + 1L
                                        updatedUser["posts_downloaded"] = noOfPostsDownloaded
                                    } else {
                                        updatedUser["posts_downloaded"] = 1
                                    }
                                }

                                AppEvent.SHARED_APP_COUNT -> {
                                    score += if (pointsById["4".toLong()]?.points != null) {
                                        pointsById["4".toLong()]?.points!!
                                    } else {
                                        50L
                                    }
                                    if (it.get("shared_app_count") != null) {
                                        val shareAppCount =
                                            it.get("shared_app_count") as Long + 1L
                                        updatedUser["shared_app_count"] = shareAppCount
                                    } else {
                                        updatedUser["shared_app_count"] = 1
                                    }
                                }

                                // RATED_US adds points on each call but keeps no counter; rated_us
                                // is written, as true, only when the stored value exists and is
                                // false.
                                AppEvent.RATED_US -> {
                                    score += if (pointsById["5".toLong()]?.points != null) {
                                        pointsById["5".toLong()]?.points!!
                                    } else {
                                        50L
                                    }
                                    if (it.get("rated_us") != null) {
                                        val ratedUs = it.getBoolean("rated_us")!!
                                        if (!ratedUs) {
                                            updatedUser["rated_us"] = true
                                        }
                                    }
                                }

                                AppEvent.WHATSAPP_STATUS_DOWNLOADED -> {
                                    score += if (pointsById["6".toLong()]?.points != null) {
                                        pointsById["6".toLong()]?.points!!
                                    } else {
                                        2L
                                    }
                                    if (it.get("whatsapp_status_downloaded") != null) {
                                        val whatsappStatusDownloaded =
                                            it.get("whatsapp_status_downloaded") as Long + 1L
                                        updatedUser["whatsapp_status_downloaded"] =
                                            whatsappStatusDownloaded
                                    } else {
                                        updatedUser["whatsapp_status_downloaded"] = 1
                                    }
                                }

                                AppEvent.HASHTAGS_GENERATED -> {
                                    score += if (pointsById["7".toLong()]?.points != null) {
                                        pointsById["7".toLong()]?.points!!
                                    } else {
                                        2L
                                    }
                                    if (it.get("hashtags_generated") != null) {
                                        val noOfHashTagsGenerated =
                                            it.get("hashtags_generated") as Long + 1L
                                        updatedUser["hashtags_generated"] = noOfHashTagsGenerated
                                    } else {
                                        updatedUser["hashtags_generated"] = 1
                                    }
                                }

                                // The lookup is wrapped in a try, so any exception also falls back
                                // to 100 points.
                                AppEvent.FOLLOWING_US -> {
                                    var followPoints: Long
                                    try {
                                        followPoints = if (pointsById["8".toLong()]?.points != null) {
                                            pointsById["8".toLong()]?.points!!
                                        } else {
                                            100
                                        }
                                    } catch (e: java.lang.Exception) {
                                        e.printStackTrace()
                                        followPoints = 100
                                    }
                                    // Points are only granted the first time the user follows
                                    if (it.get("following_us") == null) {
                                        updatedUser["following_us"] = true
                                        score += followPoints
                                    }
                                }

                                AppEvent.APP_OPENS -> {
                                    score += if (pointsById["9".toLong()]?.points != null) {
                                        pointsById["9".toLong()]?.points!!
                                    } else {
                                        10L
                                    }
                                    if (it.get("app_opens") != null) {
                                        val appOpens =
                                            it.get("app_opens") as Long + 1L
                                        updatedUser["app_opens"] = appOpens
                                    } else {
                                        updatedUser["app_opens"] = 1
                                    }
                                }
                                // GOLD_PURCHASE only sets the membership flag and leaves the score
                                // as read.
                                AppEvent.GOLD_PURCHASE -> {
                                    updatedUser["is_gold_member"] = true
                                }
                                else -> {}
                            }
                            updatedUser["score"] = score

                            // pro_score mirrors score unless currentUserName is the string "true",
                            // when it is 0; proScore hands the same value to the success listener.
                            if(AppConstants.currentUserName == "true"){
                                updatedUser["pro_score"] = 0
                                proScore = 0
                            }else{
                                updatedUser["pro_score"] = score
                                proScore = score
                            }

                            // The merge goes to the document that was read, keeping untouched
                            // fields; ExpiryDateSuccessListener gets 0 for a caller-given id and 1
                            // for the fragment's own.
                            if (deviceId.isNotEmpty()) {
                                FirebaseFirestore.getInstance().collection("leaderboard")
                                    .document(deviceId)
                                    .set(updatedUser, SetOptions.merge())
                                    .addOnSuccessListener(
                                        ExpiryDateSuccessListener(
                                            0,
                                            ExpiryCallback(this, deviceId),
                                            proScore
                                        )
                                    )
                            } else {
                                FirebaseFirestore.getInstance().collection("leaderboard")
                                    .document(this.deviceId).set(updatedUser, SetOptions.merge())
                                    .addOnSuccessListener(
                                        ExpiryDateSuccessListener(
                                            1,
                                            ExpiryCallback(this, this.deviceId),
                                            proScore
                                        )
                                    )
                            }
                        }
                    }
                }
        }
    }

    /**
     * Reads the device's users document: if it has hashtag_uses_remaining, both counters are
     * cached and the count shown; otherwise an entry with 0 used and 1 remaining is merged in and
     * the add listeners take over. A failed read is only logged.
     */
    fun loadUsageCount() {
        val docRef = FirebaseFirestore.getInstance().collection("users")
            .document(deviceId)
        docRef.get()
            .addOnSuccessListener { document ->
                if (document != null && document.data!=null && document.data?.get("hashtag_uses_remaining")!=null) {
                    // Whole numbers arrive as Long, hence the casts before narrowing to Int;
                    // hashtags_used is expected wherever hashtag_uses_remaining is.
                    remainingUses= (document.data?.get("hashtag_uses_remaining") as Long).toInt()
                    hashtagsUsed= (document.data?.get("hashtags_used") as Long).toInt()
                    usagesText?.text ="$remainingUses ${getString(R.string.usages_left)}"
                } else {
                    Log.d(activityClassName, "No such document")
                    val updatedUser = hashMapOf(
                        "hashtags_used" to 0,
                        "hashtag_uses_remaining" to 1
                    )
                    FirebaseFirestore.getInstance().collection("users")
                        .document(deviceId).set(updatedUser, SetOptions.merge())
                        .addOnSuccessListener(DocumentAddSuccessListener(this))
                        .addOnFailureListener(DocumentAddFailureListener(this))
                }
            }
            .addOnFailureListener { exception ->
                Log.d(activityClassName, "get failed with ", exception)
            }
    }

    /**
     * The helpers take the fragment explicitly so ActionClickListener and the ad and Firestore
     * listeners can call them.
     */
    companion object {
        /**
         * Merges the gold and referral flags and expiryDate into gold_users under goldMemberId; a
         * null expiryDate is stored as null. Only success has a listener.
         */
        @JvmStatic
        fun markGoldMember(
            activity: HashtagGeneratorFragment,
            goldMemberId: String,
            expiryDate: String?
        ) {
            val updatedUser = HashMap<String, Any?>()
            updatedUser["is_gold_member"] = true
            updatedUser["is_referral_member"] = true
            updatedUser["expiry_date"] = expiryDate
            FirebaseFirestore.getInstance().collection("gold_users")
                .document(goldMemberId).set(updatedUser, SetOptions.merge())
                .addOnSuccessListener(VoidSuccessListener)
        }

        /**
         * Logs the login event, then launches Google sign-in; the result returns to
         * onActivityResult with request code 2000. googleSignInClient must already be set by
         * onViewCreated.
         */
        @JvmStatic
        fun startGoogleSignIn(activity: HashtagGeneratorFragment) {
            FirebaseAnalytics.getInstance(activity.requireContext()).logEvent(
                "Google_Login",
                FileUtils.getAnalyticsBundle(activity.requireContext(), PrefsStore.getInstance())
            )
            activity.startActivityForResult(
                activity.googleSignInClient.signInIntent,
                2000
            )
        }

        /**
         * Grants one use back by merging remainingUses + 1 into the users document, e.g. 0 becomes
         * 1; the cached field is not changed here and DocumentAddedListener handles what follows.
         * Without a device id only a toast is shown.
         */
        @JvmStatic
        fun refundHashtagUse(activity: HashtagGeneratorFragment) {
            if (activity.deviceId.isNotEmpty()) {
                val updatedUser =
                    mapOf(
                        "hashtag_uses_remaining" to
                                activity.remainingUses + 1
                    )
                FirebaseFirestore.getInstance().collection("users")
                    .document(activity.deviceId).set(updatedUser, SetOptions.merge())
                    .addOnSuccessListener(DocumentAddedListener(activity))
                    .addOnFailureListener(AddDocumentFailureListener(activity))
            } else {
                Toast.makeText(activity.requireContext(), activity.getString(R.string.something_went_wrong), Toast
                    .LENGTH_SHORT)
                    .show()
            }
        }

        /**
         * Merges hashtags_used + 1 and hashtag_uses_remaining - 1 in one write, e.g. 7 used and 3
         * left become 8 and 2; both come from the cached fields, not a fresh read. Without a
         * device id only a toast is shown.
         */
        @JvmStatic
        fun consumeHashtagUse(activity: HashtagGeneratorFragment) {
            if (activity.deviceId.isNotEmpty()) {
                val updatedUser =
                    mapOf("hashtags_used" to activity.hashtagsUsed + 1,
                        "hashtag_uses_remaining" to
                            activity.remainingUses - 1)
                FirebaseFirestore.getInstance().collection("users")
                    .document(activity.deviceId).set(updatedUser, SetOptions.merge())
                    .addOnSuccessListener(SaveSuccessListener(activity))
                    .addOnFailureListener(SaveFailureListener(activity))
            } else {
                Toast.makeText(activity.requireContext(), activity.getString(R.string.something_went_wrong), Toast
                    .LENGTH_SHORT)
                    .show()
            }
        }

        /**
         * An image that could not be analysed: back to the choose screen, with a short snackbar.
         */
        @JvmStatic
        fun showAnalysisFailed(activity: HashtagGeneratorFragment) {
            activity.imageResultsLayout?.visibility = View.GONE
            activity.defaultLayout?.visibility = View.VISIBLE
            activity.hashtagLayout?.let {
                Snackbar.make(it, activity.getString(R.string.something_went_wrong), Snackbar.LENGTH_SHORT).show()
            }
        }

        /**
         * Picks the dark or light chip layout from the theme preference, prefixes the text with
         * '#', and adds the chip, which removes itself on tap through chipClickListener.
         */
        @JvmStatic
        fun addHashtagChip(activity: HashtagGeneratorFragment, hashtag: Hashtag) {
            val chip: Chip = if(PrefsStore.getInstance().getBooleanOrDefault(
                    "IS_DARK_MODE_ON", true)){
                activity.layoutInflater.inflate(R.layout.layout_chip_choice_dark, activity.chipGroup, false) as Chip
            } else{
                activity.layoutInflater.inflate(R.layout.layout_chip_choice, activity.chipGroup, false) as Chip
            }
            chip.text = "#${hashtag.hashtag}"
            chip.isClickable = true
            chip.isFocusable = true
            chip.setOnClickListener(activity.chipClickListener)
            activity.chipGroup?.addView(chip)
        }

    }

}
