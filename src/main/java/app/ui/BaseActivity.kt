/*
 * Base for the app's activities. On creation it applies the chosen language, then starts Firestore
 * reads, a short dynamic link and a gold-membership check for this device; each is skipped when
 * its AppConstants value or cache is already set. All Firestore callbacks run on the main thread.
 * deviceId is set in onCreate and keys the gold_users and leaderboard documents, so the methods
 * below need onCreate to have run first. Writes go through SetOptions.merge(), which leaves a
 * document's other fields intact.
 */
package app.ui

import android.content.Context
import android.content.res.Configuration
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import app.api.InstagramApi
import app.downloads.PrefsStore
import app.utils.FileUtils
import app.media.caption.ScoreItem
import com.google.android.gms.tasks.OnSuccessListener
import com.google.android.gms.tasks.TaskExecutors
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.dynamiclinks.DynamicLink
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks
import com.google.firebase.firestore.DocumentSnapshot
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.Query
import com.google.firebase.firestore.SetOptions
import com.google.gson.GsonBuilder
import com.brivovel.quicksave.R
import io.github.inflationx.viewpump.ViewPumpContextWrapper
import kotlin.jvm.internal.Ref
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import unnamed.MonthlyDateSuccessListener
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import java.util.concurrent.TimeUnit

open class BaseActivity : AppCompatActivity() {
    /**
     * Assigned in onCreate; reading it before then throws UninitializedPropertyAccessException.
     */
    lateinit var firebaseAnalytics: FirebaseAnalytics
    /**
     * The default Firestore instance, taken when the activity object is constructed, before
     * onCreate runs.
     */
    val db: FirebaseFirestore = FirebaseFirestore.getInstance()
    /**
     * Starts as AppConstants.itemCache. updateLeaderboardScore looks up each event's points here
     * by the keys 1 to 9, and uses a fixed fallback when a key is missing.
     */
    var pointsById: LinkedHashMap<Long, ScoreItem> = AppConstants.itemCache
    var pendingList: ArrayList<String> = ArrayList()
    /**
     * When this is zero, onCreate requests the others collection; the field starts at zero for
     * every new instance.
     */
    @JvmField
    var othersTimestamp: Long = 0

    companion object {
        const val INITIAL_STATE = 0
    }

    /**
     * The leaderboard document a gold grant is for: the referrer's or this device's.
     */
    class ReminderCallback(@JvmField val activity: BaseActivity, @JvmField val deviceId: String)

    /**
     * Wrapping must happen here, before super, so that layout inflation in this activity goes
     * through ViewPump.
     */
    override fun attachBaseContext(newBase: Context) {
        val contextWrapper = ViewPumpContextWrapper.wrap(newBase)
        super.attachBaseContext(contextWrapper)
    }

    /**
     * Set in onCreate from language; reading it before then throws.
     */
    lateinit var locale: Locale

    /**
     * Empty until onCreate, and it stays empty if FileUtils.getDeviceId returns null.
     */
    var deviceId = ""
    var language: String = ""
    /**
     * Only the device-language fallback checks this list; a stored SELECTED_LOCALE is used even
     * when it is not listed here.
     */
    var supportedLanguages: ArrayList<String> = arrayListOf("en", "hi", "in", "es", "zh", "ru")

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        firebaseAnalytics = FirebaseAnalytics.getInstance(this)

        // A null or empty SELECTED_LOCALE falls back to the device language when it is listed,
        // else to en. For example, a device set to fr with nothing stored gets en, while one set
        // to es gets es. Any other stored value is taken as it is.
        try {

            language = if (PrefsStore.getInstance()!!.getString("SELECTED_LOCALE") == null) {
                if (supportedLanguages.contains(Locale.getDefault().language)) {
                    Locale.getDefault().language
                } else
                    "en"
            } else {
                if (PrefsStore.getInstance()!!.getString("SELECTED_LOCALE") != "") {
                    PrefsStore.getInstance()!!.getString("SELECTED_LOCALE")!!
                } else {
                    if (supportedLanguages.contains(Locale.getDefault().language)) {
                        Locale.getDefault().language
                    } else
                        "en"
                }
            }

        } catch (e: Exception) {
            // Any failure above, including a null PrefsStore instance hitting the !!, leaves the
            // app in English.
            e.printStackTrace()
            language = "en"
        }

        // pt is not in supportedLanguages, so it can only come from SELECTED_LOCALE. It gets the
        // country BR; every other language gets no country.
        locale = if (language == "pt") {
            Locale(language, "BR")
        } else {
            Locale(language)
        }

        // This changes the process default, so locale-dependent formatting done later also follows
        // it, such as the month names written by the dd-MMM-yyyy formats below, which pass no
        // Locale.
        Locale.setDefault(
            locale
        )
        val config = Configuration()
        // setLocale exists from API 24; older versions only have the deprecated public locale
        // field.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            config.setLocale(locale);
        } else {
            @Suppress("DEPRECATION")
            config.locale = locale;
        }
        // Applies the locale to this activity's resources, so the getString calls below already
        // return strings in the chosen language.
        resources.updateConfiguration(
            config,
            resources.displayMetrics
        )

        deviceId = FileUtils.getDeviceId(this@BaseActivity) ?: ""

        //dynamic link
        if (AppConstants.currentUserId.isEmpty()) {
            // Runs only while AppConstants.currentUserId is empty. deviceId fills the format
            // placeholder of the dynamic_link string, so the link carries this device's id.
            val invkey: String = getString(R.string.dynamic_link)
            val dynamicLink = String.format(invkey, deviceId)
            // Firebase Dynamic Links creates the short link asynchronously; only a success reaches
            // ShortLinkListener, on the main thread.
            val shortLinkTask = FirebaseDynamicLinks.getInstance().createDynamicLink()
                .setLink(Uri.parse(dynamicLink))
                .setDomainUriPrefix(getString(R.string.dynamic_link_prefix))
                .setAndroidParameters(DynamicLink.AndroidParameters.Builder(packageName).build())
                .setSocialMetaTagParameters(
                    DynamicLink.SocialMetaTagParameters.Builder()
                        .setTitle(getString(R.string.app_name))
                        .setDescription("Free Downloader for Instagram Videos, Stories & Reels")
                        .build()
                )
                .buildShortDynamicLink()

            shortLinkTask.addOnSuccessListener(TaskExecutors.MAIN_THREAD, ShortLinkListener)

        }


        if (AppConstants.currentUserName.isEmpty()) {
            // Runs only while currentUserName is empty. A successful read always sets it, so later
            // onCreate calls skip this read. A missing document, or one without is_gold_member,
            // counts as not gold.
            db.collection("gold_users").document(deviceId).get()
                .addOnSuccessListener(
                    TaskExecutors.MAIN_THREAD,
                    OnSuccessListener { documentSnapshot: DocumentSnapshot ->
                        if (documentSnapshot.data != null && documentSnapshot.getBoolean("is_gold_member") != null) {
                            // The gold flag is stored as the text true or false;
                            // updateLeaderboardScore compares it with true.
                            AppConstants.currentUserName = documentSnapshot.getBoolean("is_gold_member").toString()
                            // A null is_referral_member skips both branches below: there is no
                            // grant and no expiry check.
                            val isReferralMember =
                                documentSnapshot.getBoolean("is_referral_member")
                            isReferralMember?.let {
                                // false means the referral grant has not been given yet. Gold is
                                // granted until seven days from now. setGoldMembership also sets
                                // is_referral_member to true, so the next start takes the expiry
                                // branch instead.
                                if (!it) {

                                    val cal = Calendar.getInstance()
                                    cal.time = Date()

                                    val daysToAdd = 7
                                    // Adding days through Calendar rolls the month and year over:
                                    // the 28th of a 30-day month becomes the 5th of the next
                                    // month.
                                    cal.add(Calendar.DAY_OF_MONTH, daysToAdd)

                                    // The expiry is written as dd-MMM-yyyy text in UTC; the expiry
                                    // branch reads it back with the same pattern.
                                    val referralExpiryDate = SimpleDateFormat("dd-MMM-yyyy").apply {
                                        timeZone = TimeZone.getTimeZone("UTC")
                                    }.format(cal.timeInMillis)

                                    setGoldMembership(deviceId, referralExpiryDate)
                                } else {
                                    // Without an expiry_date, a referral member is never revoked
                                    // here.
                                    if (documentSnapshot.get("expiry_date") != null) {

                                        val dateFormat = SimpleDateFormat("dd-MMM-yyyy")
                                        // Formatting today's date and parsing the text back drops
                                        // the time of day, so todayDate and expiryDate are both
                                        // midnights and compare by date alone.
                                        val todayDate = dateFormat.parse(
                                            SimpleDateFormat("dd-MMM-yyyy").apply {
                                                timeZone = TimeZone.getTimeZone("UTC")
                                            }.format(Date().time)
                                        )
                                        val expiryDate =
                                            dateFormat.parse(documentSnapshot.get("expiry_date") as String?)
                                        // after() is strict, so an expiry equal to today counts as
                                        // expired: gold ends on the expiry date itself.
                                        if (!expiryDate.after(todayDate)) {

                                            revokeGoldMembership()
                                        }
                                    }
                                }
                            }
                        } else AppConstants.currentUserName = "false"
                    })

        }

        // Each read below runs only while its guard is still zero or empty; the listeners receive
        // the results on the main thread. The point-system documents arrive highest points first
        // and the coupons lowest rank first, while the ads read goes to one shared listener object
        // rather than to this activity.
        if (othersTimestamp == 0L) {
            db.collection("others").get()
                .addOnSuccessListener(
                    TaskExecutors.MAIN_THREAD,
                    ScoreLoadListener(this@BaseActivity)
                )
        }
        if (AppConstants.itemCache.isEmpty()) {
            db.collection("point-system").orderBy("points", Query.Direction.DESCENDING)
                .get()
                .addOnSuccessListener(TaskExecutors.MAIN_THREAD, ScoreItemsListener(this@BaseActivity))
        }
        if (AppConstants.history.isEmpty()) {
            db.collection("coupons").orderBy("rank", Query.Direction.ASCENDING)
                .get()
                .addOnSuccessListener(TaskExecutors.MAIN_THREAD, ImageUrlLoadListener(this@BaseActivity))
        }
        if (AppConstants.cacheMap.isEmpty()) {
            db.collection("ads")
                .get()
                .addOnSuccessListener(TaskExecutors.MAIN_THREAD, ConfigSuccessListener.instance)
        }

    }

    /**
     * Reads the target leaderboard document, works out the points for scoreType, and merges the
     * raised counter and the new score back. It only acts for a user with LOGGED_IN_NEW set, or
     * when a non-empty referrerDeviceId is given.
     */
    fun updateLeaderboardScore(scoreType: AppEvent, referrerDeviceId: String?) {

        if (PrefsStore.getInstance()!!.getBoolean("LOGGED_IN_NEW") || (referrerDeviceId != null && referrerDeviceId.isNotEmpty())) {

            // A non-empty referrerDeviceId selects the referrer's document; null or empty selects
            // this device's own document.
            val docRef =
                if (referrerDeviceId != null && referrerDeviceId.isNotEmpty()) db.collection("leaderboard")
                    .document(referrerDeviceId)
                else db.collection("leaderboard").document(deviceId)
            docRef.get().addOnSuccessListener(
                TaskExecutors.MAIN_THREAD,
                object : OnSuccessListener<DocumentSnapshot?> {
                    override fun onSuccess(documentSnapshot: DocumentSnapshot?) {
                        // A missing leaderboard document is left alone and nothing is created, so
                        // events only count once the document exists.
                        if (documentSnapshot != null && documentSnapshot.data != null) {
                            val data: HashMap<String, Any> = HashMap()
                            // Firestore returns stored integers as Long; a missing score counts as
                            // 0.
                            val score: Long =
                                if (documentSnapshot.get("score") != null) documentSnapshot.get("score") as Long else 0
                            // events without a configured value keep this default
                            var points: Long = 50
                            data["device_id"] = deviceId
                            when (scoreType) {
                                // Counter events add the event's points and raise their counter by
                                // one; a missing counter becomes 1. For example, score 120,
                                // posts_downloaded 4 and no key 3 in pointsById give 2 points,
                                // posts_downloaded 5 and score 122.
                                AppEvent.NO_CROP_POSTS_CREATED -> {
                                    // Here an entry whose points is null gives 0, while a missing
                                    // entry gives 2.
                                    points =
                                        if (pointsById["1".toLong()] != null) {
                                            if (pointsById["1".toLong()]!!.points != null) pointsById["1".toLong()]!!.points!! else 0
                                        } else 2
                                    if (documentSnapshot.get("no_crop_posts_created") != null) {
                                        val noOfPostCreated =
                                            documentSnapshot.get("no_crop_posts_created") as Long
                                        data["no_crop_posts_created"] = noOfPostCreated + 1
                                    } else {
                                        data["no_crop_posts_created"] = 1
                                    }
                                }
                                AppEvent.NINE_GRIDS_GENERATED -> {
                                    points =
                                        if (pointsById["2".toLong()] != null && pointsById["2".toLong()]!!.points != null) pointsById["2".toLong()]!!.points!! else 2
                                    if (documentSnapshot.get("nine_grids_generated") != null) {
                                        val noOfGridsCreated =
                                            documentSnapshot.get("nine_grids_generated") as Long
                                        data["nine_grids_generated"] = noOfGridsCreated + 1
                                    } else {
                                        data["nine_grids_generated"] = 1
                                    }
                                }
                                AppEvent.POSTS_DOWNLOADED -> {
                                    points =
                                        if (pointsById["3".toLong()] != null && pointsById["3".toLong()]!!.points != null) pointsById["3".toLong()]!!.points!! else 2
                                    if (documentSnapshot.get("posts_downloaded") != null) {
                                        val noOfPostsDooaded =
                                            documentSnapshot.get("posts_downloaded") as Long
                                        data["posts_downloaded"] = noOfPostsDooaded + 1
                                    } else {
                                        data["posts_downloaded"] = 1
                                    }
                                }
                                AppEvent.SHARED_APP_COUNT -> {
                                    // Without a configured entry 4, the default of 50 stays.
                                    if (pointsById["4".toLong()] != null && pointsById["4".toLong()]!!.points != null) points = pointsById["4".toLong()]!!.points!!
                                    if (documentSnapshot.get("shared_app_count") != null) {
                                        val noOfShares =
                                            documentSnapshot.get("shared_app_count") as Long
                                        data["shared_app_count"] = noOfShares + 1
                                    } else {
                                        data["shared_app_count"] = 1
                                    }
                                }
                                AppEvent.RATED_US -> {
                                    // Pays only the first time: when rated_us is already true,
                                    // points drop to 0 and rated_us is not rewritten. When it is
                                    // absent or false, it is set to true and the points are paid.
                                    if (pointsById["5".toLong()] != null && pointsById["5".toLong()]!!.points != null) points = pointsById["5".toLong()]!!.points!!
                                    if (documentSnapshot.get("rated_us") != null) {
                                        if (!documentSnapshot.getBoolean("rated_us")!!) data["rated_us"] =
                                            true
                                        else points = 0
                                    } else data["rated_us"] = true
                                }
                                AppEvent.WHATSAPP_STATUS_DOWNLOADED -> {
                                    points =
                                        if (pointsById["6".toLong()] != null && pointsById["6".toLong()]!!.points != null) pointsById["6".toLong()]!!.points!! else 2
                                    if (documentSnapshot.get("whatsapp_status_downloaded") != null) {
                                        val noOfStatusDownloads =
                                            documentSnapshot.get("whatsapp_status_downloaded") as Long
                                        data["whatsapp_status_downloaded"] = noOfStatusDownloads + 1
                                    } else {
                                        data["whatsapp_status_downloaded"] = 1
                                    }
                                }
                                AppEvent.HASHTAGS_GENERATED -> {
                                    points =
                                        if (pointsById["7".toLong()] != null && pointsById["7".toLong()]!!.points != null) pointsById["7".toLong()]!!.points!! else 2
                                    if (documentSnapshot.get("hashtags_generated") != null) {
                                        val noOfHashtagGenerated =
                                            documentSnapshot.get("hashtags_generated") as Long
                                        data["hashtags_generated"] = noOfHashtagGenerated + 1
                                    } else {
                                        data["hashtags_generated"] = 1
                                    }
                                }
                                AppEvent.FOLLOWING_US -> {
                                    // The fallback is 100. Points are paid only while following_us
                                    // is absent; any stored value, even false, gives 0.
                                    points = try {
                                        if (pointsById["8".toLong()] != null && pointsById["8".toLong()]!!.points != null) pointsById["8".toLong()]!!.points!! else 100
                                    } catch (e: Exception) {
                                        e.printStackTrace()
                                        100
                                    }
                                    if (documentSnapshot.get("following_us") == null) {
                                        data["following_us"] = true
                                    } else {                                    points =
                                        0
                                    }
                                }
                                AppEvent.APP_OPENS -> {
                                    // App opens default to 10 points each.
                                    points =
                                        if (pointsById["9".toLong()] != null && pointsById["9".toLong()]!!.points != null) pointsById["9".toLong()]!!.points!! else  10
                                    if (documentSnapshot.get("app_opens") != null) {
                                        val noOfAppOpens =
                                            documentSnapshot.get("app_opens") as Long
                                        data["app_opens"] = noOfAppOpens + 1
                                    } else {
                                        data["app_opens"] = 1
                                    }
                                }
                                AppEvent.GOLD_PURCHASE -> {
                                    // Buying gold earns no points but marks the document as gold.
                                    points = 0
                                    data["is_gold_member"] = true
                                }

                                else -> {
                                    // Any other event adds nothing, but score, pro_score and
                                    // device_id are still rewritten.
                                    points = 0
                                }
                            }
                            val newScore = score + points
                            data["score"] = newScore
                            // A mutable Long box handed to the success listener, holding the
                            // pro_score value that is written.
                            val proScore = Ref.LongRef()
                            proScore.element = newScore
                            // Gold users are held at pro_score 0; everyone else gets pro_score
                            // equal to score. A currentUserName that is still empty, before the
                            // gold check answers, counts as not gold.
                            if (AppConstants.currentUserName == "true") {
                                data["pro_score"] = 0
                                proScore.element = 0
                            } else {
                                data["pro_score"] = newScore
                                proScore.element = newScore
                            }
                            // Writes back to the document that was read, with merge so fields
                            // missing from data are kept. The listener gets 0 for a write to the
                            // referrer's document and 1 for a write to this device's own.
                            if (referrerDeviceId != null && referrerDeviceId.isNotEmpty()) {
                                db.collection("leaderboard").document(referrerDeviceId).set(data, SetOptions.merge()).addOnSuccessListener(
                                    TaskExecutors.MAIN_THREAD,
                                    MonthlyDateSuccessListener<Void>(0, ReminderCallback(this@BaseActivity, referrerDeviceId), proScore)
                                )
                            } else {
                                db.collection("leaderboard").document(deviceId).set(data, SetOptions.merge()).addOnSuccessListener(
                                    TaskExecutors.MAIN_THREAD,
                                    MonthlyDateSuccessListener<Void>(1, ReminderCallback(this@BaseActivity, deviceId), proScore)
                                )
                            }
                        }
                    }
                })
        }
    }

    /**
     * Needs LOGGED_IN_NEW plus a stored USER_ID and COOKIES_NEW, and does nothing if any is
     * missing. It builds a one-off Retrofit client, passes the stored cookies and the URL built
     * from USER_ID to fetchUrlProfile, and hands the result to LeaderboardProfileCallback.
     */
    fun fetchInstaProfile() {
        if (PrefsStore.getInstance()!!.getBoolean("LOGGED_IN_NEW")) {
            val path = PrefsStore.getInstance()!!.getString("USER_ID")
            if (path != null) {
                val cookiesNew = PrefsStore.getInstance()!!.getString("COOKIES_NEW")
                if (cookiesNew != null) {
                    val url = AppConstants.buildReelMediaUrl(path)

                    val gsonBuilder = GsonBuilder()
                    // Lenient parsing, so replies that are not strict JSON still parse.
                    gsonBuilder.setLenient()
                    val gson = gsonBuilder.create()

                    val logging = HttpLoggingInterceptor()
                    // Request and response lines only: headers and bodies carry the session cookies.
                    logging.setLevel(HttpLoggingInterceptor.Level.BASIC)

                    // A new client on every call, with five-minute connect and read timeouts.
                    val httpClient = OkHttpClient.Builder()
                    httpClient.connectTimeout(5, TimeUnit.MINUTES)
                    httpClient.addInterceptor(logging)
                    httpClient.readTimeout(5, TimeUnit.MINUTES)

                    val retrofitBuilder = Retrofit.Builder()
                    retrofitBuilder.client(httpClient.build())
                    retrofitBuilder.baseUrl("https://www.instagram.com/")
                    retrofitBuilder.addConverterFactory(GsonConverterFactory.create(gson))

                    val service =
                        retrofitBuilder.build().create(InstagramApi::class.java) ?: return
                    val instagramResult = service.fetchUrlProfile(url, cookiesNew)

                    if (instagramResult != null) {
                        // enqueue runs the request on Retrofit's own thread and never blocks this
                        // one.
                        instagramResult.enqueue(LeaderboardProfileCallback(this, cookiesNew, path))
                    }
                }

            }

        }
    }

    /**
     * Merge-writes the gold, referral and expiry fields to gold_users under the given id, which
     * need not be this activity's deviceId. Success is ignored, and currentUserName is not changed
     * here.
     */
    fun setGoldMembership(deviceId: String, referralExpiryDate: String) {
        val data2 = HashMap<String, Any>()
        data2["is_gold_member"] = true
        data2["is_referral_member"] = true
        data2["expiry_date"] = referralExpiryDate
        db.collection("gold_users").document(deviceId).set(data2, SetOptions.merge()).addOnSuccessListener(
            TaskExecutors.MAIN_THREAD,
            NoOpSuccessListener
        )
    }

    /**
     * Clears only is_gold_member; with merge, is_referral_member and expiry_date remain. Once the
     * write succeeds, currentUserName becomes false and a toast is shown on the main thread.
     */
    fun revokeGoldMembership() {
        val data2 = HashMap<String, Any>()
        data2["is_gold_member"] = false
        db.collection("gold_users").document(deviceId).set(data2, SetOptions.merge()).addOnSuccessListener(
            TaskExecutors.MAIN_THREAD,
            OnSuccessListener<Void?> {
                AppConstants.currentUserName = "false"
                Toast.makeText(this@BaseActivity, "Pro membership expired!", Toast.LENGTH_SHORT)
                    .show()
            })
    }

}
