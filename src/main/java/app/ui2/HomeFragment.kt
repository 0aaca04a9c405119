/*
 * Runs the home screen: it binds and themes the views, loads ads and a feature grid, and turns a
 * pasted Instagram link into saved files. The download button calls checkDownloadLimit, and then
 * resolvePostUrl fetches the page off the main thread and reads its embedded json. Story links go
 * through fetchStories and downloadMatchingItem to downloadFromUrl, and posts go through
 * parseInstaPage to downloadPostMedia. Failed lookups fall back to routeInstagramUrl, which asks
 * the json endpoint with stored cookies, or to setupWebView, whose injected script reports back
 * through JsBridge. Fields such as filesToDownload, timeStamp, scoreGiven and progressDialog carry
 * state between these steps. Finished files go into FilesDb and MediaStore.
 */
package app.ui2

import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.PorterDuff
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.provider.MediaStore
import android.text.Spannable
import android.text.TextUtils
import android.text.style.CharacterStyle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.webkit.JavascriptInterface
import android.webkit.WebView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.Toast

import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.room.Room

import app.ui.AppEvent
import app.ui.AppConstants
import app.ui.adapter.FeatureAdapter
import app.ads.InterstitialHelper
import app.ads.listener.InterstitialListener
import app.api.UrlApi
import app.downloads.PrefsStore
import app.media.caption.Feature
import app.media.caption.Root
import app.media.caption.StoryItem
import app.network.RequestQueueSingleton
import app.utils.FileUtils

import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.toolbox.JsonObjectRequest
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.downloader.OnDownloadListener
import com.downloader.PRDownloader
import com.downloader.Error as DownloadError
import com.facebook.ads.InterstitialAd
import com.google.android.gms.tasks.TaskExecutors
import com.google.gson.GsonBuilder
import com.brivovel.quicksave.CaptionHashtagActivity
import com.brivovel.quicksave.GamezopActivity
import com.brivovel.quicksave.GridActivity
import com.brivovel.quicksave.HomeActivity
import com.brivovel.quicksave.InstagramDPDownloader
import com.brivovel.quicksave.InstagramLoginActivity
import com.brivovel.quicksave.MyAdvancedWebView
import com.brivovel.quicksave.NoCropPostActivity
import com.brivovel.quicksave.PointSystemActivity
import com.brivovel.quicksave.PremiumActivity
import com.brivovel.quicksave.R
import com.brivovel.quicksave.StoryActivity
import com.brivovel.quicksave.database.FilesDb
import com.brivovel.quicksave.database.Post
import com.brivovel.quicksave.fragment.SettingsFragment
import com.brivovel.quicksave.fragment.WhatsAppDownloaderActivity

import de.hdodenhof.circleimageview.CircleImageView

import okhttp3.OkHttpClient

import org.jetbrains.anko.doAsync
import org.json.JSONObject
import org.jsoup.Jsoup
import org.jsoup.nodes.Document

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

import java.io.BufferedReader
import java.io.File
import java.io.IOException
import java.io.InputStreamReader
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.concurrent.TimeUnit

/**
 * The fragment registers itself as page listener and progress listener of MyAdvancedWebView, and
 * of those callbacks only onPageFinished does any work. Nearly every view is a nullable field
 * bound in onViewCreated. Code that reaches a view through ?. therefore does nothing before
 * binding, or when an id is missing from the layout.
 */
class HomeFragment : Fragment(), MyAdvancedWebView.PageListener, MyAdvancedWebView.ProgressListener {
    var backgroundView: View? = null
    var container: RelativeLayout? = null
    var btnLearnMore: AppCompatButton? = null
    var fbInterstitialAd: InterstitialAd? = null
    var googleInterstitialAd: com.google.android.gms.ads.InterstitialAd? = null
    var sharedPrefs: PrefsStore? = null
    var ivAppLogo: AppCompatImageView? = null
    var root: RelativeLayout? = null
    var featuresAdapter: FeatureAdapter? = null
    var viewPremium: View? = null
    var llFill: LinearLayout? = null
    var tvScore: AppCompatTextView? = null
    var tvInstaName: AppCompatTextView? = null
    var tvInstaUserName: AppCompatTextView? = null
    var leaderBoardCardView: CardView? = null
    var cvLeaderBoardInfo: CardView? = null
    var rlScore: RelativeLayout? = null
    var ivImage: AppCompatImageView? = null
    var adsQueue = 0
    /**
     * Number of files of the current post still to fetch. It is set to mediaUrls.size right before
     * each downloadPostMedia start and decremented in that method's completion callback. It also
     * picks the url index and divides the progress percentage, so it must be at least 1 whenever
     * downloadPostMedia runs.
     */
    var filesToDownload = 0
    var btnViewAll: AppCompatButton? = null
    /**
     * Assigned in onViewCreated. setupWebView, isPermittedHost and onPageFinished all read it, and
     * any of them running earlier throws UninitializedPropertyAccessException.
     */
    lateinit var webView: MyAdvancedWebView
    var etLink: AppCompatEditText? = null
    var ivDownload: AppCompatImageView? = null
    var ivProfilePic: CircleImageView? = null
    var tvUserName: AppCompatTextView? = null
    var tvName: AppCompatTextView? = null
    var tvLogin: AppCompatTextView? = null
    var llAdView: LinearLayout? = null
    var llFbAdView: LinearLayout? = null
    var llPrivatePost: LinearLayout? = null
    var llInstaboard: LinearLayout? = null
    var llDownload: LinearLayout? = null
    var llLoginInstagram: LinearLayout? = null
    /**
     * showProgressDialog replaces it for each download. The progress listeners feed it
     * percentages, and onDownloadFinished or the error callbacks dismiss it.
     */
    var progressDialog: AdDialogFragment? = null
    var rvFeatures: RecyclerView? = null
    var ivLock: AppCompatImageView? = null
    var ivShareApp: AppCompatImageView? = null
    var ivSmartphone: AppCompatImageView? = null
    var ivInfo: AppCompatImageView? = null
    var ivPremium: AppCompatImageView? = null
    var tvDownloadPost: AppCompatTextView? = null
    var tvInfo: AppCompatTextView? = null
    /**
     * setupWebView keeps a copy of the injected asset script here so that onPageFinished can
     * inject it into every newly loaded page.
     */
    var scriptText = ""
    /**
     * Set when a download starts. It names the file and is read again later by buildMediaValues,
     * so a gallery row carries the start time of the most recent download, whichever file the row
     * is for.
     */
    var timeStamp = ""
    var featureItems = ArrayList<Feature>()
    /**
     * checkDownloadLimit decides it before a download, and each completed file reads it: true
     * updates the leaderboard score, false only shows a toast.
     */
    var scoreGiven = true
    var clipboardLink = ""
    var lastLink = ""
    var pendingLink = ""
    val logTag = "downloadPostFromLink"
    /**
     * fetchStories fills these two from the reel owner, and downloadFromUrl copies them into the
     * Post row it stores. They keep the last story owner's values until the next story lookup.
     */
    var profilePicUrl = ""
    var ownerUserName = ""
    // The leaderboard card: score, instagram name, username and image
    var userScore = 0
    var instagramName = ""
    var instagramUsername = ""
    var instagramImage = ""

    /**
     * Reads entry_data[pageName][0].graphql.shortcode_media. A missing required key throws
     * JSONException to the caller. Only the caption and the hashtags have fallbacks: "" and no
     * tags.
     */
    fun parseInstaPage(document: Document, response: JSONObject, pageName: String, post: Post): Post {
        // The post passed in is filled in place and returned. mediaUrls and hashTags are appended
        // to and never cleared, so parsing into the same post twice doubles its urls.
        val media = response.getJSONObject("entry_data").getJSONArray(pageName).getJSONObject(0)
            .getJSONObject("graphql").getJSONObject("shortcode_media")
        // display_url becomes the thumbnail for every kind of post, a carousel included.
        post.postThumbnail = media.getString("display_url")
        // The raw __typename is stored first. The igtv check further down may replace it.
        post.postType = media.getString("__typename")
        // Any __typename other than GraphImage and GraphVideo is treated as a carousel. Each child
        // adds exactly one url, in the order of the children.
        if (media.getString("__typename") != "GraphImage" && media.getString("__typename") != "GraphVideo") {
            // A carousel without edge_sidecar_to_children throws to the caller before any url is
            // added.
            val edges = media.getJSONObject("edge_sidecar_to_children").getJSONArray("edges")
            val length = edges.length()
            for (i in 0 until length) {
                val node = edges.getJSONObject(i).getJSONObject("node")
                // Each child is tested on its own, so one carousel can mix video urls and picture
                // urls.
                if (node.getBoolean("is_video")) {
                    post.mediaUrls.add(node.getString("video_url"))
                } else {
                    // The last entry of display_resources is taken, so an empty array throws.
                    post.mediaUrls.add(
                        node.getJSONArray("display_resources")
                            .getJSONObject(node.getJSONArray("display_resources").length() - 1).getString("src")
                    )
                }
            }
        } else if (media.getBoolean("is_video")) {
            post.mediaUrls.add(media.getString("video_url"))
        } else {
            // A single picture takes the last display resource, the same rule the carousel
            // children use.
            post.mediaUrls.add(
                media.getJSONArray("display_resources")
                    .getJSONObject(media.getJSONArray("display_resources").length() - 1).getString("src")
            )
        }
        // Only the text of the first caption edge is kept; any later edges are ignored.
        try {
            post.description = media.getJSONObject("edge_media_to_caption").getJSONArray("edges").getJSONObject(0)
                .getJSONObject("node").getString("text")
        } catch (e: Exception) {
            post.description = ""
        }
        // The owner fields are read after mediaUrls was filled. A missing owner therefore throws
        // while the post already holds its urls and thumbnail.
        post.userName = media.getJSONObject("owner").getString("username")
        post.userProfileImage = media.getJSONObject("owner").getString("profile_pic_url")
        // An igtv post gets "igtv" as the first line of its description, and postType is
        // overridden after __typename was stored.
        if (media.has("product_type") && media.getString("product_type") == "igtv") {
            post.description = media.getString("product_type") + "\n" + post.description
            post.postType = "igtv"
        }
        try {
            // Any failure in this loop is swallowed, so hashtag extraction never makes the page
            // parse fail. When no tag matches, hashTags stays as it was.
            for (element in document.select("meta[property=instapp:hashtags")) {
                post.hashTags.add(element.attr("content"))
            }
        } catch (e: Exception) {
        }
        return post
    }

    /**
     * The result is delivered on the main thread to ScoreSuccessListener.
     */
    fun fetchMaxScore() {
        // Reads every document of the "others" collection. The cast needs the host activity to be
        // HomeActivity; any other host throws ClassCastException.
        val task = (requireActivity() as HomeActivity).db.collection("others").get()
        task.addOnSuccessListener(TaskExecutors.MAIN_THREAD, ScoreSuccessListener(this))
    }

    /**
     * Starts at most one download: the first item whose id equals storyId. Items without
     * video_resources use their first display resource, the others their first video resource. An
     * item that throws is skipped. With no match nothing is downloaded and nothing is reported.
     */
    fun downloadMatchingItem(items: List<StoryItem>, storyId: String) {
        // items is the list from the first reel of the story response, walked in the order the
        // response gives.
        for (item in items) {
            try {
                val videoResources = item.video_resources
                if (videoResources == null || videoResources.isEmpty()) {
                    // The id is compared before any resource is read. Only the matching item can
                    // reach the !! or an empty list, and if it throws, the catch skips it and the
                    // loop goes on to the remaining items.
                    if (item.id != storyId) {
                        continue
                    }
                    // This takes index 0 of display_resources, while the post parsers take the
                    // last entry.
                    downloadFromUrl(item.display_resources!![0].src)
                } else {
                    if (item.id != storyId) {
                        continue
                    }
                    downloadFromUrl(item.video_resources!![0].src)
                }
            } catch (e: Exception) {
                e.printStackTrace()
                continue
            }
            // only the first matching story item is downloaded
            break
        }
    }

    /**
     * Queues ScoreLayoutUpdater on the leaderboard card's message queue, so it runs on the UI
     * thread at a later turn. With no card bound, nothing is queued.
     */
    fun postLayoutUpdate() {
        leaderBoardCardView?.post(ScoreLayoutUpdater(this))
    }

    /**
     * Callers reach this on the UI thread: the fallbacks in resolvePostUrl and the web view branch
     * of routeInstagramUrl post it there. Every call sets the listeners, the user agent, the
     * permitted hosts and the bridge afresh.
     */
    fun setupWebView(url: String, post: Post, prefs: PrefsStore?) {
        webView.setListener(requireActivity(), this)
        webView.setProgressUpdateInterface(this)
        // Cookies are accepted, third-party ones included, so that pages loaded here can keep a
        // signed-in session between loads.
        webView.setCookiesEnabled(true)
        webView.setThirdPartyCookiesEnabled(true)
        val settings = webView.settings
        val manufacturer = Build.MANUFACTURER
        val model = Build.MODEL
        // Example: MANUFACTURER "acme" with MODEL "X1" gives "Acme X1". MODEL "acme x1" starts
        // with the manufacturer and becomes "Acme X1" alone.
        val device = if (model.startsWith(manufacturer)) capitalizeWords(model) else capitalizeWords(manufacturer) + " " + model
        // The page sees a mobile browser user agent that carries this device's Android release and
        // the device name built above.
        settings.userAgentString = "Mozilla/5.0 (Linux; Android " + Build.VERSION.RELEASE + "; " + device +
            ") AppleWebKit/" + "537.36" + " (KHTML, like Gecko) Chrome/" + "80.0.3987.163" + " Mobile Safari/" + "537.36"
        // The list is rebuilt on every call, so the bridge decision below only ever sees these two
        // hosts.
        webView.permittedHostnames.clear()
        webView.permittedHostnames.add("instagram.com")
        webView.permittedHostnames.add("facebook.com")
        // The "Android" bridge is exposed only when the url passed in is on a permitted host.
        // Otherwise a bridge left over from an earlier call is removed.
        if (isPermittedHost(url)) {
            // A new JsBridge is created on each call and exposed to page scripts as
            // window.Android.
            webView.addJavascriptInterface(JsBridge(), "Android")
        } else {
            webView.removeJavascriptInterface("Android")
        }
        // Focus together with the adjust-resize input mode lets the keyboard shrink the window
        // instead of covering fields inside the page. When the fragment is detached, the mode is
        // not set.
        webView.requestFocus(View.FOCUS_DOWN)
        getActivityIfAttached()?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
        val webSettings = webView.settings
        // JavaScript must stay on, because both the injected asset script and the Android bridge
        // depend on it. The wide viewport with overview mode fits the page to the screen width,
        // and pinch zoom works without on-screen buttons.
        webSettings.javaScriptEnabled = true
        webSettings.useWideViewPort = true
        webSettings.loadWithOverviewMode = true
        webSettings.setSupportZoom(true)
        webSettings.displayZoomControls = false
        webSettings.builtInZoomControls = true
        webSettings.loadWithOverviewMode = true
        // DOM storage is enabled for scripts of the loaded page that use local storage.
        webSettings.domStorageEnabled = true
        webSettings.displayZoomControls = false
        // read the script that is injected into the loaded page
        val context: Context = requireActivity()
        // If the asset is missing or unreadable the script stays "", and nothing useful is
        // injected here or in onPageFinished.
        var script = ""
        var reader: BufferedReader? = null
        try {
            // Each line is read and given back a newline, so the lines "a" and "b" become
            // "a\nb\n".
            val streamReader = InputStreamReader(context.assets.open("QuickSave.txt"))
            reader = BufferedReader(streamReader)
            val builder = StringBuilder()
            var line = reader.readLine()
            while (line != null) {
                builder.append(line + "\n")
                line = reader.readLine()
            }
            streamReader.close()
            script = builder.toString()
        } catch (e: Throwable) {
        } finally {
            // Closing the outer reader also closes the stream beneath it. Errors while closing are
            // ignored.
            try {
                reader?.close()
            } catch (e: IOException) {
            }
        }
        // scriptText is replaced even when reading failed, so a failed read also clears the script
        // kept from an earlier call.
        scriptText = script
        // This runs against the page currently shown, before loadUrl. onPageFinished injects
        // scriptText again into the newly loaded page.
        webView.evaluateJavascript(script, null)
        webView.loadUrl(url)
    }

    private fun isPermittedHost(url: String): Boolean {
        val host = Uri.parse(url).host?.lowercase(Locale.ROOT) ?: return false
        return webView.permittedHostnames.any { host == it || host.endsWith(".$it") }
    }

    /**
     * A failure to show the preview, for example after the fragment state is saved, is only
     * logged.
     */
    fun showMediaPreview(path: String) {
        try {
            val fragment = MediaBottomSheet()
            fragment.arguments = Bundle()
            // The path travels through the mediaUrl property; the arguments bundle stays empty.
            fragment.mediaUrl = path
            // The tag is read before the sheet is shown, when a fragment has no tag yet, so the
            // sheet is shown with a null tag.
            fragment.show(parentFragmentManager, fragment.tag)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Prefers profile_pic_url_hd and falls back to profile_pic_url. The other fields throw to the
     * caller when missing.
     */
    fun showProfileInfo(response: JSONObject, pageName: String) {
        // Any exception switches to the plain profile_pic_url field. That includes a missing
        // entry_data, and then the fallback throws to the caller as well.
        val profilePic = try {
            response.getJSONObject("entry_data").getJSONArray(pageName).getJSONObject(0).getJSONObject("graphql")
                .getJSONObject("user").get("profile_pic_url_hd").toString()
        } catch (e: Exception) {
            response.getJSONObject("entry_data").getJSONArray(pageName).getJSONObject(0).getJSONObject("graphql")
                .getJSONObject("user").get("profile_pic_url").toString()
        }
        // username and full_name have no fallback. A missing one throws after the picture url was
        // already chosen, and then none of the views change.
        val username = response.getJSONObject("entry_data").getJSONArray(pageName).getJSONObject(0)
            .getJSONObject("graphql").getJSONObject("user").get("username").toString()
        val fullName = response.getJSONObject("entry_data").getJSONArray(pageName).getJSONObject(0)
            .getJSONObject("graphql").getJSONObject("user").get("full_name").toString()
        // Glide loads into ivProfilePic, which must be bound or the !! throws. The request is tied
        // to the activity's lifecycle.
        val request = Glide.with(requireActivity()).load(profilePic)
        RequestOptions().centerCrop().placeholder(R.drawable.ic_user).error(R.drawable.ic_user)
        request.into(ivProfilePic!!)
        tvUserName?.text = username
        tvName?.text = fullName
        // The profile panel is shown and the progress dialog is closed only after every field
        // above was read without throwing.
        llPrivatePost?.visibility = View.VISIBLE
        progressDialog?.dismiss()
    }

    /**
     * Inserts one MediaStore row for every entry in localPaths on each call, so paths added by
     * earlier calls are inserted again. A path containing ".jpg" goes to images, anything else to
     * video. The first exception ends the loop.
     */
    fun registerMediaInGallery(post: Post) {
        try {
            for (path in post.localPaths) {
                val folderPath = AppConstants.gramzyPath
                // mkdir creates only the last folder level; a missing parent leaves the folder
                // uncreated.
                if (!File(folderPath).exists()) {
                    File(folderPath).mkdir()
                }
                // A detached fragment makes this !! throw. The outer catch then ends the loop, and
                // nothing is inserted for the remaining paths.
                val downloadPath = FileUtils.getDownloadPath(getActivityIfAttached()!!)
                // The file is located by joining the download path and the name as text. This
                // points at the downloaded file only when the returned path ends with a separator.
                val file = File(downloadPath + path)
                // buildMediaValues receives the bare name, so the display name in the gallery is
                // the file name without any folders.
                val values = buildMediaValues(file, path, requireActivity())
                // Names created by this fragment end in ".jpg" or ".mp4", so this substring test
                // is enough to pick the image table or the video table.
                if (path.contains(".jpg")) {
                    getActivityIfAttached()?.contentResolver?.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values)
                    continue
                }
                getActivityIfAttached()?.contentResolver?.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Upper-cases the first letter after each whitespace run. A non-letter keeps the flag set
     * until a letter comes, so "a 1b" becomes "A 1B". Null or empty input is returned as is.
     */
    fun capitalizeWords(str: String): String {
        if (TextUtils.isEmpty(str)) {
            return str
        }
        val chars = str.toCharArray()
        val builder = StringBuilder()
        var capitalizeNext = true
        for (c in chars) {
            // Example: "acme  x1" gives "Acme  X1". Each space keeps the flag set, and the next
            // letter clears it.
            if (capitalizeNext && Character.isLetter(c)) {
                builder.append(Character.toUpperCase(c))
                capitalizeNext = false
            } else {
                if (Character.isWhitespace(c)) {
                    capitalizeNext = true
                }
                builder.append(c)
            }
        }
        return builder.toString()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments
    }

    // Counts downloads, shows an interstitial on every second one and closes the progress dialog
    fun onDownloadFinished() {
        // This also runs on failures: from the catch blocks of both download methods and from an
        // empty story lookup. DOWNLOAD_COUNT therefore counts attempts that ended, not only saved
        // posts.
        try {
            // Double-checked creation of the shared PrefsStore. The second test inside the lock
            // stops two threads from each creating an instance. The same block recurs throughout
            // this class.
            if (PrefsStore.instance == null) {
                synchronized(PrefsStore::class.java) {
                    if (PrefsStore.instance == null) {
                        PrefsStore.instance = PrefsStore()
                    }
                }
            }
            // The count is written back before the ad check, so the even-or-odd decision uses the
            // new value.
            val count = PrefsStore.instance!!.getInt("DOWNLOAD_COUNT") + 1
            if (PrefsStore.instance == null) {
                synchronized(PrefsStore::class.java) {
                    if (PrefsStore.instance == null) {
                        PrefsStore.instance = PrefsStore()
                    }
                }
            }
            PrefsStore.instance!!.putInt("DOWNLOAD_COUNT", count)
            // Example: counts 2, 4, 6 show an ad; counts 1, 3, 5 don't.
            if (count % 2 == 0) {
                // An empty config goes to the FB branch further down. A DOWNLOAD value other than
                // GOOGLE or FB shows no ad.
                if (AppConstants.cacheMap.isNotEmpty()) {
                    if (AppConstants.cacheMap["DOWNLOAD"] == "GOOGLE") {
                        val ad = googleInterstitialAd
                        if (ad != null) {
                            if (ad.isLoaded) {
                                // After an ad is shown, a new one is requested for the next even
                                // count. An ad that has not finished loading is skipped, not
                                // waited for.
                                googleInterstitialAd?.show()
                                loadGoogleInterstitial()
                            }
                        }
                    } else if (AppConstants.cacheMap["DOWNLOAD"] == "FB") {
                        val ad = fbInterstitialAd
                        if (ad != null) {
                            if (ad.isAdLoaded) {
                                fbInterstitialAd?.show()
                                loadFbInterstitial()
                            }
                        }
                    }
                } else {
                    // With no config at all only the FB ad is tried, so this branch never shows
                    // the Google ad.
                    val ad = fbInterstitialAd
                    if (ad != null) {
                        if (ad.isAdLoaded) {
                            fbInterstitialAd?.show()
                            loadFbInterstitial()
                        }
                    }
                }
            }
            // The dialog closes whether or not an ad was shown.
            progressDialog?.dismiss()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    // Downloads the media urls of a post one after another, the last one first
    fun downloadPostMedia(post: Post) {
        // Everything up to start() sits inside this try. A bad index or a missing activity
        // therefore ends in the catch at the bottom, not in the download callbacks.
        try {
            // The extension depends only on whether the url contains ".mp4". Every other url is
            // saved as ".jpg".
            timeStamp = SimpleDateFormat("yyyyMMdd_HHmmss", Locale.ENGLISH).format(Date())
            // filesToDownload counts the files still to fetch and must be at least 1: the url at
            // index filesToDownload - 1 is fetched, so a post's urls are downloaded from the last
            // to the first. With mediaUrls empty and filesToDownload 0 the index is -1, which
            // throws and ends in the catch block below.
            val fileName = if (post.mediaUrls[filesToDownload - 1].contains(".mp4")) {
                // The name suffix is size - filesToDownload - 1. For 3 urls the suffixes run -1,
                // 0, 1 (for example "20240101_120000-1.jpg"). The timestamp is taken again for
                // every file at one-second resolution.
                timeStamp + (post.mediaUrls.size - filesToDownload - 1) + ".mp4"
            } else {
                timeStamp + (post.mediaUrls.size - filesToDownload - 1) + ".jpg"
            }
            val attached = getActivityIfAttached()
            val dirPath = if (attached != null) FileUtils.getDownloadPath(attached) else null
            // This uses the same index as the name above, so the url and the file name refer to
            // the same media.
            val url = post.mediaUrls[filesToDownload - 1]
            // The progress and completion callbacks come from the download library. The start
            // listener does nothing.
            PRDownloader.download(url, dirPath, fileName).build()
                .setOnStartOrResumeListener { }
                .setOnProgressListener { progress ->
                    try {
                        // Percent of the current file, divided by the number of files still left.
                        // Example: 50 of 200 bytes is 25, and with 2 files left that gives 12. A
                        // totalBytes of 0 throws ArithmeticException on the Long division, which
                        // is caught here.
                        val percent = progress.currentBytes * 100 / progress.totalBytes
                        val perFile = percent / filesToDownload
                        progressDialog?.setPercentage(perFile.toInt())
                    } catch (e: Exception) {
                        e.printStackTrace()
                        Log.e(logTag, e.message.toString())
                    }
                }
                .start(object : OnDownloadListener {
                    override fun onDownloadComplete() {
                        // Callbacks from the download library can arrive after the fragment has
                        // left its activity; everything except the log line is skipped then.
                        if (isAdded && activity != null) {
                            try {
                                // scoreGiven was decided once for the whole post, so either every
                                // file of the post earns score or none does. The score is updated
                                // on each file's completion, not only on the last.
                                if (scoreGiven) {
                                    (requireActivity() as HomeActivity).updateLeaderboardScore(AppEvent.POSTS_DOWNLOADED, "")
                                } else {
                                    Toast.makeText(requireActivity(), getString(R.string.score_not_given), Toast.LENGTH_SHORT).show()
                                }
                                // Pre-decrement: the next file is started before this file's name
                                // is added to localPaths. Only the call that brings the count to 0
                                // goes on to finish the post.
                                if (--filesToDownload != 0) {
                                    // Example with 3 urls: index 2 is fetched first. Its
                                    // completion drops the count to 2 and starts index 1. That
                                    // completion drops it to 1 and starts index 0. The completion
                                    // that reaches 0 stores the post.
                                    downloadPostMedia(post)
                                    post.localPaths.add(fileName)
                                    // With 3 urls, the gallery receives 1 row, then 2, then 3 over
                                    // the three completions, because every path gathered so far is
                                    // inserted again.
                                    registerMediaInGallery(post)
                                    return
                                }
                                // Closes the dialog and counts the download before the post row is
                                // stored.
                                onDownloadFinished()
                                val context: Context = requireActivity()
                                // The database is built on first use with main-thread queries
                                // allowed, since getAll and insert here run on whichever thread
                                // delivers the callback.
                                if (FilesDb.instance == null) {
                                    synchronized(FilesDb::class) {
                                        val builder = Room.databaseBuilder(context.applicationContext, FilesDb::class.java, "quicksave-files.db")
                                        builder.allowMainThreadQueries()
                                        FilesDb.instance = builder.build()
                                    }
                                }
                                post.localPaths.add(fileName)
                                // The stored row carries every local name of the post and its
                                // postUrl, which the duplicate checks in checkDownloadLimit and in
                                // JsBridge compare against later.
                                FilesDb.instance?.postDao()?.insert(post)
                            } catch (e: Exception) {
                                e.printStackTrace()
                                // A failure above returns before the analytics event, the gallery
                                // registration and the preview.
                                return
                            }
                            try {
                                // Analytics, the gallery insert, clearing the link, the preview
                                // and the toast share one try. A failure in any of them skips the
                                // steps after it.
                                val attachedActivity = getActivityIfAttached()
                                (requireActivity() as HomeActivity).firebaseAnalytics.logEvent(
                                    "Download_Success",
                                    if (attachedActivity != null) FileUtils.getAnalyticsBundle(attachedActivity, sharedPrefs) else null
                                )
                                registerMediaInGallery(post)
                                etLink?.setText("")
                                // The last file to finish is the post's first url, index 0, so the
                                // preview shows that file.
                                showMediaPreview(dirPath + fileName)
                                // The number in the toast is the count of urls in the post, not a
                                // count of files checked on disk.
                                Toast.makeText(
                                    requireActivity(),
                                    post.mediaUrls.size.toString() + " " + getString(R.string.post_downloaded),
                                    Toast.LENGTH_SHORT
                                ).show()
                                Log.e(logTag, getString(R.string.download_complete))
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                        }
                    }

                    // Logs and closes the dialog (it cannot be cancelled by the user). The files
                    // not yet fetched are not attempted.
                    override fun onError(error: DownloadError?) {
                        progressDialog?.dismiss()
                        if (isAdded && activity != null) {
                            // The failure event is logged only while the fragment is attached, but
                            // the dialog closes either way.
                            val attachedActivity = getActivityIfAttached()
                            (requireActivity() as HomeActivity).firebaseAnalytics.logEvent(
                                "Download_Failed",
                                if (attachedActivity != null) FileUtils.getAnalyticsBundle(attachedActivity, sharedPrefs) else null
                            )
                        }
                        Log.e(logTag, "Error during download 1: $error")
                    }
                })
        } catch (e: Exception) {
            // A failure while starting, such as index -1 on an empty post, is counted by
            // onDownloadFinished, which also closes the dialog. It is then reported as a failed
            // download.
            onDownloadFinished()
            if (isAdded && activity != null) {
                val attachedActivity = getActivityIfAttached()
                (requireActivity() as HomeActivity).firebaseAnalytics.logEvent(
                    "Download_Failed",
                    if (attachedActivity != null) FileUtils.getAnalyticsBundle(attachedActivity, sharedPrefs) else null
                )
            }
            Log.e(logTag, "Exception during download 1: $e")
        }
    }

    // Without a response the post page is fetched and parsed in the background, otherwise the given json is used
    fun resolvePostUrl(url: String?, response: JSONObject?, post: Post?): Post? {
        // A null or empty url does nothing and returns post unchanged. That post is null when the
        // download button calls this method.
        if (!(url == null || url.isEmpty())) {
            var storyId: String? = null
            if (response == null) {
                // On this branch the post argument is not used. The method returns it at once
                // while the page is still being fetched, so results only appear through the
                // downloads started later.
                var newPost = Post()
                newPost.postUrl = url
                // doAsync runs the block on a background thread, so everything below, up to the
                // runOnUiThread calls, happens off the main thread.
                doAsync {
                    var sharedData = JSONObject()
                    // The empty document stays in place when the fetch fails, so the later hashtag
                    // selector sees a page with no elements.
                    val emptyDocument = Document("")
                    var document = emptyDocument
                    try {
                        if (newPost.postUrl.startsWith("https://www.instagram.com/stories/") ||
                            newPost.postUrl.startsWith("https://www.instagram.com/s/") ||
                            newPost.postUrl.startsWith("https://instagram.com/stories/")
                        ) {
                            val parts = Regex("/").split(newPost.postUrl, 0).toTypedArray()
                            val idParts = parts[5].split("?").toTypedArray()
                            storyId = idParts[0]
                        }
                        // This is a blocking fetch, which is allowed here because the block runs
                        // off the main thread. A network error keeps the empty document.
                        document = Jsoup.connect(newPost.postUrl).get()
                        try {
                            val html = document.toString()
                            // The second argument is only the result when the marker is absent. In
                            // that case the JSONObject parse fails and sharedData stays an empty
                            // object.
                            val json = html.substringAfter("<script type=\"text/javascript\">window._sharedData = ", ";</script>")
                            sharedData = JSONObject(json)
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                    // An empty sharedData has no "entry_data", so it throws and lands in the catch
                    // below. A failed fetch or parse therefore ends in the same login-dependent
                    // fallback as an unknown page.
                    try {
                        // Story links need the numeric user id from the page plus the story id
                        // taken from the link. Without a story id nothing is fetched.
                        if (sharedData.getJSONObject("entry_data").has("StoriesPage")) {
                            val userId = sharedData.getJSONObject("entry_data").getJSONArray("StoriesPage")
                                .getJSONObject(0).getJSONObject("user").getString("id")
                            val id = storyId
                            if (id != null) {
                                fetchStories(userId, id)
                            }
                        } else if (sharedData.getJSONObject("entry_data").has("ProfilePage")) {
                            newPost = parseInstaPage(document, sharedData, "ProfilePage", newPost)
                            // Runs on the doAsync worker thread. filesToDownload must be set
                            // before downloadPostMedia, which reads it as the remaining count.
                            filesToDownload = newPost.mediaUrls.size
                            downloadPostMedia(newPost)
                        } else if (sharedData.getJSONObject("entry_data").has("PostPage")) {
                            newPost = parseInstaPage(document, sharedData, "PostPage", newPost)
                            filesToDownload = newPost.mediaUrls.size
                            downloadPostMedia(newPost)
                        } else {
                            if (PrefsStore.instance == null) {
                                synchronized(PrefsStore::class.java) {
                                    if (PrefsStore.instance == null) {
                                        PrefsStore.instance = PrefsStore()
                                    }
                                }
                            }
                            val prefs = PrefsStore.instance!!
                            // Without a saved login the link is opened in the web view, on the UI
                            // thread. With a login the link is routed to the json endpoint, which
                            // sends the stored cookies.
                            if (!prefs.getBoolean("LOGGED_IN_NEW")) {
                                // The toast and the web view fallback run together on the UI
                                // thread, and only if the fragment is still attached when this
                                // line runs.
                                getActivityIfAttached()?.runOnUiThread {
                                    Toast.makeText(requireActivity(), getString(R.string.unable_to_download), Toast.LENGTH_LONG).show()
                                    setupWebView(newPost.postUrl, newPost, sharedPrefs)
                                }
                            } else {
                                // This is called from the background thread. Its web view branch
                                // posts to the UI thread itself, and its json branch only queues a
                                // network request.
                                routeInstagramUrl(newPost.postUrl, newPost, prefs)
                            }
                        }
                    } catch (e: Exception) {
                        // Exceptions from parseInstaPage, or from starting a download in the
                        // branches above, also land here. A page with unexpected json therefore
                        // takes the same fallback as a failed fetch.
                        e.printStackTrace()
                        // This is the same login check as the final else branch above, repeated
                        // for every failure path.
                        if (PrefsStore.instance == null) {
                            synchronized(PrefsStore::class.java) {
                                if (PrefsStore.instance == null) {
                                    PrefsStore.instance = PrefsStore()
                                }
                            }
                        }
                        val prefs = PrefsStore.instance!!
                        if (!prefs.getBoolean("LOGGED_IN_NEW")) {
                            getActivityIfAttached()?.runOnUiThread {
                                Toast.makeText(requireActivity(), getString(R.string.unable_to_download), Toast.LENGTH_LONG).show()
                                setupWebView(newPost.postUrl, newPost, sharedPrefs)
                            }
                        } else {
                            routeInstagramUrl(newPost.postUrl, newPost, prefs)
                        }
                    }
                }
            } else {
                // Same field walk as parseInstaPage, but shortcode_media sits under "graphql" at
                // the root. Hashtags come from the description here, not from page meta tags.
                try {
                    val media = response.getJSONObject("graphql").getJSONObject("shortcode_media")
                    // A null post throws here and ends in the toast below.
                    post!!
                    post.postThumbnail = media.getString("display_url")
                    post.postType = media.getString("__typename")
                    if (media.getString("__typename") != "GraphImage" && media.getString("__typename") != "GraphVideo") {
                        val edges = media.getJSONObject("edge_sidecar_to_children").getJSONArray("edges")
                        val length = edges.length()
                        for (i in 0 until length) {
                            val node = edges.getJSONObject(i).getJSONObject("node")
                            if (node.getBoolean("is_video")) {
                                post.mediaUrls.add(node.getString("video_url"))
                            } else {
                                post.mediaUrls.add(
                                    node.getJSONArray("display_resources")
                                        .getJSONObject(node.getJSONArray("display_resources").length() - 1)
                                        .getString("src")
                                )
                            }
                        }
                    } else if (media.getBoolean("is_video")) {
                        post.mediaUrls.add(media.getString("video_url"))
                    } else {
                        post.mediaUrls.add(
                            media.getJSONArray("display_resources")
                                .getJSONObject(media.getJSONArray("display_resources").length() - 1)
                                .getString("src")
                        )
                    }
                    try {
                        post.description = media.getJSONObject("edge_media_to_caption").getJSONArray("edges")
                            .getJSONObject(0).getJSONObject("node").getString("text")
                    } catch (e: Exception) {
                        post.description = ""
                    }
                    post.userName = media.getJSONObject("owner").getString("username")
                    post.userProfileImage = media.getJSONObject("owner").getString("profile_pic_url")
                    if (media.has("product_type") && media.getString("product_type") == "igtv") {
                        post.description = media.getString("product_type") + "\n" + post.description
                        post.postType = "igtv"
                    }
                    try {
                        for (hashTag in extractHashtags(post.description)) {
                            post.hashTags.add(hashTag)
                        }
                    } catch (e: Exception) {
                    }
                    // The download is started on the UI thread because this branch runs inside a
                    // network callback.
                    getActivityIfAttached()?.runOnUiThread {
                        // filesToDownload is set on the UI thread just before downloadPostMedia
                        // reads it.
                        filesToDownload = post.mediaUrls.size
                        downloadPostMedia(post)
                    }
                } catch (e: Exception) {
                    // Any failure while reading the json shows a message that depends on the
                    // login: logged-in users are told the post belongs to an account they don't
                    // follow.
                    getActivityIfAttached()?.runOnUiThread {
                        if (PrefsStore.instance == null) {
                            synchronized(PrefsStore::class.java) {
                                if (PrefsStore.instance == null) {
                                    PrefsStore.instance = PrefsStore()
                                }
                            }
                        }
                        if (PrefsStore.instance!!.getBoolean("LOGGED_IN_NEW")) {
                            Toast.makeText(requireActivity(), getString(R.string.cant_download_post_you_dont_follow), Toast.LENGTH_LONG).show()
                        } else {
                            Toast.makeText(requireActivity(), getString(R.string.unable_to_download), Toast.LENGTH_LONG).show()
                        }
                    }
                }
            }
        }
        // On the json branch the returned post is filled only as far as parsing got before any
        // exception.
        return post
    }

    /**
     * Single-file download. It is refused when any stored post has exactly this url. The file name
     * is the timestamp alone, so two starts within one second get the same name.
     */
    fun downloadFromUrl(path: String) {
        // Both the duplicate check and the later insert use FilesDb, so the database is opened
        // here first.
        try {
            val context: Context = requireActivity()
            if (FilesDb.instance == null) {
                synchronized(FilesDb::class) {
                    val builder = Room.databaseBuilder(context.applicationContext, FilesDb::class.java, "quicksave-files.db")
                    builder.allowMainThreadQueries()
                    FilesDb.instance = builder.build()
                }
            }
            // getAll loads every stored post on the calling thread, which the builder's
            // main-thread permission allows.
            val dao = FilesDb.instance!!.postDao()
            val posts = dao.getAll() as ArrayList<Post>
            val urls = ArrayList<String>()
            for (post in posts) {
                urls.add(post.postUrl)
            }
            if (urls.contains(path)) {
                Toast.makeText(requireActivity(), getString(R.string.post_has_been_downloaded_before), Toast.LENGTH_SHORT).show()
                return
            }
            // The name has no index suffix because this path always fetches a single file.
            timeStamp = SimpleDateFormat("yyyyMMdd_HHmmss", Locale.ENGLISH).format(Date())
            val fileName = if (path.contains(".mp4")) {
                timeStamp + ".mp4"
            } else {
                timeStamp + ".jpg"
            }
            val attached = getActivityIfAttached()
            val dirPath = if (attached != null) FileUtils.getDownloadPath(attached) else null
            // Progress here is the whole-file percentage, since this single file is the only one
            // being fetched.
            PRDownloader.download(path, dirPath, fileName).build()
                .setOnStartOrResumeListener { }
                .setOnProgressListener { progress ->
                    progressDialog?.setPercentage((progress.currentBytes * 100 / progress.totalBytes).toInt())
                }
                .start(object : OnDownloadListener {
                    // The preview is shown before the score and the database row are updated.
                    override fun onDownloadComplete() {
                        showMediaPreview(dirPath + fileName)
                        if (scoreGiven) {
                            (requireActivity() as HomeActivity).updateLeaderboardScore(AppEvent.POSTS_DOWNLOADED, "")
                        } else {
                            Toast.makeText(requireActivity(), getString(R.string.score_not_given), Toast.LENGTH_SHORT).show()
                        }
                        // The row uses the media url as its postUrl, its thumbnail and its only
                        // media url. It takes the owner from the last story lookup.
                        val post = Post()
                        post.postUrl = path
                        post.postThumbnail = path
                        post.mediaUrls.add(path)
                        post.userName = ownerUserName
                        post.userProfileImage = profilePicUrl
                        post.localPaths.add(fileName)
                        val dbContext: Context = requireActivity()
                        if (FilesDb.instance == null) {
                            synchronized(FilesDb::class) {
                                val builder = Room.databaseBuilder(dbContext.applicationContext, FilesDb::class.java, "quicksave-files.db")
                                builder.allowMainThreadQueries()
                                FilesDb.instance = builder.build()
                            }
                        }
                        // The stored post uses this url as its postUrl, which is what the
                        // duplicate check above compares against.
                        FilesDb.instance?.postDao()?.insert(post)
                        // The dialog stays open during the database insert and closes in
                        // onDownloadFinished.
                        onDownloadFinished()
                        val attachedActivity = getActivityIfAttached()
                        (requireActivity() as HomeActivity).firebaseAnalytics.logEvent(
                            "Download_Success",
                            if (attachedActivity != null) FileUtils.getAnalyticsBundle(attachedActivity, sharedPrefs) else null
                        )
                        // The gallery insert and the UI updates run on the UI thread.
                        getActivityIfAttached()?.runOnUiThread {
                            etLink?.setText("")
                            registerMediaInGallery(post)
                            Toast.makeText(requireActivity(), getString(R.string.downloaded), Toast.LENGTH_SHORT).show()
                        }
                    }

                    // Only the dialog closes; no failure is counted or logged here.
                    override fun onError(error: DownloadError?) {
                        progressDialog?.dismiss()
                    }
                })
        } catch (e: Exception) {
            // Start-up failures, a detached fragment included, are counted and reported. Errors
            // inside this handler are swallowed.
            try {
                onDownloadFinished()
                val attachedActivity = getActivityIfAttached()
                (requireActivity() as HomeActivity).firebaseAnalytics.logEvent(
                    "Download_Failed",
                    if (attachedActivity != null) FileUtils.getAnalyticsBundle(attachedActivity, sharedPrefs) else null
                )
                Toast.makeText(requireActivity(), getString(R.string.error_downlaoding_file), Toast.LENGTH_SHORT).show()
            } catch (e2: Exception) {
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, group: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The layout is inflated without attaching it, because the fragment manager adds the view
        // itself.
        return inflater.inflate(R.layout.fragment_home, group, false)
    }

    /**
     * Each CharacterStyle span becomes one entry without its first character. For example, a span
     * over "#trip" gives "trip". The caller ignores any failure here.
     */
    fun extractHashtags(desc: String): ArrayList<String> {
        val spannable = desc as Spannable
        val list = ArrayList<String>()
        val length = desc.length
        for (style in spannable.getSpans(0, length, CharacterStyle::class.java)) {
            list.add(desc.substring(spannable.getSpanStart(style) + 1, spannable.getSpanEnd(style)))
        }
        return list
    }

    /**
     * Uses raw MediaStore column names. date_added receives timeStamp as text, which is the time
     * the latest download started, not this file's own time. bucket_id is the hash of the
     * lowercased full path.
     */
    fun buildMediaValues(file: File, fileName: String, activity: FragmentActivity): ContentValues {
        val values: ContentValues
        // Only the image row gets an orientation column; the video row has none.
        if (fileName.contains(".jpg")) {
            Log.e(logTag, "onPostExecute: IMG")
            values = ContentValues()
            values.put("title", activity.getString(R.string.app_name))
            values.put("_display_name", fileName)
            values.put("description", "")
            values.put("date_added", timeStamp)
            values.put("mime_type", "image/jpg")
            values.put("orientation", 0)
            values.put("bucket_id", file.toString().lowercase(Locale.getDefault()).hashCode())
            // bucket_display_name is the lowercased file name, not the name of a folder.
            values.put("bucket_display_name", file.name.lowercase(Locale.getDefault()))
            // _size is read when the row is built. For a file that does not exist, File.length
            // gives 0.
            values.put("_size", file.length())
            values.put("_data", file.absolutePath)
        } else {
            values = ContentValues()
            values.put("title", activity.getString(R.string.app_name))
            values.put("_display_name", fileName)
            values.put("description", "")
            values.put("date_added", timeStamp)
            values.put("mime_type", "video/mp4")
            values.put("bucket_id", file.toString().lowercase(Locale.getDefault()).hashCode())
            values.put("bucket_display_name", file.name.lowercase(Locale.getDefault()))
            values.put("_size", file.length())
            values.put("_data", file.absolutePath)
        }
        return values
    }

    // Posts and IGTV links are fetched as json, everything else is opened in the web view
    fun routeInstagramUrl(url: String, post: Post, prefs: PrefsStore) {
        if (url.indexOf("https://www.instagram.com/p/") == 0) {
            val parts = url.split("https://www.instagram.com/p/")[1].split("/")
            requestPostJson("https://www.instagram.com/p/" + parts[0] + "/?__a=1", post, prefs)
        } else if (url.indexOf("https://www.instagram.com/tv/") == 0) {
            // IGTV links keep their shortcode but are rewritten to the same /p/ json url as posts.
            val parts = url.split("https://www.instagram.com/tv/")[1].split("/")
            requestPostJson("https://www.instagram.com/p/" + parts[0] + "/?__a=1", post, prefs)
        } else {
            // Links without the www prefix, profile links and every other link reach the web view.
            getActivityIfAttached()?.runOnUiThread {
                setupWebView(url, post, prefs)
            }
        }
    }

    /**
     * Sends the stored cookies with the request; without a stored value the header is left out. A
     * request error falls back to the web view. On success the json url, not the original link, is
     * passed on as url.
     */
    fun requestPostJson(url: String, post: Post, prefs: PrefsStore) {
        try {
            // The object expression subclasses JsonObjectRequest only to supply the Cookie header.
            val request = object : JsonObjectRequest(
                Request.Method.GET, url, null,
                Response.Listener<JSONObject> { response ->
                    resolvePostUrl(url, response, post)
                },
                Response.ErrorListener {
                    // On a request error the web view is opened with the json url itself, not with
                    // the original link.
                    setupWebView(url, post, prefs)
                }
            ) {
                // Volley asks for the headers when the request is sent, so the cookie is read then
                // and not when the request is built.
                override fun getHeaders(): MutableMap<String, String> {
                    val headers = HashMap<String, String>()
                    try {
                        headers["Cookie"] = prefs.getString("COOKIES_NEW")!!
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                    return headers
                }
            }
            // requireActivity throws when the fragment is detached, and the catch then drops the
            // request without any message.
            RequestQueueSingleton.getInstance(requireActivity()).addToRequestQueue(request)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * The script is injected again on every finished page. The click targets the first element
     * carrying both classes "Custom" and "Button"; if there is none, the error stays inside the
     * page script.
     */
    override fun onPageFinished(url: String?) {
        try {
            // When the asset could not be read, scriptText is empty and nothing is injected.
            webView.evaluateJavascript(scriptText, null)
        } catch (e: Exception) {
        }
        try {
            webView.evaluateJavascript("document.getElementsByClassName(\"Custom Button\")[0].click();", null)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Returns the host only while the fragment is attached, so requireActivity cannot throw here.
     * Callers chain with ?. so their work is skipped once the fragment has left its activity.
     */
    fun getActivityIfAttached(): FragmentActivity? {
        return if (isAdded && activity != null) requireActivity() else null
    }

    /**
     * Story lookup through the json api with the stored cookies. A missing cookie value is sent as
     * the text "null", because toString is called on a nullable String. Both timeouts are 5
     * minutes.
     */
    fun fetchStories(userId: String, storyId: String) {
        if (PrefsStore.instance == null) {
            synchronized(PrefsStore::class.java) {
                if (PrefsStore.instance == null) {
                    PrefsStore.instance = PrefsStore()
                }
            }
        }
        val prefs = PrefsStore.instance
        val query = AppConstants.buildStoryViewersQuery(userId)
        val cookies = prefs?.getString("COOKIES_NEW").toString()
        GsonBuilder().setLenient().create()
        val clientBuilder = OkHttpClient.Builder()
        val unit = TimeUnit.MINUTES
        clientBuilder.connectTimeout(5L, unit)
        clientBuilder.readTimeout(5L, unit)
        val client = clientBuilder.build()
        // The Gson converter turns the response body into Root.
        val retrofit = Retrofit.Builder()
            .client(client)
            .baseUrl("https://www.instagram.com/")
            .addConverterFactory(GsonConverterFactory.create())
            .build()
        val api: UrlApi? = retrofit.create(UrlApi::class.java)
        if (api != null) {
            // fetchUrlWithHeaders receives the query built from userId and the cookie text. A null
            // call is never enqueued.
            val call = api.fetchUrlWithHeaders(query, cookies)
            // On Android, Retrofit delivers these callbacks on the main thread.
            call?.enqueue(object : Callback<Root> {
                override fun onFailure(call: Call<Root>, t: Throwable) {
                    // A network failure is only logged.
                    Log.d(logTag, t.localizedMessage + " => " + t.message + " => " + t.cause)
                }

                override fun onResponse(call: Call<Root>, response: retrofit2.Response<Root>) {
                    // Only a successful status reads the body; any other status is just logged.
                    if (response.isSuccessful) {
                        val body = response.body()
                        try {
                            // A missing body or reel list makes count null, so the !! throws and
                            // the catch below only logs it.
                            val count = body?.data?.reels_media?.size
                            if (count!! > 0) {
                                // Only the first reel, reels_media[0], is searched for the story
                                // id.
                                val reel = body!!.data!!.reels_media!![0]
                                val items = reel.items
                                // The owner fields are stored before the download starts, so the
                                // row that downloadFromUrl saves carries them.
                                profilePicUrl = reel.owner.profile_pic_url
                                ownerUserName = reel.owner.username
                                // downloadMatchingItem runs on the callback thread and may call
                                // downloadFromUrl from there.
                                downloadMatchingItem(items, storyId)
                            } else {
                                // An empty reel list counts as a finished download, which closes
                                // the dialog. The failure event and the private-post panel follow.
                                onDownloadFinished()
                                val attachedActivity = getActivityIfAttached()
                                (requireActivity() as HomeActivity).firebaseAnalytics.logEvent(
                                    "Download_Failed_Insta_Login",
                                    if (attachedActivity != null) FileUtils.getAnalyticsBundle(attachedActivity, sharedPrefs) else null
                                )
                                // runOnUiThread keeps the visibility change on the UI thread,
                                // whichever thread delivers the response.
                                requireActivity().runOnUiThread {
                                    llPrivatePost?.visibility = View.VISIBLE
                                }
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    } else {
                        Log.d(logTag, response.errorBody().toString())
                    }
                }
            })
        }
    }

    /**
     * Loaded only when isPremium is exactly the text "false".
     */
    fun loadFbInterstitial() {
        if (AppConstants.currentUserName == "false") {
            // The helper's return value replaces fbInterstitialAd, which onDownloadFinished tests
            // with isAdLoaded before showing it.
            fbInterstitialAd = InterstitialHelper.loadFbInterstitial("YOUR_FB_INTERSTITIAL_PLACEMENT_ID", requireActivity(), NoOpFbInterstitialListener)
        }
    }

    fun loadGoogleInterstitial() {
        if (AppConstants.currentUserName == "false") {
            val unitId = getString(R.string.download_interstitial)
            // The same pattern applies to googleInterstitialAd, which onDownloadFinished tests
            // with isLoaded.
            googleInterstitialAd = InterstitialHelper.loadGoogleInterstitial(unitId, requireActivity(), NoOpGoogleInterstitialListener)
        }
    }

    fun loadFeatureInterstitial() {
        if (AppConstants.currentUserName == "false") {
            val unitId = getString(R.string.download_interstitial)
            // The ad loaded here is not kept in a field.
            InterstitialHelper.loadGoogleInterstitial(unitId, requireActivity(), object : InterstitialListener {
                override fun onAdClosed() {
                    this@HomeFragment.startActivity(null)
                }

                override fun onAdFailedToLoad() {
                }
            })
        }
    }

    /**
     * A new adapter and a new 3-column layout are created on each call, replacing the old ones.
     */
    fun setupFeaturesGrid() {
        // The callback object overrides nothing, so every AdListenerCallback member keeps its
        // default.
        featuresAdapter = FeatureAdapter(requireActivity(), featureItems, object : AdListenerCallback {})
        // Three columns per row: the eight features built in onViewCreated fill two full rows and
        // two cells of a third.
        rvFeatures?.layoutManager = GridLayoutManager(requireActivity(), 3)
        rvFeatures?.adapter = featuresAdapter
    }

    /**
     * Dark mode is the default when no preference is stored. Both branches rebuild the feature
     * grid.
     */
    fun applyTheme() {
        if (PrefsStore.instance == null) {
            synchronized(PrefsStore::class.java) {
                if (PrefsStore.instance == null) {
                    PrefsStore.instance = PrefsStore()
                }
            }
        }
        if (PrefsStore.instance!!.getBooleanOrDefault("IS_DARK_MODE_ON", true)) {
            ivAppLogo?.setImageResource(R.drawable.im_gramzy_text_logo_dark)
            tvLogin?.setTextColor(ContextCompat.getColor(requireActivity(), R.color.white))
            tvInfo?.setTextColor(ContextCompat.getColor(requireActivity(), R.color.white))
            tvInstaName?.setTextColor(ContextCompat.getColor(requireActivity(), R.color.colorSecondary))
            tvDownloadPost?.setTextColor(ContextCompat.getColor(requireActivity(), R.color.white))
            tvName?.setTextColor(ContextCompat.getColor(requireActivity(), R.color.white))
            tvUserName?.setTextColor(ContextCompat.getColor(requireActivity(), R.color.white))
            btnViewAll?.setTextColor(ContextCompat.getColor(requireActivity(), R.color.colorSecondary))
            // The View All button gets the same tint in both themes; only its text color changes.
            btnViewAll?.backgroundTintList = ColorStateList.valueOf(Color.parseColor("#303246"))
            btnLearnMore?.setTextColor(ContextCompat.getColor(requireActivity(), R.color.colorSecondary))
            ivLock?.setColorFilter(ContextCompat.getColor(requireActivity(), android.R.color.white), PorterDuff.Mode.SRC_IN)
            ivSmartphone?.setColorFilter(ContextCompat.getColor(requireActivity(), android.R.color.white), PorterDuff.Mode.SRC_IN)
            ivPremium?.setColorFilter(ContextCompat.getColor(requireActivity(), android.R.color.white), PorterDuff.Mode.SRC_IN)
            ivInfo?.setColorFilter(ContextCompat.getColor(requireActivity(), android.R.color.white), PorterDuff.Mode.SRC_IN)
            root?.setBackgroundColor(ContextCompat.getColor(requireActivity(), R.color.darkBg))
            llDownload?.setBackgroundColor(ContextCompat.getColor(requireActivity(), R.color.colorBase))
            llInstaboard?.setBackgroundColor(ContextCompat.getColor(requireActivity(), R.color.colorBase))
            rlScore?.setBackgroundColor(ContextCompat.getColor(requireActivity(), android.R.color.black))
            llFill?.setBackgroundColor(ContextCompat.getColor(requireActivity(), R.color.colorBase))
            container?.setBackgroundColor(ContextCompat.getColor(requireActivity(), R.color.darkBg))
            setupFeaturesGrid()
        } else {
            ivAppLogo?.setImageResource(R.drawable.im_gramzy_text_logo)
            tvLogin?.setTextColor(ContextCompat.getColor(requireActivity(), android.R.color.black))
            tvInfo?.setTextColor(ContextCompat.getColor(requireActivity(), android.R.color.black))
            tvInstaName?.setTextColor(ContextCompat.getColor(requireActivity(), R.color.white))
            btnLearnMore?.setTextColor(ContextCompat.getColor(requireActivity(), R.color.colorBase))
            btnViewAll?.setTextColor(ContextCompat.getColor(requireActivity(), R.color.white))
            btnViewAll?.backgroundTintList = ColorStateList.valueOf(Color.parseColor("#303246"))
            tvDownloadPost?.setTextColor(ContextCompat.getColor(requireActivity(), android.R.color.black))
            tvName?.setTextColor(ContextCompat.getColor(requireActivity(), android.R.color.black))
            tvUserName?.setTextColor(ContextCompat.getColor(requireActivity(), android.R.color.black))
            ivLock?.setColorFilter(ContextCompat.getColor(requireActivity(), android.R.color.black), PorterDuff.Mode.SRC_IN)
            ivSmartphone?.setColorFilter(ContextCompat.getColor(requireActivity(), R.color.colorSecondary), PorterDuff.Mode.SRC_IN)
            ivPremium?.setColorFilter(ContextCompat.getColor(requireActivity(), android.R.color.black), PorterDuff.Mode.SRC_IN)
            ivInfo?.setColorFilter(ContextCompat.getColor(requireActivity(), android.R.color.black), PorterDuff.Mode.SRC_IN)
            root?.setBackgroundColor(ContextCompat.getColor(requireActivity(), R.color.colorSecondaryBg))
            llDownload?.setBackgroundColor(ContextCompat.getColor(requireActivity(), R.color.colorSecondaryLight))
            llInstaboard?.setBackgroundColor(ContextCompat.getColor(requireActivity(), R.color.colorSecondaryLight))
            rlScore?.setBackgroundColor(ContextCompat.getColor(requireActivity(), R.color.colorSecondaryBgDark))
            llFill?.setBackgroundColor(ContextCompat.getColor(requireActivity(), R.color.colorSecondary))
            container?.setBackgroundColor(ContextCompat.getColor(requireActivity(), R.color.colorSecondaryBg))
            setupFeaturesGrid()
        }
    }

    /**
     * A new dialog is created for every download and replaces the stored reference. It cannot be
     * cancelled by the user.
     */
    fun showProgressDialog() {
        val dialog = AdDialogFragment.newInstance(HomeActivityNoOpListener())
        progressDialog = dialog
        // With isCancelable false, back presses and taps outside do not close the dialog, so only
        // code dismisses it.
        progressDialog?.isCancelable = false
        progressDialog?.show(parentFragmentManager, progressDialog?.tag)
    }

    /**
     * Storage permission first: without it the system request starts and the answer is false,
     * with nothing else done. Otherwise the link is checked against the saved posts (a link saved
     * before earns no score), the keyboard is hidden, the progress dialog is shown and the answer
     * is true. No count or premium flag limits a download.
     */
    fun checkDownloadLimit(link: String = etLink?.text.toString()): Boolean {
        // The default link is etLink's text, read when the method is called. With etLink unbound
        // it is the text "null".
        if (!(requireActivity() as HomeActivity).requestStoragePermissions()) {
            return false
        }
        val context: Context = requireActivity()
        if (FilesDb.instance == null) {
            synchronized(FilesDb::class) {
                val builder = Room.databaseBuilder(context.applicationContext, FilesDb::class.java, "quicksave-files.db")
                builder.allowMainThreadQueries()
                FilesDb.instance = builder.build()
            }
        }
        val posts = FilesDb.instance?.postDao()?.getAll()
        // A link counts as seen before only when it exactly matches a stored postUrl, so the same
        // post with a different query string counts as new.
        val savedPosts = posts as ArrayList<Post>
        val urls = ArrayList<String>()
        for (post in savedPosts) {
            urls.add(post.postUrl)
        }
        // a link that was downloaded before earns no score
        scoreGiven = true
        if (urls.contains(link)) {
            scoreGiven = false
        }
        // The keyboard is hidden before the dialog appears. A detached fragment skips this step.
        val manager = getActivityIfAttached()?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?
        manager?.hideSoftInputFromWindow(etLink?.windowToken, 0)
        showProgressDialog()
        return true
    }

    override fun onResume() {
        super.onResume()
        // The theme is applied again on every resume, which also rebuilds the feature grid, so a
        // theme changed elsewhere shows on return.
        applyTheme()
        // Hidden on every resume; the story lookup shows it again when the story list comes back
        // empty.
        llPrivatePost?.visibility = View.GONE
        if (PrefsStore.instance == null) {
            synchronized(PrefsStore::class.java) {
                if (PrefsStore.instance == null) {
                    PrefsStore.instance = PrefsStore()
                }
            }
        }
        // Only logged-in users get their leaderboard entry, keyed by the activity's deviceId. The
        // result is handled on the main thread.
        if (PrefsStore.instance!!.getBoolean("LOGGED_IN_NEW")) {
            // The points card and the info card are never both visible: a logged-in user sees the
            // points card.
            leaderBoardCardView?.visibility = View.VISIBLE
            cvLeaderBoardInfo?.visibility = View.GONE
            val task = (requireActivity() as HomeActivity).db.collection("leaderboard")
                .document((requireActivity() as HomeActivity).deviceId).get()
            // ProfileLoadListener receives this device's leaderboard document.
            task.addOnSuccessListener(TaskExecutors.MAIN_THREAD, ProfileLoadListener(this))
        } else {
            cvLeaderBoardInfo?.visibility = View.VISIBLE
            leaderBoardCardView?.visibility = View.GONE
        }
    }

    /**
     * PrefsStore must exist before sharedPrefs is read, and every view must be bound before
     * applyTheme and the listeners use them.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        if (PrefsStore.instance == null) {
            synchronized(PrefsStore::class.java) {
                if (PrefsStore.instance == null) {
                    PrefsStore.instance = PrefsStore()
                }
            }
        }
        // sharedPrefs holds the same singleton that the rest of the class reaches through
        // PrefsStore.instance.
        sharedPrefs = PrefsStore.instance
        webView = view.findViewById(R.id.webView)
        val llDownloadInfo = view.findViewById<LinearLayout>(R.id.llDownloadInfo)
        viewPremium = view.findViewById(R.id.viewPremium)
        btnViewAll = view.findViewById(R.id.btnViewAll)
        etLink = view.findViewById(R.id.etLink)
        tvScore = view.findViewById(R.id.tvScore)
        tvInstaName = view.findViewById(R.id.tvInstaName)
        tvInstaUserName = view.findViewById(R.id.tvInstaUserName)
        ivDownload = view.findViewById(R.id.ivDownload)
        ivProfilePic = view.findViewById(R.id.ivProfilePic)
        tvUserName = view.findViewById(R.id.tvUserName)
        tvLogin = view.findViewById(R.id.tvLogin)
        tvName = view.findViewById(R.id.tvName)
        ivSmartphone = view.findViewById(R.id.ivSmartphone)
        llAdView = view.findViewById(R.id.llAdView)
        tvInfo = view.findViewById(R.id.tvInfo)
        llFbAdView = view.findViewById(R.id.llFbAdView)
        llPrivatePost = view.findViewById(R.id.llPrivatePost)
        llDownload = view.findViewById(R.id.llDownload)
        llInstaboard = view.findViewById(R.id.llInstaboard)
        llLoginInstagram = view.findViewById(R.id.llLoginInstagram)
        rvFeatures = view.findViewById(R.id.rvFeatures)
        ivLock = view.findViewById(R.id.ivLock)
        ivPremium = view.findViewById(R.id.ivPremium)
        tvDownloadPost = view.findViewById(R.id.tvDownloadPost)
        backgroundView = view.findViewById(R.id.bgViewHome)
        container = view.findViewById(R.id.container)
        ivAppLogo = view.findViewById(R.id.ivAppLogo)
        ivInfo = view.findViewById(R.id.ivInfo)
        root = view.findViewById(R.id.root)
        btnLearnMore = view.findViewById(R.id.btnLearnMore)
        llFill = view.findViewById(R.id.llFill)
        rlScore = view.findViewById(R.id.rlScore)
        leaderBoardCardView = view.findViewById(R.id.cvPoints)
        cvLeaderBoardInfo = view.findViewById(R.id.cvLeaderBoardInfo)
        ivImage = view.findViewById(R.id.ivImage)
        ivShareApp = view.findViewById(R.id.ivShareApp)
        // HomeClickListener ids: 0 settings, 1 premium, 2 learn more, 3 view all, 4 help dialog, 5
        // login. The id picks the branch in its onClick.
        ivLock?.setOnClickListener(HomeClickListener(0, this))
        ivPremium?.setOnClickListener(HomeClickListener(1, this))
        ivShareApp?.setOnClickListener {
            var referralId = FileUtils.getDeviceId(requireActivity())
            if (referralId == null) {
                referralId = ""
            }
            // A missing referral id becomes "". When the lookup fails or finds no data, the app is
            // shared with a count of 0.
            val task = (requireActivity() as HomeActivity).db.collection("referrals").document(referralId).get()
            val id: String = referralId
            // Sharing waits for the lookup. The share sheet opens from the success callback or the
            // failure callback, both on the main thread.
            task.addOnSuccessListener(TaskExecutors.MAIN_THREAD) { snapshot ->
                if (snapshot != null && snapshot.data != null) {
                    val data = snapshot.data!!
                    // Firestore returns whole numbers as Long, hence the cast before toInt.
                    val referralCount = (data["referral_count"] as Long).toInt()
                    FileUtils.shareApp(requireActivity(), id, referralCount)
                } else {
                    FileUtils.shareApp(requireActivity(), id, 0)
                }
            }
            task.addOnFailureListener(TaskExecutors.MAIN_THREAD) {
                FileUtils.shareApp(requireActivity(), id, 0)
            }
        }
        btnLearnMore?.setOnClickListener(HomeClickListener(2, this))
        btnViewAll?.setOnClickListener(HomeClickListener(3, this))
        llDownload?.setOnClickListener(HomeClickListener(4, this))
        // A fresh list on each view creation keeps the features from being added twice when the
        // view is rebuilt.
        featureItems = ArrayList()
        val list = featureItems
        // Every feature after the first uses the hashtag icon as its second drawable.
        val hashtagTitle = getString(R.string.titile_best_hashtags)
        list.add(
            Feature(
                R.drawable.ic_gramzy_hastag, R.drawable.ic_gramzy_hastag, hashtagTitle,
                Intent(requireActivity(), CaptionHashtagActivity::class.java)
            )
        )
        val storyTitle = getString(R.string.title_story_downlaoder)
        featureItems.add(
            Feature(
                R.drawable.ic_download_arrow, R.drawable.ic_gramzy_hastag, storyTitle,
                Intent(requireActivity(), StoryActivity::class.java)
            )
        )
        // This third feature gets a null intent, so what a tap on it does is left to
        // FeatureAdapter.
        featureItems.add(Feature(R.drawable.profile_stalker, R.drawable.profile_stalker, "Profile Stalker", null))
        val noCropTitle = getString(R.string.title_no_crop_post)
        featureItems.add(
            Feature(
                R.drawable.ic_gramzy_crop, R.drawable.ic_gramzy_hastag, noCropTitle,
                Intent(requireActivity(), NoCropPostActivity::class.java)
            )
        )
        featureItems.add(
            Feature(
                R.drawable.ic_nine_grid, R.drawable.ic_gramzy_hastag, getString(R.string.title_nine_grid),
                Intent(requireActivity(), GridActivity::class.java)
            )
        )
        featureItems.add(
            Feature(
                R.drawable.ic_games, R.drawable.ic_gramzy_hastag, getString(R.string.title_games),
                Intent(requireActivity(), GamezopActivity::class.java)
            )
        )
        val whatsAppTitle = getString(R.string.title_whatsapp_status_saver)
        featureItems.add(
            Feature(
                R.drawable.ic_gramzy_whatsapp, R.drawable.ic_gramzy_hastag, whatsAppTitle,
                Intent(requireActivity(), WhatsAppDownloaderActivity::class.java)
            )
        )
        val dpTitle = getString(R.string.title_dp_downloader)
        featureItems.add(
            Feature(
                R.drawable.ic_dp_downloader, R.drawable.ic_gramzy_hastag, dpTitle,
                Intent(requireActivity(), InstagramDPDownloader::class.java)
            )
        )
        // The grid is built here and built again by applyTheme further down.
        setupFeaturesGrid()
        // Home native ad: Google when the config is empty or says GOOGLE, FB when it says FB, and
        // the ad view is hidden for any other value.
        if (AppConstants.currentUserName == "false") {
            val nativeUnitId = getString(R.string.home_native)
            if (AppConstants.cacheMap.isNotEmpty()) {
                if (AppConstants.cacheMap["HOME"] == "GOOGLE") {
                    val attached = getActivityIfAttached()
                    if (attached != null) {
                        // llAdView!! requires the layout to contain llAdView.
                        FileUtils.loadGoogleNativeAd(attached, sharedPrefs, llAdView!!, nativeUnitId)
                    }
                } else if (AppConstants.cacheMap["HOME"] == "FB") {
                    val attached = getActivityIfAttached()
                    if (attached != null) {
                        // The FB ad goes into llFbAdView, a separate container from the Google
                        // one.
                        FileUtils.loadFacebookNativeAd(attached, "YOUR_FB_NATIVE_PLACEMENT_ID", llFbAdView!!)
                    }
                } else {
                    llAdView?.visibility = View.GONE
                }
            } else {
                val attached = getActivityIfAttached()
                if (attached != null) {
                    FileUtils.loadGoogleNativeAd(attached, sharedPrefs, llAdView!!, nativeUnitId)
                }
            }
        }
        llLoginInstagram?.setOnClickListener(HomeClickListener(5, this))
        ivDownload?.setOnClickListener {
            val text = etLink?.text
            // Text without "instagram" anywhere in it is ignored without a message.
            if (!(text == null || text.isBlank())) {
                // Only the substring matters, so any text that contains "instagram" goes on to the
                // permission and duplicate checks.
                val containsInstagram = etLink?.text?.contains("instagram")
                if (containsInstagram!!) {
                    if (checkDownloadLimit()) {
                        val attached = getActivityIfAttached()
                        (requireActivity() as HomeActivity).firebaseAnalytics.logEvent(
                            "Download_Button_Click",
                            if (attached != null) FileUtils.getAnalyticsBundle(attached, sharedPrefs) else null
                        )
                        // The link is read again after the 500 ms delay, so it is resolved as it
                        // stands at that moment.
                        Handler(Looper.getMainLooper()).postDelayed({
                            val attachedActivity = getActivityIfAttached()
                            if (attachedActivity != null) {
                                FileUtils.getDownloadPath(attachedActivity)
                            }
                            // post and response are null here, so resolvePostUrl takes its
                            // page-fetch branch.
                            resolvePostUrl(etLink?.text?.toString(), null, null)
                        }, 500L)
                    } else {
                        // Without storage permission the app's system settings page is opened
                        // instead of downloading.
                        val intent = Intent(
                            "android.settings.APPLICATION_DETAILS_SETTINGS",
                            Uri.fromParts("package", getActivityIfAttached()?.packageName, null)
                        )
                        // NEW_TASK lets the settings screen start in a task of its own.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        startActivity(intent)
                    }
                }
            }
        }
        applyTheme()
        // Feature-click and download interstitials are preloaded here. An empty config means
        // Google for both.
        if (AppConstants.currentUserName == "false") {
            // The two ad slots are decided separately: FEATURE_CLICK for feature taps and DOWNLOAD
            // for the download interstitial.
            if (AppConstants.cacheMap.isNotEmpty()) {
                if (AppConstants.cacheMap["FEATURE_CLICK"] == "GOOGLE") {
                    loadFeatureInterstitial()
                } else if (AppConstants.cacheMap["FEATURE_CLICK"] == "FB" && AppConstants.currentUserName == "false") {
                    // This FB ad is handled by FeatureInterstitialListener and is not stored in a
                    // field.
                    InterstitialHelper.loadFbInterstitial("YOUR_FB_INTERSTITIAL_PLACEMENT_ID", requireActivity(), FeatureInterstitialListener(this))
                }
            } else {
                loadFeatureInterstitial()
            }
            if (AppConstants.cacheMap.isNotEmpty()) {
                if (AppConstants.cacheMap["DOWNLOAD"] == "GOOGLE") {
                    loadGoogleInterstitial()
                } else if (AppConstants.cacheMap["DOWNLOAD"] == "FB") {
                    loadFbInterstitial()
                }
            } else {
                loadGoogleInterstitial()
            }
        }
    }

    /**
     * This callback and the ones after it are required by the web view listener interfaces and do
     * nothing.
     */
    override fun onPageStarted(url: String?, favicon: Bitmap?) {
    }

    override fun onDownloadRequested(
        url: String?,
        suggestedFilename: String?,
        mimeType: String?,
        contentLength: Long,
        contentDisposition: String?,
        userAgent: String?
    ) {
    }

    override fun onPageError(errorCode: Int, description: String?, failingUrl: String?) {
    }

    override fun onExternalPageRequest(url: String?) {
    }

    override fun onProgressChanged(view: WebView?, progress: Int) {
    }

    override fun onReceivedTitle(view: WebView?, title: String?) {
    }

    /**
     * Passed when only the stored ad's loaded state matters and its events need no handling.
     */
    object NoOpFbInterstitialListener : InterstitialListener {
        override fun onAdClosed() {
        }

        override fun onAdFailedToLoad() {
        }
    }

    object NoOpGoogleInterstitialListener : InterstitialListener {
        override fun onAdClosed() {
        }

        override fun onAdFailedToLoad() {
        }
    }

    /**
     * ctx is cast to HomeFragment inside each branch, so any other type throws ClassCastException.
     * An id outside 0 to 5 throws NullPointerException.
     */
    class HomeClickListener(private val id: Int, private val ctx: Any) : View.OnClickListener {
        override fun onClick(v: View?) {
            when (id) {
                0 -> (ctx as HomeFragment).run {
                    startActivity(Intent(requireActivity(), SettingsFragment::class.java))
                }

                // Opening the premium screen hides viewPremium at once and stores
                // IS_PREMIUM_OPENED.
                1 -> (ctx as HomeFragment).run {
                    viewPremium?.visibility = View.GONE
                    sharedPrefs?.putBoolean("IS_PREMIUM_OPENED", true)
                    startActivity(Intent(requireActivity(), PremiumActivity::class.java))
                }

                // openInstaBoard runs on the host first, and then PointSystemActivity starts.
                2 -> (ctx as HomeFragment).run {
                    (requireActivity() as HomeActivity).openInstaBoard()
                    startActivity(Intent(requireActivity(), PointSystemActivity::class.java))
                }

                // View All only calls openInstaBoard on the host.
                3 -> (ctx as HomeFragment).run {
                    (requireActivity() as HomeActivity).openInstaBoard()
                }

                4 -> (ctx as HomeFragment).run {
                    val mDialog = HelpDialog().newInstance()
                    // The help dialog is shown only while the fragment is attached.
                    getActivityIfAttached()?.supportFragmentManager?.let { mDialog.show(it, mDialog.tag) }
                }

                5 -> (ctx as HomeFragment).run {
                    startActivity(Intent(requireActivity(), InstagramLoginActivity::class.java))
                }

                else -> {
                    throw NullPointerException()
                }
            }
        }
    }

    companion object {
        /**
         * Returns the fragment that ref holds.
         */
        fun get(ref: HomeFragmentRef): HomeFragment {
            return ref.fragment
        }
    }

    // Called from the injected page script with the details of the opened post
    inner class JsBridge {
        /**
         * Bridge methods run on a web view background thread, not on the UI thread. The database
         * queries and the download start below therefore happen on that thread.
         */
        @JavascriptInterface
        fun postDetails(
            mediaUrl: String,
            thumbnail: String,
            likesOrViews: String,
            commments: String,
            userName: String,
            postUrl: String,
            description: String,
            profilePic: String
        ) {
            // requireActivity throws if the page reports after the fragment has left its activity.
            val context: Context = requireActivity()
            if (FilesDb.instance == null) {
                synchronized(FilesDb::class) {
                    val builder = Room.databaseBuilder(context.applicationContext, FilesDb::class.java, "quicksave-files.db")
                    builder.allowMainThreadQueries()
                    FilesDb.instance = builder.build()
                }
            }
            val db = FilesDb.instance
            // JavaScript undefined values arrive as the text "undefined". Those values, and blank
            // ones, for the media url or the thumbnail end the call silently.
            if (!mediaUrl.isBlank() && !mediaUrl.equals("undefined", true) && !thumbnail.isBlank() &&
                !thumbnail.equals("undefined", true)
            ) {
                // The stored links are checked before any Post is built, as in the other download
                // paths.
                val posts = db!!.postDao().getAll() as ArrayList<Post>
                val urls = ArrayList<String>()
                for (post in posts) {
                    urls.add(post.postUrl)
                }
                // A postUrl that is already stored is ignored without any message.
                if (!urls.contains(postUrl)) {
                    val post = Post()
                    // The page script reports exactly one media url, so a bridge post is never a
                    // carousel.
                    post.postUrl = postUrl
                    post.postThumbnail = thumbnail
                    post.mediaUrls.add(mediaUrl)
                    post.userName = userName
                    post.description = description
                    post.userProfileImage = profilePic
                    // The type only separates ".mp4" urls from everything else.
                    if (mediaUrl.contains(".mp4")) {
                        post.postType = "GraphVideo"
                    } else {
                        post.postType = "GraphImage"
                    }
                    // A bridge post always has one url. One file is fetched, and its name suffix
                    // is 1 - 1 - 1 = -1.
                    filesToDownload = post.mediaUrls.size
                    downloadPostMedia(post)
                }
            }
        }
    }
}
