/*
 * Runs a hashtag screen with a per-device usage quota kept in Firestore: the user types a query or
 * picks an image, and results become chips that can be removed one by one and copied to the
 * clipboard. onCreate binds the views, sets deviceId, checks connectivity (which loads the quota),
 * prepares Google sign-in and ads, and wires each control to a ClickHandler index or to the unlock
 * dialog. The fields hashtagUsesRemaining and hashtagsUsed are shared state: loadUserUsage fills
 * them, the ClickHandler gates read them, and addUsage and consumeUsage compute the values they
 * write from them. Watching an ad through the unlock dialog raises the remaining count, and a text
 * search lowers it. Picked images are uploaded to Firebase Storage, and image and sign-in results
 * both come back through onActivityResult, told apart by request code.
 */
package com.brivovel.quicksave

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.graphics.PorterDuff
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.NetworkInfo
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.View
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.inputmethod.InputMethodManager
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.Toast

import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat

import com.airbnb.lottie.LottieAnimationView
import com.facebook.ads.InterstitialAd
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.rewarded.RewardedAd
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInClient
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.common.SignInButton
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.tasks.OnFailureListener
import com.google.android.gms.tasks.OnSuccessListener
import com.google.android.material.chip.Chip
import com.google.android.material.chip.ChipGroup
import com.google.android.material.snackbar.Snackbar
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.GoogleAuthProvider
import com.google.firebase.auth.ktx.auth
import com.google.firebase.firestore.DocumentSnapshot
import com.google.firebase.firestore.SetOptions
import com.google.firebase.ktx.Firebase
import com.google.firebase.storage.FirebaseStorage
import com.google.firebase.storage.StorageReference
import com.google.firebase.storage.ktx.storage
import com.qualenix.activity.ImagePickActivity

import app.ads.InterstitialHelper
import app.ads.listener.InterstitialListener
import app.ui.BaseActivity
import app.ui.AppConstants
import app.ui.HashTagAddListener
import app.ui.HashTagErrorListener
import app.ui.FinishActivityRunnable
import app.ui.HashTagSignInListener
import app.ui.HashTagTextCallback
import app.ui.SaveSuccessListener
import app.ui.DocumentAddFailureListener
import app.ui.RewardedAdListener
import app.ui.GoogleLoginSuccessListener
import app.ui.HashTagFailureListener
import app.ui.HashTagFinishRunnable
import app.ui.IgnoreFailureListener
import app.ui.HashTagSuccessListener
import app.ui2.AdDialog
import app.ui2.LoaderDialogFragment
import app.api.CommonParams
import app.api.ApiClient
import app.media.caption.hashtag.Hashtag
import app.downloads.PrefsStore
import app.utils.FileUtils
import lib.picker.filter.entity.ImageFile

import java.io.File
import java.io.FileInputStream

class HashTagActivity : BaseActivity() {

    /**
     * Storage handle bound to the bucket URL; storageRef below is its root, and picked images are
     * uploaded directly under it by file name.
     */
    val storage: FirebaseStorage = Firebase.storage("gs://your-project-id.appspot.com")
    val storageRef: StorageReference = storage.reference
    /**
     * Reference of the most recent upload, set in onActivityResult before putStream starts.
     */
    var uploadedImageRef: StorageReference? = null
    var selectedImage: AppCompatImageView? = null
    var loginLayout: RelativeLayout? = null
    var noInternetLayout: RelativeLayout? = null
    var backLayout: RelativeLayout? = null
    var hashtagLayout: RelativeLayout? = null
    var googleSignInLayout: LinearLayout? = null
    lateinit var googleSignInClient: GoogleSignInClient
    lateinit var googleSignInOptions: GoogleSignInOptions
    lateinit var auth: FirebaseAuth
    lateinit var signInButton: SignInButton
    lateinit var sharedPreferences: PrefsStore
    var usagesText: AppCompatTextView? = null
    /**
     * Quota values as last read from the users document; loadUserUsage sets them, while addUsage
     * and consumeUsage only derive the values they write from them and leave these fields as they
     * are.
     */
    var hashtagUsesRemaining: Int = 0
    var hashtagsUsed: Int = 0
    var chipGroup: ChipGroup? = null
    var searchIcon: AppCompatImageView? = null
    var queryInput: AppCompatEditText? = null
    var copyLayout: LinearLayout? = null
    var unlockButton: AppCompatButton? = null
    var retryButton: AppCompatButton? = null
    var hashtagsLayout: RelativeLayout? = null
    var chooseImageButton: AppCompatButton? = null
    var imageResultsLayout: LinearLayout? = null
    var defaultLayout: LinearLayout? = null
    var animationView: LottieAnimationView? = null
    var analysingText: AppCompatTextView? = null
    var titleText: AppCompatTextView? = null
    var subtitleText: AppCompatTextView? = null
    var copyText: AppCompatTextView? = null
    var noInternetText: AppCompatTextView? = null
    var typeText: AppCompatTextView? = null
    var orText: AppCompatTextView? = null
    /**
     * Loader shown while a Google sign-in result is exchanged for a Firebase credential; it is
     * dismissed when sign-in fails or when updateNetworkState finds the device online.
     */
    var loginDialog: LoaderDialogFragment? = null
    var backIcon: AppCompatImageView? = null
    var brandLogo: AppCompatImageView? = null
    var copyIcon: AppCompatImageView? = null
    var rootLayout: LinearLayout? = null
    /**
     * Ad objects for the HASHTAGS placement; AppConstants.cacheMap decides which one
     * setupHashtagAds loads and which one the unlock dialog shows.
     */
    var interstitialAd: InterstitialAd? = null
    var rewardedAd: RewardedAd? = null

    companion object {
        const val placeholderCode = 0

        /**
         * Grants one use by writing hashtag_uses_remaining + 1 to users/deviceId. For example, 2
         * remaining is written as 3. The merge option keeps the document's other fields, and the
         * result goes to GoogleLoginSuccessListener or DocumentAddFailureListener.
         */
        @JvmStatic
        fun addUsage(hashTagActivity: HashTagActivity) {
            if (hashTagActivity.deviceId.isNotEmpty()) {

                val updatedHashTagUsesRemaining = hashTagActivity.hashtagUsesRemaining + 1

                val updatedValues = hashMapOf(
                    "hashtag_uses_remaining" to updatedHashTagUsesRemaining
                )
                hashTagActivity.db.collection("users")
                    .document(hashTagActivity.deviceId)
                    .set(updatedValues, SetOptions.merge())
                    .addOnSuccessListener(GoogleLoginSuccessListener(hashTagActivity))
                    .addOnFailureListener(
                        DocumentAddFailureListener(
                            hashTagActivity
                        )
                    )

            } else {
                // Without a device id there is no document to update, so the user sees an error
                // toast and HashTagFinishRunnable is posted to the main looper 300 ms later.
                Toast.makeText(
                    hashTagActivity, hashTagActivity.getString(
                        R.string.something_went_wrong
                    ), Toast.LENGTH_SHORT
                ).show()
                Handler(Looper.getMainLooper()).postDelayed(HashTagFinishRunnable(hashTagActivity), 300)
            }


        }

        /**
         * Logs a Google_Login analytics event, then launches the sign-in intent with request code
         * 2000, which onActivityResult matches to finish the sign-in. googleSignInClient is
         * lateinit and only set in onCreate, so this must not run before onCreate has finished.
         */
        @JvmStatic
        fun startGoogleSignIn(hashTagActivity: HashTagActivity) {
            // Creates the shared PrefsStore lazily under a class lock, checking for null again
            // inside the lock so two threads can't both create one; the analytics bundle below
            // needs the instance.
            if (PrefsStore.instance == null) {
                synchronized(PrefsStore::class.java) {
                    if (PrefsStore.instance == null) {
                        PrefsStore.instance = PrefsStore()
                    }
                }
            }
            hashTagActivity.firebaseAnalytics.logEvent("Google_Login", FileUtils.getAnalyticsBundle(hashTagActivity, PrefsStore.instance))
            val signInIntent = hashTagActivity.googleSignInClient.signInIntent
            hashTagActivity.startActivityForResult(signInIntent, 2000)
        }


        /**
         * Spends one use. The remaining count becomes remaining + 1 - 2, one fewer than before,
         * and hashtags_used goes up by one, both written with merge. For example, 3 remaining and
         * 5 used become 2 and 6. The search branch of ClickHandler calls this before the request
         * is sent, and the write result goes to HashTagAddListener or HashTagFailureListener.
         */
        @JvmStatic
        fun consumeUsage(hashTagActivity: HashTagActivity) {
            if (hashTagActivity.deviceId.isNotEmpty()) {

                val updatedHashTagUsesRemaining = hashTagActivity.hashtagUsesRemaining + 1
                val updateIncrementedHashTagUses = hashTagActivity.hashtagsUsed + 1

                val updatedValues = hashMapOf(
                    "hashtags_used" to updateIncrementedHashTagUses,
                    "hashtag_uses_remaining" to updatedHashTagUsesRemaining - 2
                )

                hashTagActivity.db.collection("users")
                    .document(hashTagActivity.deviceId)
                    .set(updatedValues, SetOptions.merge())
                    .addOnSuccessListener(HashTagAddListener(hashTagActivity))
                    .addOnFailureListener(
                        HashTagFailureListener(
                            hashTagActivity
                        )
                    )

            } else {
                // Same missing-device-id handling as addUsage, except that FinishActivityRunnable
                // is posted after 300 ms.
                Toast.makeText(
                    hashTagActivity, hashTagActivity.getString(
                        R.string.something_went_wrong
                    ), Toast.LENGTH_SHORT
                ).show()
                Handler(Looper.getMainLooper()).postDelayed(FinishActivityRunnable(hashTagActivity), 300)
            }
        }

        /**
         * Adds one result chip to chipGroup, using the dark or light chip layout to match the
         * theme preference.
         */
        @JvmStatic
        fun addHashtagChip(hashTagActivity: HashTagActivity, hashtag: Hashtag) {
            if (PrefsStore.instance == null) {
                synchronized(PrefsStore::class.java) {
                    if (PrefsStore.instance == null) {
                        PrefsStore.instance = PrefsStore()
                    }
                }
            }
            // Dark mode counts as on when the preference is missing. Inflating with the group as
            // parent but without attaching gives the chip the group's layout params before
            // addView.
            val chip: Chip = if (PrefsStore.instance!!.getBooleanOrDefault("IS_DARK_MODE_ON", true)) {
                hashTagActivity.layoutInflater.inflate(
                    R.layout.layout_chip_choice_dark,
                    hashTagActivity.chipGroup, false
                ) as Chip
            } else {
                hashTagActivity.layoutInflater.inflate(
                    R.layout.layout_chip_choice,
                    hashTagActivity.chipGroup, false
                ) as Chip
            }

            // Chip text is the tag with a leading '#', so "sunset" becomes "#sunset"; the copy
            // action later reads these texts back as they are.
            chip.text = "#${hashtag.hashtag}"
            chip.isClickable = true
            chip.isFocusable = true
            // All chips share one listener, which uses the clicked view to know which chip to
            // remove.
            chip.setOnClickListener(hashTagActivity.chipRemoveListener)
            hashTagActivity.chipGroup?.addView(chip)

        }

    }
    val logTag = HashTagActivity::class.java.name

    // Fades a tapped chip out and then removes it from the group
    val chipRemoveListener = object : View.OnClickListener{
        override fun onClick(v: View) {
            // Fades the tapped chip from fully opaque to fully clear over 250 ms.
            val anim = AlphaAnimation(1F, 0F)
            anim.duration = 250
            anim.setAnimationListener(object : Animation.AnimationListener{
                override fun onAnimationRepeat(p0: Animation?) {

                }

                // Removing the chip only once the fade ends lets the whole animation play first.
                override fun onAnimationEnd(p0: Animation?) {
                    chipGroup?.removeView(v)
                }

                override fun onAnimationStart(p0: Animation?) {

                }
            })

            v.startAnimation(anim)
        }
    }

    /**
     * One listener class serves every screen control, chosen by index: 0 retry, 1 choose image, 2
     * back, 3 and 4 Google sign-in, 5 search, 6 copy. owner is held as Any and cast to
     * HashTagActivity in each branch, so any other owner type throws ClassCastException. An index
     * with no branch does nothing.
     */
    class ClickHandler(private val which: Int,
                       private val owner: Any) : View.OnClickListener {

        override fun onClick(v: View) {
            when(which) {
                0 -> {
                    val owner = owner as HashTagActivity
                    // Re-checks connectivity, which also reloads the quota when the device is
                    // online.
                    owner.updateNetworkState()
                }

                1 -> {
                    val owner = owner as HashTagActivity
                    // When no uses are left and AppConstants.currentUserName isn't the string
                    // "true", the unlock button is clicked on the user's behalf, which opens the
                    // ad dialog instead of the picker.
                    if (owner.hashtagUsesRemaining <= 0 && AppConstants.currentUserName != "true") {
                        owner.unlockButton?.performClick()
                    } else {
                        // Request code 200 is the one onActivityResult handles as a picked image.
                        owner.startActivityForResult(
                            Intent(owner, ImagePickActivity::class.java),
                            200
                        )
                    }
                }

                2 -> {
                    val owner = owner as HashTagActivity
                    owner.onBackPressedDispatcher.onBackPressed()
                }

                3 -> {
                    startGoogleSignIn(owner as HashTagActivity)
                }

                4 -> {
                    startGoogleSignIn(owner as HashTagActivity)
                }

                5 -> {
                    val owner = owner as HashTagActivity
                    if (owner.hashtagUsesRemaining <= 0 && AppConstants.currentUserName != "true") {
                        owner.unlockButton?.performClick()
                    } else {
                        // An empty query does nothing and spends no use.
                        if (owner.queryInput?.text!!.isNotEmpty()) {
                            val imm = owner.getSystemService(
                                Context.INPUT_METHOD_SERVICE
                            ) as InputMethodManager?
                            if (imm != null) {
                                // Hides the keyboard so the results are not covered; with no input
                                // manager this step is skipped.
                                imm.hideSoftInputFromWindow(owner.queryInput?.windowToken, 0)
                            }
                            // The use is recorded before the request goes out and is not waited
                            // on, so the write goes ahead whatever the fetch later returns.
                            consumeUsage(owner)

                            // The typed query is sent as the text parameter.
                            val commonParams = CommonParams.CommonParamsBuilder()
                            commonParams.params["text"] = owner.queryInput?.text!!.toString()

                            // A random entry from AppConstants.knownHashes is picked for every
                            // request and sent as client_id.
                            val clientId = AppConstants.knownHashes.random()

                            commonParams.params["client_id"] = clientId.toString()

                            // The call runs asynchronously, and HashTagTextCallback handles the
                            // response.
                            ApiClient.getService().fetchHashtags(commonParams.build().params).enqueue(
                                HashTagTextCallback(
                                    owner
                                )
                            )
                        }
                    }
                }

                6 -> {
                    val owner = owner as HashTagActivity
                    // Builds one line from all chip texts, each followed by a space, inserts a
                    // fixed extra tag after the chip at index childCount / 2, and ends with a
                    // newline and a fixed handle. With 5 chips, mid is 2, so the extra tag follows
                    // the third chip; with 0 chips the loop doesn't run and only the handle line
                    // is copied.
                    var hashtagCopyText = ""
                    val childCount: Int = owner.chipGroup?.childCount!!
                    val mid = ((childCount/2))
                    for (i in 0 until childCount) {
                        val chip: Chip? = owner.chipGroup?.getChildAt(i) as Chip
                        hashtagCopyText+="${chip!!.text} "

                        if(mid == i){
                            hashtagCopyText+="#photo_saver_app "
                        }
                    }
                    hashtagCopyText+="\n@photo_saver_official"
                    val clipboard = owner.getSystemService(
                        Context.CLIPBOARD_SERVICE
                    ) as ClipboardManager
                    // The clip label is the app name, and the Snackbar is anchored on copyLayout
                    // to confirm the copy.
                    val clip = ClipData.newPlainText(owner.getString(
                        R.string.app_name), hashtagCopyText)
                    clipboard.setPrimaryClip(clip)
                    Snackbar.make(owner.copyLayout!!, owner.getString(
                        R.string.hashtags_copied), Snackbar.LENGTH_SHORT).show()
                }

            }
        }
    }


    /**
     * Reads users/deviceId and fills the quota fields and the usage label. When
     * hashtag_uses_remaining is absent, including when the document doesn't exist, it seeds the
     * document with 0 used and 1 remaining using merge; the local fields keep their current values
     * until the next load. A failed read is only logged.
     */
    fun loadUserUsage() {
        val usageReference = db.collection("users").document(deviceId)
        usageReference.get().addOnSuccessListener(object : OnSuccessListener<DocumentSnapshot?> {
            override fun onSuccess(documentSnapshot: DocumentSnapshot?) {
                if (documentSnapshot?.data?.get("hashtag_uses_remaining") != null) {
                    // Firestore returns whole numbers as Long, hence the cast before toInt.
                    hashtagUsesRemaining =
                        (documentSnapshot.data?.get("hashtag_uses_remaining") as Long).toInt()
                    hashtagsUsed = (documentSnapshot.data?.get("hashtags_used") as Long).toInt()
                    usagesText?.text =
                        "$hashtagUsesRemaining ${getString(R.string.usages_left)}"
                } else {
                    Log.d(logTag, "No such document")
                    val usages = hashMapOf(
                        "hashtags_used" to 0,
                        "hashtag_uses_remaining" to 1
                    )
                    db.collection("users").document(deviceId).set(usages, SetOptions.merge())
                        .addOnSuccessListener(SaveSuccessListener(this@HashTagActivity))
                        .addOnFailureListener(HashTagErrorListener(this@HashTagActivity))
                }
            }
        }).addOnFailureListener(object : OnFailureListener {
            override fun onFailure(exception: Exception) {
                Log.d(logTag, "get failed with ", exception)
            }
        })
    }

    /**
     * Below API 23 it asks the legacy active NetworkInfo whether it is connected. From API 23 on
     * it checks the capabilities of the active network and counts only cellular, Wi-Fi or Ethernet
     * transports. No active network, null capabilities or any other transport gives false.
     */
    fun isConnected(context: Context): Boolean {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            val connectivity = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            val networkInfo: NetworkInfo? = connectivity.activeNetworkInfo
            return networkInfo != null && networkInfo.isConnected
        } else {
            val connectivityManager =
                context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            val capabilities =
                connectivityManager.getNetworkCapabilities(connectivityManager.activeNetwork)
            if (capabilities != null) {
                if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
                    return true
                } else if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
                    return true
                } else return capabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)
            }
        }
        return false
    }

    /**
     * Prepares the ad behind the unlock dialog, and only when AppConstants.currentUserName is the
     * string "false". The HASHTAGS entry of AppConstants.cacheMap picks a Google rewarded ad or a
     * Facebook interstitial; an empty map falls back to the rewarded ad, and any other value loads
     * nothing.
     */
    fun setupHashtagAds() {
        if (AppConstants.currentUserName == "false") {
            if(AppConstants.cacheMap.isNotEmpty()){
                if(AppConstants.cacheMap["HASHTAGS"] == "GOOGLE"){
                    loadRewardedAd()
                }
                else if(AppConstants.cacheMap["HASHTAGS"] == "FB"){
                    interstitialAd = InterstitialHelper.loadFbInterstitial(
                        "YOUR_FB_INTERSTITIAL_PLACEMENT_ID", this, object : InterstitialListener {
                            // Closing the interstitial grants one use and loads a fresh
                            // interstitial, so the next unlock has an ad to show.
                            override fun onAdClosed() {
                                addUsage(this@HashTagActivity)
                                setupHashtagAds()
                            }
                            override fun onAdFailedToLoad() {
                            }
                        }
                    )
                }
            }
            else{
               loadRewardedAd()
            }
        }
    }

    /**
     * Creates a rewarded ad for the hashtags unit and starts loading it under the same
     * currentUserName check. The field is assigned before loading finishes, so a non-null
     * rewardedAd may still be loading; both load callbacks do nothing.
     */
    fun loadRewardedAd(){
        if(AppConstants.currentUserName == "false") {
            rewardedAd = RewardedAd(
                this,
                getString(R.string.hashtags_rewarded)
            )
            val adLoadCallback = object : RewardedAdLoadCallback() {
                override fun onRewardedAdLoaded() {
                    // Ad successfully loaded.
                }
                override fun onRewardedAdFailedToLoad(adError: LoadAdError) {
                    // Ad failed to load.
                }
            }
            rewardedAd?.loadAd(AdRequest.Builder().build(), adLoadCallback)
        }
    }


    /**
     * Handles the two results this screen starts itself: 200 for a picked image and 2000 for
     * Google sign-in.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The image path needs RESULT_OK. The sign-in path below runs for any result code and lets
        // the sign-in task report a failure.
        if(resultCode == RESULT_OK && requestCode == 200){

            // Switches to the image results view while the upload runs.
            imageResultsLayout?.visibility = View.VISIBLE
            defaultLayout?.visibility = View.GONE
            hashtagsLayout?.visibility = View.GONE

            // Only the first picked file is used, both for the preview and for the upload.
            val extra =
                data?.getParcelableArrayListExtra<ImageFile>("ResultPickImage")
            selectedImage?.setImageURI(Uri.parse(extra!![0].path))

            // The object path is the file name at the bucket root, so two files with the same name
            // are written to the same object.
            uploadedImageRef = storageRef
                .child(extra!![0].name)

            val fs = FileInputStream(File(extra[0].path))
            val uploadTask = uploadedImageRef?.putStream(fs)

            // A failed upload goes to IgnoreFailureListener, and a successful one hands over to
            // HashTagSuccessListener.
            uploadTask?.addOnFailureListener(IgnoreFailureListener)

            uploadTask?.addOnSuccessListener(HashTagSuccessListener(this))
            // The input stream is closed on completion, whether the upload succeeded or failed.
            uploadTask?.addOnCompleteListener { fs.close() }

        }

        else if(requestCode == 2000){
            // Shows the loader while the Google account is exchanged for a Firebase credential.
            loginDialog = LoaderDialogFragment()
            val args = Bundle()
            loginDialog?.arguments = args
            loginDialog!!.show(supportFragmentManager, loginDialog?.tag)
            val task = GoogleSignIn.getSignedInAccountFromIntent(data)
            try {
                // Google Sign In was successful, authenticate with Firebase
                val account = task.getResult(ApiException::class.java)
                Log.d(logTag, "firebaseAuthWithGoogle:" + account!!.id)
                // The options built in onCreate call requestIdToken, which is what makes idToken
                // available here; HashTagSignInListener receives the Firebase result, tied to this
                // activity's lifecycle.
                val credential = GoogleAuthProvider.getCredential(account.idToken!!, null)
                auth.signInWithCredential(credential)
                    .addOnCompleteListener(this, HashTagSignInListener(this))
            } catch (e: ApiException) {
                // Google Sign In failed, update UI appropriately
                loginDialog?.dismiss()
                Log.w(logTag, "Google sign in failed", e)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_hashtag)

        // Views are looked up before updateNetworkState runs, because it changes their visibility.
        selectedImage = findViewById(R.id.imageView)
        loginLayout= findViewById(R.id.rlLogin)
        hashtagLayout= findViewById(R.id.rlHashtag)
        googleSignInLayout= findViewById(R.id.llGoogleSignin)
        usagesText= findViewById(R.id.tvHashTagUsages)
        chipGroup= findViewById(R.id.chipGroup)
        searchIcon= findViewById(R.id.ivSearch)
        queryInput= findViewById(R.id.etQuery)
        copyLayout= findViewById(R.id.llCopy)
        hashtagsLayout= findViewById(R.id.rlHashtags)
        noInternetLayout= findViewById(R.id.rlNoInternet)
        backLayout= findViewById(R.id.rlBack)
        unlockButton= findViewById(R.id.btnUnlockMore)
        chooseImageButton= findViewById(R.id.btnChooseImage)
        retryButton= findViewById(R.id.btnRetry)
        imageResultsLayout= findViewById(R.id.llImageResults)
        defaultLayout= findViewById(R.id.llDefault)
        animationView= findViewById(R.id.animation_view)
        analysingText= findViewById(R.id.tvAnalysing)
        noInternetText= findViewById(R.id.tvNoInternet)



        if (PrefsStore.instance == null) {
            synchronized(PrefsStore::class.java) {
                if (PrefsStore.instance == null) {
                    PrefsStore.instance = PrefsStore()
                }
            }
        }
        sharedPreferences = PrefsStore.instance!!

        // deviceId must be set before updateNetworkState, because going online calls
        // loadUserUsage, which uses it as the document id. An unavailable id becomes the empty
        // string, which addUsage and consumeUsage treat as an error.
        deviceId = (
            FileUtils.getDeviceId(
                this
            ) ?: ""
        )

        backIcon= findViewById(R.id.ivBack)
        typeText= findViewById(R.id.tvType)
        val appLogo: AppCompatImageView = findViewById(R.id.ivAppLogo)
        brandLogo= findViewById(R.id.gramzyLogo)
        titleText= findViewById(R.id.title)
        subtitleText= findViewById(R.id.subtitle)
        orText= findViewById(R.id.tvOr)
        copyIcon= findViewById(R.id.ivCopy)
        copyText= findViewById(R.id.tvCopy)
        rootLayout= findViewById(R.id.root)

        // Runs before auth and googleSignInClient are set; those two are only used later, from
        // clicks and from onActivityResult.
        updateNetworkState()

        auth = Firebase.auth

        signInButton = findViewById(R.id.sign_in_button)
        // Requesting an ID token and the email lets onActivityResult build a Firebase credential
        // from the signed-in account.
        googleSignInOptions = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
            .requestIdToken(getString(R.string.google_signin_client_id))
            .requestEmail()
            .build()
        googleSignInClient = GoogleSignIn.getClient(this, googleSignInOptions)

        // Loads the unlock ad early, so it has time to load before the user asks for more uses.
        setupHashtagAds()

        val adView = findViewById<AdView>(R.id.adView)
        val facebookLayout = findViewById<LinearLayout>(R.id.llAdView)
        // The banner follows HASHTAG_BANNER: FB shows a Facebook native ad in llAdView, while
        // GOOGLE or any other value shows the Google banner. An empty map loads the Google banner
        // without changing either view's visibility.
        if (AppConstants.currentUserName == "false") {
            if(AppConstants.cacheMap.isNotEmpty()){
                if(AppConstants.cacheMap["HASHTAG_BANNER"] == "GOOGLE"){
                    facebookLayout.visibility = View.GONE
                    adView.visibility = View.VISIBLE
                    val adRequest: AdRequest =  AdRequest.Builder()
                        .build()
                    adView.loadAd(adRequest)
                }
                else if(AppConstants.cacheMap["HASHTAG_BANNER"] == "FB"){
                    adView.visibility = View.GONE
                    facebookLayout.visibility = View.VISIBLE
                    FileUtils.loadFacebookNativeAd(this,
                        "YOUR_FB_BANNER_PLACEMENT_ID", facebookLayout
                    )
                }
                else{
                    facebookLayout.visibility = View.GONE
                    adView.visibility = View.VISIBLE
                    val adRequest: AdRequest =  AdRequest.Builder()
                        .build()
                    adView.loadAd(adRequest)
                }
            }
            else{
                val adRequest: AdRequest =  AdRequest.Builder()
                    .build()
                adView.loadAd(adRequest)
            }
        }
        else {
            // When AppConstants.currentUserName isn't "false", no banner loads, and the unlock
            // button and usage count are hidden.
            unlockButton?.visibility = View.GONE
            usagesText?.visibility = View.GONE
        }

        retryButton?.setOnClickListener(
            ClickHandler(
                0,
                this
            )
        )

        // Unlock opens an AdDialog whose listener decides how a watched ad earns a use; skipping
        // the ad does nothing.
        unlockButton?.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View) {

                AdDialog()
                val adDialogListener = object : AdDialogListener{
                    override fun onAdWatched() {

                        // GOOGLE shows the rewarded ad with RewardedAdListener. FB shows the
                        // interstitial if it has loaded, and its onAdClosed then calls addUsage;
                        // otherwise a use is granted straight away. Any other value also grants a
                        // use directly, and a null rewardedAd means nothing happens.
                        if(AppConstants.cacheMap.isNotEmpty()){
                            if(AppConstants.cacheMap["HASHTAGS"] == "GOOGLE"){
                                if(rewardedAd != null) {
                                    rewardedAd!!.show(
                                        this@HashTagActivity,
                                        RewardedAdListener(this@HashTagActivity)
                                    )
                                }
                            }
                            else if(AppConstants.cacheMap["HASHTAGS"] == "FB"){
                                if (interstitialAd != null && (interstitialAd)?.isAdLoaded == true) {
                                    interstitialAd?.show()
                                }
                                else{
                                    addUsage(this@HashTagActivity)
                                }
                            }
                            else{
                                addUsage(this@HashTagActivity)
                            }
                        }
                        else{
                            // With an empty map the rewarded ad is used, matching the fallback in
                            // setupHashtagAds.
                            if(rewardedAd != null) {
                                rewardedAd!!.show(
                                    this@HashTagActivity,
                                    RewardedAdListener(this@HashTagActivity)
                                )
                            }
                        }
                    }

                    override fun onAdSkipped() {

                    }

                }

                val adDialog = AdDialog()
                val args = Bundle()
                adDialog.arguments = args
                // The listener is set on the dialog before it is shown.
                adDialog.adDialogListener = adDialogListener
                adDialog.show(supportFragmentManager, adDialog.tag)

            }
        })



        // Each remaining control maps to a ClickHandler index, and these indices must match the
        // branches in ClickHandler.onClick.
        chooseImageButton?.setOnClickListener(
            ClickHandler(
                1,
                this
            )
        )

        backIcon?.setOnClickListener(
            ClickHandler(
                2,
                this
            )
        )

        googleSignInLayout?.setOnClickListener(
            ClickHandler(
                3,
                this
            )
        )

        signInButton.setOnClickListener(
            ClickHandler(
                4,
                this
            )
        )

        searchIcon?.setOnClickListener(
            ClickHandler(
                5,
                this
            )
        )

        copyLayout?.setOnClickListener(
            ClickHandler(
                6,
                this
            )
        )
    }



    /**
     * Reapplies theme colours on every resume, so a dark mode change made elsewhere shows when the
     * user returns. A missing preference counts as dark.
     */
    override fun onResume() {
        super.onResume()

        if (PrefsStore.instance == null) {
            synchronized(PrefsStore::class.java) {
                if (PrefsStore.instance == null) {
                    PrefsStore.instance = PrefsStore()
                }
            }
        }
        if (PrefsStore.instance!!.getBooleanOrDefault("IS_DARK_MODE_ON", true)) {
            backLayout?.setBackgroundColor(
                ContextCompat.getColor(
                    this,
                    R.color.darkBg
                )
            )
            noInternetLayout?.setBackgroundColor(
                ContextCompat.getColor(
                    this,
                    R.color.darkBg
                )
            )
            loginLayout?.setBackgroundColor(
                ContextCompat.getColor(
                    this,
                    R.color.darkBg
                )
            )
            rootLayout?.setBackgroundColor(
                ContextCompat.getColor(
                    this,
                    R.color.darkBg
                )
            )
            hashtagLayout?.setBackgroundColor(
                ContextCompat.getColor(
                    this,
                    R.color.darkBg
                )
            )
            backIcon?.setColorFilter(
                ContextCompat.getColor(
                    this,
                    android.R.color.white
                ), PorterDuff.Mode.SRC_IN
            )
            searchIcon?.setColorFilter(
                ContextCompat.getColor(
                    this,
                    android.R.color.white
                ), PorterDuff.Mode.SRC_IN
            )
            copyIcon?.setColorFilter(
                ContextCompat.getColor(
                    this,
                    android.R.color.white
                ), PorterDuff.Mode.SRC_IN
            )
            copyText?.setTextColor(
                ContextCompat.getColor(
                    this,
                    R.color.white
                )
            )
            typeText?.setTextColor(
                ContextCompat.getColor(
                    this,
                    R.color.white
                )
            )
            noInternetText?.setTextColor(
                ContextCompat.getColor(
                    this,
                    R.color.white
                )
            )
            titleText?.setTextColor(
                ContextCompat.getColor(
                    this,
                    R.color.white
                )
            )
            subtitleText?.setTextColor(
                ContextCompat.getColor(
                    this,
                    R.color.white
                )
            )
            orText?.setTextColor(
                ContextCompat.getColor(
                    this,
                    R.color.white
                )
            )
            // In dark mode the query hint is white like the text; the light branch uses gray for
            // the hint so it stays apart from typed text.
            queryInput?.setHintTextColor(ContextCompat.getColor(this, R.color.white))
            queryInput?.setTextColor(ContextCompat.getColor(this, R.color.white))
            analysingText?.setTextColor(ContextCompat.getColor(this, R.color.white))
            // The logo drawable is swapped for the variant that matches the current theme.
            brandLogo?.setImageResource(R.drawable.im_gramzy_text_logo_dark)
        } else {
            backLayout?.setBackgroundColor(
                ContextCompat.getColor(
                    this,
                    R.color.white
                )
            )
            noInternetLayout?.setBackgroundColor(
                ContextCompat.getColor(
                    this,
                    R.color.white
                )
            )
            loginLayout?.setBackgroundColor(
                ContextCompat.getColor(
                    this,
                    R.color.white
                )
            )
            rootLayout?.setBackgroundColor(
                ContextCompat.getColor(
                    this,
                    R.color.white
                )
            )
            hashtagLayout?.setBackgroundColor(
                ContextCompat.getColor(
                    this,
                    R.color.white
                )
            )
            backIcon?.setColorFilter(
                ContextCompat.getColor(
                    this,
                    android.R.color.black
                ), PorterDuff.Mode.SRC_IN
            )
            searchIcon?.setColorFilter(
                ContextCompat.getColor(
                    this,
                    android.R.color.black
                ), PorterDuff.Mode.SRC_IN
            )
            copyIcon?.setColorFilter(
                ContextCompat.getColor(
                    this,
                    android.R.color.black
                ), PorterDuff.Mode.SRC_IN
            )
            copyText?.setTextColor(
                ContextCompat.getColor(
                    this,
                    android.R.color.black
                )
            )
            typeText?.setTextColor(
                ContextCompat.getColor(
                    this,
                    android.R.color.black
                )
            )
            noInternetText?.setTextColor(
                ContextCompat.getColor(
                    this,
                    android.R.color.black
                )
            )
            titleText?.setTextColor(
                ContextCompat.getColor(
                    this,
                    android.R.color.black
                )
            )
            subtitleText?.setTextColor(
                ContextCompat.getColor(
                    this,
                    android.R.color.black
                )
            )
            orText?.setTextColor(
                ContextCompat.getColor(
                    this,
                    android.R.color.black
                )
            )
            analysingText?.setTextColor(
                ContextCompat.getColor(
                    this,
                    android.R.color.black
                )
            )
            queryInput?.setHintTextColor(
                ContextCompat.getColor(
                    this,
                    android.R.color.darker_gray
                )
            )
            queryInput?.setTextColor(ContextCompat.getColor(this, android.R.color.black))
            brandLogo?.setImageResource(R.drawable.im_gramzy_text_logo)
        }
    }

    /**
     * When online, shows the hashtag screen, reloads the quota and dismisses any pending login
     * loader. When offline, shows the no-internet layout instead. The login layout is hidden
     * either way, and backLayout is only ever made visible here. Exceptions are printed rather
     * than rethrown, so a failure here doesn't propagate to onCreate or the retry click.
     */
    fun updateNetworkState() {
        try {
            if (isConnected(this)) {
                noInternetLayout?.visibility = RelativeLayout.GONE
                loginLayout?.visibility = RelativeLayout.GONE
                backLayout?.visibility = RelativeLayout.VISIBLE
                hashtagLayout?.visibility = RelativeLayout.VISIBLE
                loadUserUsage()
                loginDialog?.dismiss()
            } else {
                noInternetLayout?.visibility = RelativeLayout.VISIBLE
                loginLayout?.visibility = RelativeLayout.GONE
                hashtagLayout?.visibility = RelativeLayout.GONE
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Set on AdDialog as adDialogListener by the unlock button; onAdWatched chooses the ad
     * provider that earns a use, and onAdSkipped is left empty.
     */
    interface AdDialogListener{
        fun onAdWatched()
        fun onAdSkipped()
    }
}
