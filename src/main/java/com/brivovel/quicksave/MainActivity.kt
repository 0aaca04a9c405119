/*
 * Main screen that turns a post or story link into downloaded media files. The link is resolved to
 * one or more media URLs, the files are saved into the app download folder, the post is recorded
 * in the Room database, and the files are registered with the MediaStore. loadPostData reads the
 * page's embedded JSON on a background thread. Stories then go fetchStories →
 * downloadMatchingResource → downloadFromUrl, and posts go parsePostFromJson → downloadPost. If
 * the page can't be parsed and the user is logged in, requestPostJson tries the JSON endpoint with
 * the stored cookie and falls back to setupWebViewAndLoad. That injects an asset script whose
 * PostDetailsBridge callback feeds downloadPost. Every path lazily creates the shared
 * FilesDb.instance and PrefsStore.instance singletons before using them.
 */
package com.brivovel.quicksave

import android.Manifest
import android.app.Activity
import android.content.ClipboardManager
import android.content.ContentValues
import android.content.Context
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.os.Build
import android.os.Bundle
import android.provider.MediaStore
import android.text.Spannable
import android.text.TextUtils
import android.text.style.CharacterStyle
import android.transition.ChangeBounds
import android.util.Log
import android.view.View
import android.view.WindowManager
import android.view.animation.DecelerateInterpolator
import android.webkit.JavascriptInterface
import android.webkit.WebView
import android.widget.ProgressBar
import android.widget.Toast

import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.room.Room

import com.android.volley.Request
import com.android.volley.toolbox.JsonObjectRequest
import com.downloader.OnDownloadListener
import com.downloader.PRDownloader
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.google.gson.GsonBuilder
import com.brivovel.quicksave.database.FilesDb
import com.brivovel.quicksave.database.Post

import app.ui.AppConstants
import app.ui.BaseActivity
import app.ui.MainActivityTask
import app.ui.ShowLoginRequiredRunnable
import app.api.UrlApi
import app.downloads.PrefsStore
import app.media.caption.StoryItem
import app.media.caption.Root
import com.android.volley.toolbox.Volley
import app.utils.FileUtils

import okhttp3.OkHttpClient

import org.jetbrains.anko.doAsync
import org.jsoup.Jsoup
import org.jsoup.nodes.Document

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

import java.io.BufferedReader
import java.io.File
import java.io.IOException
import java.io.InputStreamReader
import java.util.ArrayList
import java.util.HashMap
import java.util.Locale
import java.util.concurrent.TimeUnit

import org.json.JSONException
import org.json.JSONObject

/**
 * Implements the MyAdvancedWebView page and progress listeners so setupWebViewAndLoad can register
 * the activity itself; only onPageFinished does any work.
 */
class MainActivity : BaseActivity(), MyAdvancedWebView.PageListener, MyAdvancedWebView.ProgressListener {

    /**
     * View references are filled in onCreate after setContentView, and every use goes through a
     * safe call.
     */
    var linkInput: AppCompatEditText? = null
    var downloadIcon: AppCompatImageView? = null
    var loginButton: AppCompatButton? = null
    var savedFilesButton: AppCompatButton? = null
    var whatsAppFilesButton: AppCompatButton? = null
    lateinit var sharedPreferenceUtils: PrefsStore
    var downloadView: View? = null
    var downloadProgress: ProgressBar? = null
    /**
     * Assigned in onCreate; setupWebViewAndLoad reads it, so it must not run before onCreate has
     * finished.
     */
    lateinit var webView: MyAdvancedWebView;
    /**
     * One counter for the whole activity: downloadPost overwrites it with the number of media
     * items still to fetch for the post in progress.
     */
    var filesToDownload = 0
    var clipboardManager: ClipboardManager? = null
    /**
     * Script text loaded from assets by setupWebViewAndLoad and re-run by onPageFinished after
     * every page load; it stays empty until the first webview fallback.
     */
    var javascriptSource = ""
    val logTag = "downloadPostFromLink"

    /**
     * Owner details taken from the latest story response in fetchStories and copied into the Post
     * built by downloadFromUrl.
     */
    var userProfileImage = ""
    var userName = ""

    /**
     * Upper-cases the first letter after each whitespace; characters that aren't letters don't
     * clear the flag, so "1st place" becomes "1St Place". Empty input comes back unchanged.
     */
    fun capitalizeWords(str: String): String {
        if (TextUtils.isEmpty(str)) return str
        val arr = str.toCharArray()
        var capitalizeNext = true
        val phrase = StringBuilder()
        for (c in arr) {
            // The continue skips the append below, so only the upper-cased form of that letter is
            // added.
            if (capitalizeNext && Character.isLetter(c)) {
                phrase.append(Character.toUpperCase(c))
                capitalizeNext = false
                continue
            } else if (Character.isWhitespace(c)) {
                capitalizeNext = true
            }
            phrase.append(c)
        }
        return phrase.toString()
    }

    /**
     * Fetches mediaUrls one at a time from the last index down to the first, re-entering itself
     * from the completion listener. For three URLs, remaining 3 fetches index 2, then 2 fetches
     * index 1, then 1 fetches index 0, and localPaths ends up in reverse order. With an empty
     * list, index -1 throws and the exception is only logged below. After a download error no
     * further items are fetched and the post is not stored.
     */
    fun downloadPost(post: Post, remaining: Int = post.mediaUrls.size) {

        try {
            filesToDownload = remaining

            // The name is the current time in milliseconds, with .mp4 only when the URL ends in
            // ".mp4" and .jpg otherwise, for example "<millis>.mp4".
            val currentFileName =
                if (post.mediaUrls[filesToDownload - 1].endsWith(".mp4")) "${System.currentTimeMillis()}" + ".mp4" else "${System.currentTimeMillis()}" + ".jpg"
            // saveToMediaStore later rebuilds the full path by concatenating this same directory
            // string with the file name.
            val fileDestination = FileUtils.getDownloadPath(this)
            val downloadTask =
                PRDownloader.download(post.mediaUrls[filesToDownload - 1], fileDestination, currentFileName)
            downloadTask.build()
                .setOnStartOrResumeListener { }
                .setOnProgressListener { currentProgress ->

                    try {
                        val progress = currentProgress.currentBytes / currentProgress.totalBytes * 100 / filesToDownload
                    } catch (ex: Exception) {
                        ex.printStackTrace()
                        Log.e(logTag, ex.message.toString())
                    }

                }
                .start(object : OnDownloadListener {
                    override fun onDownloadComplete() {
                        // The items are fetched from the last to the first; the last one done stores the post.
                        post.localPaths.add(currentFileName)
                        // Pre-decrement: for any count but the last item, it recurses with the
                        // lower count and skips storing the post.
                        if (--filesToDownload != 0) {
                            downloadPost(post, filesToDownload)
                            return
                        }

                        // Builds the database here if nothing has yet; allowMainThreadQueries lets
                        // the insert below run on whatever thread delivers this callback.
                        if (FilesDb.instance == null) {
                            synchronized(FilesDb::class) {
                                FilesDb.instance = Room.databaseBuilder(
                                    this@MainActivity.applicationContext,
                                    FilesDb::class.java,
                                    "quicksave-files.db"
                                ).allowMainThreadQueries().build()
                            }
                        }

                        val db = FilesDb.instance

                        // Stores the post only once, with every local file name collected by the
                        // recursive calls.
                        db?.postDao()?.insert(post)

                        downloadView?.visibility = View.GONE
                        downloadProgress?.visibility = View.GONE
                        // Registers each file in localPaths with the MediaStore so the media shows
                        // up in galleries.
                        saveToMediaStore(this@MainActivity, post)
                        linkInput?.setText("")
                        Toast.makeText(
                            this@MainActivity, "Post Downloaded", Toast.LENGTH_SHORT
                        ).show()
                        Log.e(logTag, "Download Complete")
                    }

                    override fun onError(error: com.downloader.Error?) {
                        Log.e(logTag, "Error during download 1: $error")
                    }
                })
        } catch (ex: Exception) {
            Log.e(logTag, "Exception during download 1: $ex")
        }
    }

    /**
     * Fills the given post from the page's window._sharedData JSON; type selects the entry_data
     * array ("ProfilePage" or "PostPage"). GraphImage and GraphVideo give a single URL, and every
     * other __typename is read as a carousel. A missing required key throws JSONException, which
     * loadPostData catches. The same post object is returned through apply.
     */
    @Throws(JSONException::class)
    fun parsePostFromJson(
        document: Document, postDetails: JSONObject, type: String, post: Post
    ) = post.apply {

        val shortcodeMedia =
            postDetails.getJSONObject("entry_data").getJSONArray(type).getJSONObject(0)
                .getJSONObject("graphql").getJSONObject("shortcode_media")
        postThumbnail = shortcodeMedia.getString("display_url")
        postType = shortcodeMedia.getString("__typename")

        if (shortcodeMedia.getString("__typename") == "GraphImage" || shortcodeMedia.getString("__typename") == "GraphVideo") {
            // Videos use video_url; images use the src of the last entry in display_resources.
            if (shortcodeMedia.getBoolean("is_video")) mediaUrls.add(shortcodeMedia.getString("video_url")) else mediaUrls.add(
                shortcodeMedia.getJSONArray("display_resources").getJSONObject(
                    shortcodeMedia.getJSONArray("display_resources").length() - 1
                ).getString("src")
            )

        } else {

            // Each carousel child adds one URL, in array order, by the same video-or-last-image
            // rule.
            val jsonArray =
                shortcodeMedia.getJSONObject("edge_sidecar_to_children").getJSONArray("edges")

            for (i in 0 until jsonArray.length()) {
                val node =
                    jsonArray.getJSONObject(i).getJSONObject("node")
                if (node.getBoolean("is_video")) mediaUrls.add(node.getString("video_url")) else mediaUrls.add(
                    node.getJSONArray("display_resources").getJSONObject(
                        node.getJSONArray(
                            "display_resources"
                        ).length() - 1
                    ).getString("src")
                )
            }
        }

        // The caption is optional; any failure along the chain leaves an empty description.
        try {
            description = shortcodeMedia.getJSONObject("edge_media_to_caption").getJSONArray("edges")
                .getJSONObject(0).getJSONObject("node").getString("text")
        } catch (ex: Exception) { // no caption present
            description = ""
        }

        // Inside apply these names resolve to the post's own properties, not the activity fields
        // of the same names.
        userName = shortcodeMedia.getJSONObject("owner").getString("username")
        userProfileImage = shortcodeMedia.getJSONObject("owner").getString("profile_pic_url")

        // For igtv, the description gets the prefix "igtv\n" and postType is overridden to "igtv".
        if (shortcodeMedia.has("product_type") && shortcodeMedia.getString("product_type") == "igtv") {
            description = "${shortcodeMedia.getString("product_type")}\n$description"
            postType = "igtv"
        }

        try {
            // Reads the content attribute of each matching meta element from the fetched page; any
            // failure is ignored and leaves hashTags as it was.
            val elements = document.select("meta[property=instapp:hashtags")

            elements.forEach {
                hashTags.add(it.attr("content"))
            }
        } catch (ex: java.lang.Exception) {

        }

    }

    /**
     * Works in two modes. With a null body, the page is fetched on a background thread and the
     * method returns the input post at once, not the loaded one. With a body, the response is
     * parsed synchronously, then downloadPost is queued on the UI thread. An empty or null url
     * returns the input post without doing anything.
     */
    fun loadPostData(url: String?, body: JSONObject?, post: Post?): Post? {
        if (url.isNullOrEmpty()) {
            return post
        }

        // Starts as an empty object, so a failed page fetch makes the entry_data lookup below
        // throw and lands in the fallback branch.
        var postDetails: JSONObject = JSONObject()

        var storyId: String? = null

        if (body == null) {
            // Load the post page with Jsoup in the background
            var loadedPost = Post().apply { postUrl = url }

            // Jsoup's network call can't run on the main thread, so the whole fetch and parse
            // happens inside doAsync.
            doAsync {

                var document = Document("")

                try {
                    if (loadedPost.postUrl.startsWith("https://www.instagram.com/stories/") || loadedPost.postUrl.startsWith(
                            "https://www.instagram.com/s/"
                        ) || loadedPost.postUrl.startsWith("https://instagram.com/stories/")
                    ) {
                        loadedPost.postUrl.split("/").also { list ->
                            storyId = list[5].split("?")[0]
                        }
                    }

                    document = Jsoup.connect(loadedPost.postUrl).get()
                    val html = document.toString()

                    val beforeString = "<script type=\"text/javascript\">window._sharedData = "
                    val afterString = ";</script>"

                    // The JSON sits between the script prefix and ";</script>". If the prefix is
                    // missing, substringAfter returns the whole page, the JSONObject constructor
                    // throws, and postDetails stays empty.
                    val jsonObjectString =
                        html.substringAfter(beforeString).substringBefore(afterString)

                    postDetails = JSONObject(jsonObjectString)

                } catch (ex: Exception) {
                    ex.printStackTrace()
                }

                try {
                    // Dispatches on which key entry_data holds: StoriesPage for stories,
                    // ProfilePage or PostPage for posts, reels and igtv.
                    if (postDetails.getJSONObject("entry_data").has("StoriesPage")) //if user if fetching a story
                    {
                        val userId =
                            postDetails.getJSONObject("entry_data").getJSONArray("StoriesPage")
                                .getJSONObject(0).getJSONObject("user").getString("id")

                        // Without a story id parsed from the link, a stories page leads to no
                        // request.
                        if (storyId != null) {
                            fetchStories(userId, storyId!!)
                        }
                    } else if (postDetails.getJSONObject("entry_data")
                            .has("ProfilePage")
                    ) //if user if fetching a post/reel/igtv
                    {
                        loadedPost =
                            parsePostFromJson(document, postDetails, "ProfilePage", loadedPost)
                        // downloadPost is started from the background thread on this path.
                        downloadPost(loadedPost)
                    } else if (postDetails.getJSONObject("entry_data").has("PostPage")) {
                        loadedPost = parsePostFromJson(document, postDetails, "PostPage", loadedPost)
                        downloadPost(loadedPost)
                    }
                } catch (e: java.lang.Exception) {
                    e.printStackTrace()
                    // Double-checked creation of the shared preferences store, matching onCreate.
                    if (PrefsStore.instance == null) {
                        synchronized(PrefsStore::class.java) {
                            if (PrefsStore.instance == null) {
                                PrefsStore.instance = PrefsStore()
                            }
                        }
                    }
                    val pref = PrefsStore.instance!!

                    // Without the login flag, only a login prompt is posted to the UI thread.
                    if (!pref.getBoolean("LOGGED_IN_NEW")) {
                        runOnUiThread(ShowLoginRequiredRunnable(this@MainActivity))
                    } else {

                        val postUrl = loadedPost.postUrl

                        if (postUrl.indexOf("https://www.instagram.com/p/") == 0) {
                            val u1 = postUrl.split("https://www.instagram.com/p/")
                            val u2 = u1[1].split("/")
                            val requestQueUrl = "https://www.instagram.com/p/${u2[0]}/?__a=1"
                            requestPostJson(requestQueUrl, loadedPost, pref)

                        } else if (postUrl.indexOf("https://www.instagram.com/tv/") == 0) {
                            val u1 = postUrl.split("https://www.instagram.com/tv/")
                            val u2 = u1[1].split("/")
                            val requestQueUrl = "https://www.instagram.com/p/${u2[0]}/?__a=1"

                            requestPostJson(requestQueUrl, loadedPost, pref)

                        } else {
                            // Every other link kind goes to MainActivityTask on the UI thread.
                            runOnUiThread(MainActivityTask(this@MainActivity, postUrl, loadedPost, pref))
                        }
                    }
                }
            }

        } else {
            // Body mode, reached from the Volley success callback in requestPostJson.
            postDetails = body

            try {
                val shortcodeMedia =
                    postDetails.getJSONObject("graphql").getJSONObject("shortcode_media")
                // This mode needs a non-null post; requestPostJson always passes the one it was
                // given.
                post!!.postThumbnail = shortcodeMedia.getString("display_url")
                post.postType = shortcodeMedia.getString("__typename")

                if (shortcodeMedia.getString("__typename") == "GraphImage" || shortcodeMedia.getString(
                        "__typename"
                    ) == "GraphVideo"
                ) {
                    if (shortcodeMedia.getBoolean("is_video")) post.mediaUrls.add(
                        shortcodeMedia.getString("video_url")
                    ) else post.mediaUrls.add(
                        shortcodeMedia.getJSONArray("display_resources").getJSONObject(
                            shortcodeMedia.getJSONArray(
                                "display_resources"
                            ).length() - 1
                        ).getString("src")
                    )
                } else {
                    val jsonArray =
                        shortcodeMedia.getJSONObject("edge_sidecar_to_children").getJSONArray("edges")
                    for (i in 0 until jsonArray.length()) {
                        val node =
                            jsonArray.getJSONObject(i).getJSONObject("node")
                        if (node.getBoolean("is_video")) post.mediaUrls.add(
                            node.getString(
                                "video_url"
                            )
                        ) else post.mediaUrls.add(
                            node.getJSONArray("display_resources").getJSONObject(
                                node.getJSONArray(
                                    "display_resources"
                                ).length() - 1
                            ).getString("src")
                        )
                    }
                }

                try {
                    post.description =
                        shortcodeMedia.getJSONObject("edge_media_to_caption").getJSONArray("edges")
                            .getJSONObject(0).getJSONObject("node").getString("text")
                } catch (ex: Exception) { // no caption present
                    post.description = ""
                }
                post.userName = shortcodeMedia.getJSONObject("owner").getString("username")
                post.userProfileImage =
                    shortcodeMedia.getJSONObject("owner").getString("profile_pic_url")

                if (shortcodeMedia.has("product_type") && shortcodeMedia.getString("product_type") == "igtv") {
                    post.description =
                        "${shortcodeMedia.getString("product_type")}\n${post.description}"
                    post.postType = "igtv"
                }

                try {
                    // Any failure during hashtag extraction is swallowed and leaves hashTags
                    // unchanged.
                    val arrHashtags = extractHashTags(post.description)
                    arrHashtags.forEach {
                        post.hashTags.add(it)
                    }
                } catch (ex: java.lang.Exception) {

                }

                // downloadPost is posted to the UI thread.
                runOnUiThread {
                    downloadPost(post)
                }
            } catch (ex: java.lang.Exception) {
                // When the JSON doesn't have the expected shape, the message shown depends on the
                // login flag.
                runOnUiThread {
                    if (PrefsStore.instance == null) {
                        synchronized(PrefsStore::class.java) {
                            if (PrefsStore.instance == null) {
                                PrefsStore.instance = PrefsStore()
                            }
                        }
                    }
                    val prefs = PrefsStore.instance!!
                    if (prefs.getBoolean("LOGGED_IN_NEW")) {
                        Toast.makeText(
                            this,
                            "Can't download the post from the profiles you dont follow",
                            Toast.LENGTH_LONG
                        ).show()
                    } else {
                        Toast.makeText(this, "Unable to download", Toast.LENGTH_LONG).show()
                    }
                }
            }
        }


        return post
    }

    // Receives the post details from the script injected into the webview
    inner class PostDetailsBridge {
        /**
         * Called from the injected script through the "Android" object, on the WebView's bridge
         * thread, not the UI thread. It ignores calls whose media or thumbnail is blank or the
         * text "undefined", which is how a missing JavaScript value arrives as a string. It also
         * ignores a postUrl already in the database. Otherwise it builds a single-media Post and
         * downloads it.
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
            if (FilesDb.instance == null) {
                synchronized(FilesDb::class) {
                    FilesDb.instance = Room.databaseBuilder(
                        this@MainActivity.applicationContext,
                        FilesDb::class.java,
                        "quicksave-files.db"
                    ).allowMainThreadQueries().build()
                }
            }

            val db = FilesDb.instance

            if (mediaUrl.isBlank() || mediaUrl.equals(
                    "undefined", ignoreCase = true
                ) || thumbnail.isBlank() || thumbnail.equals("undefined", ignoreCase = true)
            ) {
                return
            }

            // The duplicate check loads every stored post and compares postUrl exactly.
            val list = (db!!.postDao().getAll() as ArrayList<Post>)
            val postUrls = ArrayList<String>()

            list.forEach {
                postUrls.add(it.postUrl)
            }

            if (postUrls.contains(postUrl)) {
                return
            }

            val post = Post().apply {
                this.postUrl = postUrl
                postThumbnail = thumbnail
                mediaUrls.add(mediaUrl)
                this.userName = userName
                this.description = description
                userProfileImage = profilePic
            }

            // The type is inferred from the URL suffix alone: ".mp4" means video, anything else
            // image.
            if (mediaUrl.endsWith(".mp4")) {
                post.postType = "GraphVideo"
            } else {
                post.postType = "GraphImage"
            }
            // Set to 1 here, the same value downloadPost's default argument gives.
            filesToDownload = post.mediaUrls.size
            downloadPost(post)

        }
    }

    /**
     * Re-evaluates the injected script after every load, because a new page doesn't keep what ran
     * before. It then clicks the first element carrying both the "Custom" and "Button" classes,
     * which getElementsByClassName matches from the space-separated name.
     */
    override fun onPageFinished(url: String) {
        try {
            webView.evaluateJavascript(javascriptSource, null)
        } catch (ex: Exception) {
        }
        try {
            webView.evaluateJavascript(
                "document.getElementsByClassName(\"Custom Button\")[0].click();", null
            )
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    /**
     * The remaining listener callbacks are left empty.
     */
    override fun onDownloadRequested(
        url: String,
        suggestedFilename: String,
        mimeType: String,
        contentLength: Long,
        contentDisposition: String,
        userAgent: String
    ) {}
    override fun onPageError(errorCode: Int, description: String, failingUrl: String) {}
    override fun onExternalPageRequest(url: String) {}
    override fun onProgressChanged(view: WebView, newProgress: Int) {}

    override fun onReceivedTitle(view: WebView, title: String) {}

    override fun onPageStarted(url: String, favicon: Bitmap?) {}

    /**
     * The database, ad, preferences store, transitions, views, permission request and click
     * listeners are set up in that order. sharedPreferenceUtils must be assigned here, before
     * onResume reads it.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)

        if (FilesDb.instance == null) {
            synchronized(FilesDb::class) {
                FilesDb.instance = Room.databaseBuilder(
                    applicationContext,
                    FilesDb::class.java,
                    "quicksave-files.db"
                ).allowMainThreadQueries().build()
            }
        }
        // A bare non-null assertion: it throws if the database could not be built.
        FilesDb.instance!!

        val adView = findViewById<AdView>(R.id.adView)
        val adRequest = AdRequest.Builder().build()
        adView.loadAd(adRequest)

        if (PrefsStore.instance == null) {
            synchronized(PrefsStore::class.java) {
                if (PrefsStore.instance == null) {
                    PrefsStore.instance = PrefsStore()
                }
            }
        }
        sharedPreferenceUtils = PrefsStore.instance!!

        // Shared-element enter and return transitions both use a 500 ms ChangeBounds; the return
        // one decelerates.
        val mSharedElementTransition = ChangeBounds()
        mSharedElementTransition.apply {
            duration = 500L
        }
        window.apply {
            sharedElementEnterTransition = mSharedElementTransition
        }

        val sharedElementReturnTransition = ChangeBounds()
        sharedElementReturnTransition.apply {
            interpolator = DecelerateInterpolator()
            duration = 500L
        }
        window.apply {
            this.sharedElementReturnTransition = sharedElementReturnTransition
        }

        clipboardManager = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager


        downloadIcon = findViewById(R.id.ivDownload)
        loginButton = findViewById(R.id.btnLoginInstagram)
        downloadView = findViewById(R.id.viewDownload)
        downloadProgress = findViewById(R.id.pbDownloading)
        savedFilesButton = findViewById(R.id.btnSavedFiles)
        whatsAppFilesButton = findViewById(R.id.btnWhatsAppFiles)
        webView = findViewById(R.id.webView)

        // The login button label follows the LOGGED_IN_NEW flag.
        if (sharedPreferenceUtils.getBoolean("LOGGED_IN_NEW")) {
            loginButton?.text = getString(R.string.in_app_instagram)
        } else {
            loginButton?.text = getString(R.string.logi_to_instagram)
        }

        val instagramButton = findViewById<AppCompatButton>(R.id.btnOpenInsta)
        linkInput = findViewById(R.id.etLink)


        // Asks for both storage permissions, with request code 102, if either is missing.
        if (ContextCompat.checkSelfPermission(
                this, Manifest.permission.READ_EXTERNAL_STORAGE
            ) != PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(
                this, Manifest.permission.WRITE_EXTERNAL_STORAGE
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            ActivityCompat.requestPermissions(
                this@MainActivity, arrayOf(
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                ),
                102
            )
        }

        // The index picks the action in MainButtonClickListener: 0 opens Instagram, 1 saved files,
        // 2 WhatsApp files, 3 download, 4 login.
        instagramButton.setOnClickListener(MainButtonClickListener(0, this))
        savedFilesButton?.setOnClickListener(MainButtonClickListener(1, this))
        whatsAppFilesButton?.setOnClickListener(MainButtonClickListener(2, this))
        downloadIcon?.setOnClickListener(MainButtonClickListener(3, this))
        loginButton?.setOnClickListener(MainButtonClickListener(4, this))
    }

    /**
     * Refreshes the login label on every return to the screen, so it reflects the current flag.
     */
    override fun onResume() {
        super.onResume()

        if (sharedPreferenceUtils.getBoolean("LOGGED_IN_NEW")) {
            loginButton?.text = getString(R.string.in_app_instagram)
        } else {
            loginButton?.text = getString(R.string.logi_to_instagram)
        }

        //copy url from clipboard
        val clipData = clipboardManager?.primaryClip
        // Only the first clip item is read, and only a recognised link is copied into the input;
        // anything else leaves the field as it was.
        clipData?.let {
            val clipText = it.getItemAt(0).text
            val stringOfText = clipText.toString()

            if (isInstagramLink(stringOfText)) {
                linkInput?.setText(stringOfText)
            }
        }
    }

    /**
     * Repeats the clipboard check on focus, because on recent Android versions clipboard reads
     * only succeed while the app has focus.
     */
    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        //copy url from clipboard
        val clipData = clipboardManager?.primaryClip
        clipData?.let {
            val clipText = it.getItemAt(0).text
            val stringOfText = clipText.toString()

            if (isInstagramLink(stringOfText)) {
                linkInput?.setText(stringOfText)
            }
        }
    }

    private fun isInstagramLink(data: String): Boolean =
        (data.indexOf("https://www.instagram.com/p/") == 0 ||
                data.indexOf("https://www.instagram.com/tv/") == 0 ||
                data.indexOf("https://www.instagram.com/stories/") == 0 ||
                data.indexOf("https://www.instagram.com/s/") == 0 ||
                data.indexOf("https://www.instagram.com/reel/") == 0)

    /**
     * Downloads a single media URL, used for story items. The URL itself serves as the post's
     * postUrl and thumbnail, so a second download of the same story is detected as a duplicate.
     * Owner details come from the fields that fetchStories set.
     */
    fun downloadFromUrl(mediaUrl: String) {

        try {
            // Connect to database
            if (FilesDb.instance == null) {
                synchronized(FilesDb::class) {
                    FilesDb.instance = Room.databaseBuilder(
                        applicationContext,
                        FilesDb::class.java,
                        "quicksave-files.db"
                    ).allowMainThreadQueries().build()
                }
            }
            val db = FilesDb.instance!!.postDao()

            val allPosts = db.getAll() as ArrayList<Post>

            val allPostUrls = ArrayList<String>()
            allPosts.forEach {
                allPostUrls.add(it.postUrl)
            }

            if (allPostUrls.contains(mediaUrl)) {
                Toast.makeText(this, "This post has been downloaded before", Toast.LENGTH_SHORT)
                    .show()
                return
            }

            // File naming follows the same timestamp and suffix rule as downloadPost.
            val currentFileName =
                if (mediaUrl.endsWith(".mp4")) "${System.currentTimeMillis()}" + ".mp4" else "${System.currentTimeMillis()}" + ".jpg"
            val fileDestination = FileUtils.getDownloadPath(this)

            val downloadTask = PRDownloader.download(mediaUrl, fileDestination, currentFileName)
            downloadTask.build()
                .setOnStartOrResumeListener { }
                .setOnProgressListener { }
                .start(object : OnDownloadListener {

                    // The post is built only after the file exists, holding exactly one local
                    // path.
                    override fun onDownloadComplete() {

                        val post = Post().apply {
                            postUrl = mediaUrl
                            postThumbnail = mediaUrl
                            mediaUrls.add(mediaUrl)
                            userName = this@MainActivity.userName
                            userProfileImage = this@MainActivity.userProfileImage
                            localPaths.add(currentFileName)
                        }

                        if (FilesDb.instance == null) {
                            synchronized(FilesDb::class) {
                                FilesDb.instance = Room.databaseBuilder(
                                    this@MainActivity.applicationContext,
                                    FilesDb::class.java,
                                    "quicksave-files.db"
                                ).allowMainThreadQueries().build()
                            }
                        }

                        val db = FilesDb.instance

                        db?.postDao()?.insert(post)

                        downloadView?.visibility = View.GONE
                        downloadProgress?.visibility = View.GONE

                        // The input, the MediaStore insert and the toast are posted to the UI
                        // thread.
                        runOnUiThread {
                            linkInput?.setText("")
                            saveToMediaStore(this@MainActivity, post)
                           Toast.makeText(
                                this@MainActivity, "Downloaded", Toast.LENGTH_SHORT
                            ).show()
                        }
                    }

                    override fun onError(error: com.downloader.Error?) {
                    }
                })
        } catch (ex: Exception) {

            // Setup failures hide the progress views and show a retry message; the nested catch
            // swallows anything thrown while doing so.
            try {

                downloadView?.visibility = View.GONE
                downloadProgress?.visibility = View.GONE

                Toast.makeText(this, "Error downloading file. Please try again", Toast.LENGTH_SHORT)
                    .show()

            } catch (ex: Exception) {

            }
        }
    }

    /**
     * Sends a Volley GET to the ?__a=1 URL with the stored cookie. A successful response goes to
     * loadPostData's body mode, and any error falls back to loading the same URL in the webview. A
     * new request queue is created for every call.
     */
    fun requestPostJson(
        url: String, post: Post, sharedPreferenceUtils: PrefsStore
    ) {
        try {
            val httpGetRequest: JsonObjectRequest = object : JsonObjectRequest(
                Request.Method.GET,
                url,
                null,
                { response -> loadPostData(url, response, post) },
                {  //if the request fails, try using a webview.
                    setupWebViewAndLoad(this@MainActivity, url, post, sharedPreferenceUtils)
                }) {
                override fun getHeaders(): MutableMap<String, String> {
                    val hashMapHeaders = HashMap<String, String>()
                    try {
                        // With no stored cookie the non-null assertion throws, the exception is
                        // printed, and the request is sent without a Cookie header.
                        val cookie = sharedPreferenceUtils.getString("COOKIES_NEW")
                        hashMapHeaders["Cookie"] = cookie!!
                    } catch (ex: Exception) {
                        ex.printStackTrace()
                    }
                    return hashMapHeaders
                }
            }

            Volley.newRequestQueue(this).add(httpGetRequest)
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    /**
     * Queries the stories of userId through Retrofit, using the stored cookie and 5-minute connect
     * and read timeouts. From the first reels_media entry it takes the owner details and the
     * items, then downloads the item whose id equals storyId. A null preferences store or cookie
     * gives the literal text "null" as the cookie.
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

        val queryUrl = AppConstants.buildStoryViewersQuery(userId)

        val requestCookie = prefs?.getString("COOKIES_NEW").toString()

        val gson = GsonBuilder().setLenient().create()

        val okHttpClient = OkHttpClient.Builder()
            .connectTimeout(5L, TimeUnit.MINUTES)
            .readTimeout(5L, TimeUnit.MINUTES)
            .build()

        val urlApi =
            Retrofit.Builder()
                .client(okHttpClient)
                .baseUrl("https://www.instagram.com/")
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(UrlApi::class.java)

        // Each failure path only logs; no message is shown to the user.
        if (urlApi != null) {
            val call = urlApi.fetchUrlWithHeaders(
                queryUrl,
                requestCookie
            )

            if (call != null) {
                call.enqueue((object :
                    Callback<Root?> {
                    override fun onFailure(call: Call<Root?>, t: Throwable) {
                        Log.d(
                            logTag,
                            t.localizedMessage + " => " + t.message + " => " + t.cause
                        )
                    }

                    override fun onResponse(
                        call: Call<Root?>,
                        response: Response<Root?>
                    ) {
                        if (response.isSuccessful) {
                            val resourceResponse = response.body()

                            try {
                                val reelCount = resourceResponse?.data?.reels_media?.size

                                // A null reel count makes the non-null assertion throw, and the
                                // catch below handles it.
                                if (reelCount!! > 0) {
                                    val stories =
                                        resourceResponse!!.data!!.reels_media!![0]!!.items
                                    userProfileImage = resourceResponse.data!!.reels_media!![0]!!.owner.profile_pic_url
                                    userName = resourceResponse.data!!.reels_media!![0]!!.owner.username
                                    downloadMatchingResource(
                                        this@MainActivity,
                                        stories,
                                        storyId
                                    )
                                }
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                        } else {
                            Log.d(logTag, response.errorBody().toString())
                        }
                    }
                }))
            }
        }
    }

    /**
     * For each CharacterStyle span, takes the text from one past the span start up to its end,
     * dropping the leading character. A span over "#cats" at 4..9 yields substring(5, 9), "cats".
     */
    fun extractHashTags(desc: String): ArrayList<String> {
        val spannableStr: Spannable = desc as Spannable
        val extractedHashTags = ArrayList<String>()
        for (charSpan in spannableStr.getSpans(
            0, desc.length, CharacterStyle::class.java
        )) {
            val lastHashTag = spannableStr.getSpanStart(charSpan) + 1
            val hashTagData = desc.substring(lastHashTag, spannableStr.getSpanEnd(charSpan))
            extractedHashTags.add(hashTagData)
        }
        return extractedHashTags
    }

    /**
     * Builds the ContentValues for inserting a downloaded file into the MediaStore. A ".jpg" name
     * gets an image MIME type and orientation 0, and any other name is treated as mp4 video. The
     * bucket id is the hash of the lowercased full path, and the size comes from File.length,
     * which is 0 for a file that doesn't exist.
     */
    fun buildMediaValues(
        media: File,
        outFileName: String,
        mActivity: Activity,
    ): ContentValues {
        // Values for inserting the downloaded file into the MediaStore

        val values = ContentValues()
        values.put(
            MediaStore.MediaColumns.TITLE, mActivity.getString(
                R.string.app_name
            )
        )
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, outFileName)
        values.put(MediaStore.Images.ImageColumns.DESCRIPTION, "")
        values.put(MediaStore.MediaColumns.DATE_ADDED, System.currentTimeMillis())

        if (outFileName.endsWith(".jpg")) {
            Log.e(logTag, "onPostExecute: IMG")
            values.put(MediaStore.MediaColumns.MIME_TYPE, "image/jpg")
            values.put(MediaStore.Images.Media.ORIENTATION, 0)
        } else {
            values.put(MediaStore.MediaColumns.MIME_TYPE, "video/mp4")
        }

        values.put(MediaStore.MediaColumns.BUCKET_ID, media.toString().lowercase(Locale.getDefault()).hashCode())

        values.put(MediaStore.MediaColumns.BUCKET_DISPLAY_NAME, media.name.lowercase(Locale.getDefault()))

        values.put(MediaStore.MediaColumns.SIZE, media.length())

        values.put(MediaStore.MediaColumns.DATA, media.absolutePath)

        return values
    }

    companion object {

        /**
         * Scans the items for the one whose id equals storyId and downloads the first entry of its
         * video_resources if that list is non-empty, else the first entry of display_resources. It
         * stops after the first match; an exception on one item is printed and the scan moves on.
         */
        @JvmStatic
        fun downloadMatchingResource(activity: MainActivity, items: List<StoryItem>, storyId: String){
            items.forEach {

                try {
                    if(it.video_resources != null && it.video_resources!!.isNotEmpty()) {
                        if(it.id == storyId) {
                            activity.downloadFromUrl(it.video_resources!![0].src);

                            return;
                        }
                    }
                    else {
                        if(it.id == storyId) {
                            activity.downloadFromUrl(it.display_resources[0].src);
                            return;
                        }
                    }
                }
                catch (e: Exception) {
                    e.printStackTrace();
                }
            }
        }

        /**
         * Prepares the activity's webview as a fallback scraper and loads url. It registers the
         * activity as listener, sends a mobile Chrome user agent, exposes PostDetailsBridge as
         * "Android", and enables JavaScript, DOM storage and zoom. It then reads the asset script,
         * stores it in javascriptSource for onPageFinished, evaluates it on the current page and
         * loads url.
         */
        @JvmStatic
        fun setupWebViewAndLoad(activity: MainActivity, url: String, post: Post, sharedPreferenceUtils: PrefsStore ) {
            activity.apply {
                webView.setListener(this, this)
                webView.setProgressUpdateInterface(this)
                webView.setCookiesEnabled(true)
                webView.setThirdPartyCookiesEnabled(true)

                val settings = webView.settings
                // If the manufacturer is "Google" and the model "Pixel 4", the model doesn't start
                // with the manufacturer, so the device part becomes "Google Pixel 4". The agent
                // then reads "Mozilla/5.0 (Linux; Android 11; Google Pixel 4) AppleWebKit/537.36
                // ...".
                val userAgent = "Mozilla/5.0 (Linux; Android " +
                        Build.VERSION.RELEASE +
                        "; " +
                        (if (Build.MODEL.startsWith(Build.MANUFACTURER)) capitalizeWords(Build.MODEL)
                        else capitalizeWords(Build.MANUFACTURER) + " " + Build.MODEL) +
                        ") AppleWebKit/537.36 (KHTML, like Gecko) Chrome/" +
                        "80.0.3987.163" +
                        " Mobile Safari/" +
                        "537.36";
                settings.userAgentString = userAgent
                // An added interface only becomes visible to pages loaded afterwards, which is why
                // this comes before loadUrl.
                webView.addJavascriptInterface(PostDetailsBridge(), "Android")

                // Cleared first so that repeated calls don't pile up duplicate host entries.
                webView.permittedHostnames.clear()
                webView.permittedHostnames.add("instagram.com")
                webView.permittedHostnames.add("facebook.com")

                webView.requestFocus(View.FOCUS_DOWN);
                window.setSoftInputMode(
                    WindowManager.LayoutParams
                        .SOFT_INPUT_ADJUST_RESIZE
                )

                val wb = webView.settings
                wb.javaScriptEnabled = true
                wb.useWideViewPort = true
                wb.loadWithOverviewMode = true
                wb.setSupportZoom(true)
                wb.displayZoomControls = false
                wb.builtInZoomControls = true
                wb.loadWithOverviewMode = true
                wb.domStorageEnabled = true
                wb.displayZoomControls = false

                var buf: BufferedReader? = null

                var str: String?

                val jsInjector = StringBuilder()
                var jsSource = ""

                try {
                    // Reads the asset line by line and re-adds a newline after each line to keep
                    // the script's line structure. An IOException leaves jsSource empty.
                    val inp = InputStreamReader(assets.open("QuickSave.txt"))
                    buf = BufferedReader(inp)

                    str = buf.readLine()
                    while (str != null) {
                        jsInjector.append("$str\n")
                        str = buf.readLine()
                    }

                    inp.close()
                    jsSource = jsInjector.toString()

                } catch (ex: IOException) {
                } finally {
                    try {
                        buf?.close()
                    } catch (ex: IOException) {
                    }
                }

                // Stored for onPageFinished, which re-runs it after each load.
                javascriptSource = jsSource

                // The script runs once on whatever page is already shown; the page loaded next
                // gets it again from onPageFinished.
                webView.evaluateJavascript(jsSource, null)
                webView.loadUrl(url)
            }
        }

        @JvmStatic
        fun saveToMediaStore(activity: MainActivity, post: Post?) {
            try {
                post?.localPaths?.forEach {
                    val fileDestination = FileUtils.getDownloadPath(activity)
                    val newFile = File(fileDestination + it)
                    val values = activity.buildMediaValues(newFile, it, activity)

                    if (it.endsWith(".jpg")) activity.contentResolver.insert(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        values
                    ) else activity.contentResolver.insert(
                        MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                        values
                    )

                }

            } catch (ex: Exception) {

                ex.printStackTrace()

            }
        }
    }

}
