/*
 * Shows the stories of users from a shared list one item at a time, starting at the entry picked
 * by the "position" extra. loadStories fetches a user's story items through a Retrofit call that
 * carries the stored cookie. On success it builds one progress bar per item and calls
 * prepareNextStory, which posts a StoryProgressTask after 500 ms. Taps on the back and forward
 * zones move itemIndex within the current user, and past the last item they move currentIndex to
 * the next user or close the screen. The download and share buttons fetch storyUrl with
 * PRDownloader, record a Post in the Room database and bump a download counter, then either share
 * the file or add it to the MediaStore.
 */
package com.brivovel.quicksave

import android.app.Activity
import android.content.ContentValues
import android.graphics.Color
import android.graphics.PorterDuff
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.provider.MediaStore
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.Toast
import android.widget.VideoView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.cardview.widget.CardView
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.InterstitialAd
import com.brivovel.quicksave.database.FilesDb
import com.brivovel.quicksave.database.Post
import de.hdodenhof.circleimageview.CircleImageView
import com.bumptech.glide.Glide
import app.utils.FileUtils
import com.google.gson.GsonBuilder
import okhttp3.OkHttpClient
import app.api.UrlApi
import app.downloads.PrefsStore
import app.media.caption.Root
import app.media.caption.StoryItem
import app.reel.feed.FeedEdge
import app.ui.AppConstants
import app.ui.AppEvent
import app.ui.HomeListener
import app.ui.InterstitialAdListener
import app.ui.BaseActivity
import app.ui.StoryListHolder
import app.ui.StoryProgressTask
import app.ui2.AdDialogFragment
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import com.downloader.Error
import com.downloader.OnDownloadListener
import com.downloader.OnProgressListener
import com.downloader.OnStartOrResumeListener
import com.downloader.Progress
import com.downloader.PRDownloader
import java.io.File
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date
import java.util.Locale
import java.util.concurrent.TimeUnit
import androidx.room.Room

class ViewStoriesActivity : BaseActivity() {

    var interstitialAd: InterstitialAd? = null
    var userNameView: AppCompatTextView? = null
    var profileImage: CircleImageView? = null
    var progressBarsLayout: LinearLayout? = null
    var storyImage: AppCompatImageView? = null
    var videoView: VideoView? = null
    var viewBack: View? = null
    var viewForward: View? = null

    /**
     * Position within storyItems for the current user. It is reset to 0 on each successful load,
     * and the tap handlers keep it between 0 and size - 1.
     */
    var itemIndex = 0
    /**
     * Position in posts of the user whose stories are shown. It starts from the "position" extra
     * and only the forward handler raises it, one step at a time.
     */
    var currentIndex = 0

    /**
     * Stays null until a response with at least one reel arrives, so both tap handlers check it
     * before using itemIndex.
     */
    var storyItems: List<StoryItem>? = null
    /**
     * Entries may be null. The forward handler skips them, and loadStories and onResponse read
     * user data from the entry at currentIndex.
     */
    var posts: ArrayList<FeedEdge?> = ArrayList()

    /**
     * Set by each downloadFile call and read again by buildContentValues as DATE_ADDED, so a later
     * download overwrites the value an earlier one will use.
     */
    var dateString = ""

    /**
     * Set by showPreparingDialog, fed percentages by the progress listener and dismissed on
     * download completion or error.
     */
    var progressDialog: AdDialogFragment? = null
    var loader: ProgressBar? = null

    var downloadCard: CardView? = null
    var shareCard: CardView? = null

    /**
     * Filled in onResponse from the current entry and copied into the saved Post as the profile
     * image.
     */
    var profileUrl = ""
    /**
     * Read by the download and share buttons 500 ms after the tap, so whatever value it holds at
     * that moment is what gets fetched.
     */
    var storyUrl = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_view_stories)

        userNameView = findViewById(R.id.tvUserName)
        profileImage = findViewById(R.id.ivUserImage)
        progressBarsLayout = findViewById(R.id.llProgressBars)
        storyImage = findViewById(R.id.ivStory)
        videoView = findViewById(R.id.videoView)
        viewBack = findViewById(R.id.viewBack)
        viewForward = findViewById(R.id.viewForward)
        loader = findViewById(R.id.postLoader)

        downloadCard = findViewById(R.id.cvDownload)
        shareCard = findViewById(R.id.cvShare)

        posts = StoryListHolder.storyList
        currentIndex = intent.getIntExtra("position", 0)

        try {
            // A null entry, a null user or id, or a position past the end of the list throws here.
            // The catch shows a toast and closes the screen.
            loadStories(posts[currentIndex]?.node?.user?.id!!)
        } catch (e: Exception) {
            e.printStackTrace()
            Toast.makeText(
                this@ViewStoriesActivity,
                getString(R.string.something_went_wrong),
                Toast.LENGTH_SHORT
            ).show()
            // Finishing is posted 300 ms later rather than done inline, so onCreate completes and
            // the listeners below are still attached.
            Handler(Looper.getMainLooper()).postDelayed({
                this@ViewStoriesActivity.finish()
            }, 300)
        }

        viewBack?.setOnClickListener {

            // Taps that come before any story has loaded are ignored.
            if (storyItems == null) return@setOnClickListener

            // On the first item a back tap does nothing; it never returns to the previous user.
            if (itemIndex != 0) {
                itemIndex--
                prepareNextStory(this@ViewStoriesActivity)
            }
        }

        viewForward?.setOnClickListener {

            // With 3 items, itemIndex goes 0, 1, 2; a tap at 2 falls through to the else branch.
            if (storyItems != null && itemIndex < storyItems!!.size - 1) {
                itemIndex++
                prepareNextStory(this@ViewStoriesActivity)

            } else { //Go to next user's story
                // Moving on to the next user happens only when the intent has "query", its value
                // is null or empty, and a later entry exists. Every other case reaches finish().
                if (intent.hasExtra("query")) {
                    val queryType = intent.getStringExtra("query")
                    if (queryType.isNullOrEmpty() && currentIndex < posts.size - 1) {
                        currentIndex++
                        if (posts[currentIndex] == null) {
                            // For a null entry this re-enters the same listener. itemIndex is
                            // still on the last item, so the else branch runs again and
                            // currentIndex advances, skipping consecutive nulls until a real entry
                            // or the end of the list.
                            viewForward?.performClick()
                        } else {
                            try {
                                loadStories(posts[currentIndex]?.node?.user?.id!!)
                            } catch (e: Exception) {
                                e.printStackTrace()
                                Toast.makeText(
                                    this@ViewStoriesActivity,
                                    getString(R.string.something_went_wrong),
                                    Toast.LENGTH_SHORT
                                ).show()
                                Handler(Looper.getMainLooper()).postDelayed({
                                    this@ViewStoriesActivity.finish()
                                }, 300)
                            }
                        }
                        // Returning here stops finish() from closing the screen while the next
                        // user's stories load.
                        return@setOnClickListener
                    }
                }
                finish()
            }
        }

        downloadCard?.setOnClickListener {
            // The dialog is created first so progressDialog exists before the download's progress
            // and completion callbacks look it up.
            showPreparingDialog(this)
            Handler(Looper.getMainLooper()).postDelayed({
                downloadFile(storyUrl, false)
            }, 500)
        }
        shareCard?.setOnClickListener {
            showPreparingDialog(this)
            Handler(Looper.getMainLooper()).postDelayed({
                downloadFile(storyUrl, true)
            }, 500)
        }
    }

    /**
     * Hides both media views and shows the loader, then builds a new OkHttp client and Retrofit
     * instance on every call and enqueues the request asynchronously. The result comes back
     * through the callback below, which reads posts[currentIndex] at response time.
     */
    fun loadStories(userId: String) {

        videoView?.visibility = View.GONE
        storyImage?.visibility = View.GONE
        loader?.visibility = View.VISIBLE

        val storyQuery = AppConstants.buildStoryViewersQuery(userId)

        // Lazily create the shared preferences store
        if (PrefsStore.instance == null) {
            synchronized(PrefsStore::class.java) {
                if (PrefsStore.instance == null) {
                    PrefsStore.instance = PrefsStore(null)
                }
            }
        }
        val cookies = PrefsStore.instance!!.getString("COOKIES_NEW").toString()

        val gsonBuilder = GsonBuilder()
        gsonBuilder.setLenient()
        gsonBuilder.create()

        val clientBuilder = OkHttpClient.Builder()
        // Connect and read timeouts are both 5 minutes, so on a stalled network the loader can
        // stay visible that long before onFailure runs.
        clientBuilder.connectTimeout(5, TimeUnit.MINUTES)
        clientBuilder.readTimeout(5, TimeUnit.MINUTES)
        val client = clientBuilder.build()

        val retrofitBuilder = Retrofit.Builder()
        retrofitBuilder.client(client)
        retrofitBuilder.baseUrl("https://www.instagram.com/")
        retrofitBuilder.addConverterFactory(GsonConverterFactory.create())
        val retrofit = retrofitBuilder.build()

        val urlApi = retrofit?.create(UrlApi::class.java)

        // The story query and the stored cookie string go into the request built by UrlApi.
        val stories = urlApi?.fetchUrlWithHeaders(storyQuery, cookies)

        stories?.enqueue(object : Callback<Root> {
            // A failed call is logged, the loader stops and the user is told.
            override fun onFailure(call: Call<Root>, t: Throwable) {
                Log.d("TAG", "_${t.localizedMessage} => ${t.message} => ${t.cause}")
                loader?.visibility = View.GONE
                Toast.makeText(this@ViewStoriesActivity, getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show()
            }

            // The header is filled from posts[currentIndex] before the status is checked, so it
            // updates even on an error response. Any null hit by !! lands in the catch, which only
            // prints the trace and leaves the media views hidden.
            override fun onResponse(call: Call<Root>, response: Response<Root>) {

                try {
                    loader?.visibility = View.GONE
                    profileUrl = posts[currentIndex]?.node?.user?.profile_pic_url!!
                    if (!isFinishing) {
                        Glide.with(this@ViewStoriesActivity).load(profileUrl).into(profileImage!!)
                    }
                    if (userNameView != null) {
                        userNameView!!.text = posts[currentIndex]?.node?.user?.username
                    }

                    if (response.isSuccessful) {
                        val storyObjects = response.body()
                        // Missing data or reels_media makes this throw into the catch. A size of 0
                        // leaves the earlier storyItems and progress bars untouched.
                        val storiesSize = storyObjects?.data?.reels_media?.size!!

                        if (storiesSize > 0) {
                            // Only the first reel in the response is used.
                            val storyItems = storyObjects!!.data!!.reels_media!![0].items!!
                            this@ViewStoriesActivity.storyItems = storyItems
                            // Starts the new user at the first item, because itemIndex may still
                            // hold the previous user's position.
                            itemIndex = 0
                            // Clears the bars left from the previous user before new ones are
                            // added.
                            progressBarsLayout?.removeAllViews()

                            for (i in 0 until storyItems.size) {
                                val progressBar = layoutInflater.inflate(
                                    R.layout.item_progress_bar,
                                    null
                                ) as? ProgressBar
                                // The tag holds the item's position, so each bar maps to one index
                                // of storyItems.
                                progressBar!!.tag = i

                                // Each bar gets an equal share of the row's width and is 2 dp
                                // tall. For 4 items each weight is 0.25, with 2 dp margins on each
                                // side.
                                val params = LinearLayout.LayoutParams(
                                    ViewGroup.LayoutParams.MATCH_PARENT,
                                    FileUtils.dpToPx(2),
                                    1F / storyItems.size
                                )
                                params.setMargins(FileUtils.dpToPx(2), 0, FileUtils.dpToPx(2), 0)
                                progressBar.layoutParams = params
                                // Tints the progress drawable white with SRC_IN, keeping the
                                // drawable's shape.
                                progressBar.progressDrawable?.setColorFilter(
                                    Color.WHITE,
                                    PorterDuff.Mode.SRC_IN
                                )

                                progressBarsLayout?.addView(progressBar)
                            }
                            // Schedules the first item, since itemIndex was just set to 0.
                            prepareNextStory(this@ViewStoriesActivity)
                        }
                    } else {
                        Log.d("TAG", "_${response.errorBody()}")
                    }
                } catch (x: Exception) {
                    x.printStackTrace()
                }
            }

        })
    }

    /**
     * Hides both media views and shows the loader, then hands over to StoryProgressTask 500 ms
     * later on the main looper. Fast repeated taps each post their own task.
     */
    fun prepareNextStory(activity: ViewStoriesActivity) {

        activity.videoView?.visibility = View.GONE
        activity.storyImage?.visibility = View.GONE
        activity.loader?.visibility = View.VISIBLE

        Handler(Looper.getMainLooper()).postDelayed(StoryProgressTask(activity), 500)
    }

    fun downloadFile(path: String, share: Boolean) {

        // The timestamp goes down to the second, so two downloads in the same second get the same
        // name.
        dateString =
            SimpleDateFormat("yyyyMMdd_HHmmss", Locale.ENGLISH).format(Date())
        try {
            val fileName: String
            // Only a path whose link, before any query string, ends in ".mp4" is treated as video;
            // every other path is named .jpg.
            if (path.substringBefore('?').endsWith(".mp4")) {
                fileName = "$dateString.mp4"
            } else {
                fileName = "$dateString.jpg"
            }

            val directory: String
            // Shared files go to the share folder, and saved files go to the download path.
            if (share) {
                directory = FileUtils.getShareFolder(this)
            } else {
                directory = FileUtils.getDownloadPath(this)
            }

            val download = PRDownloader.download(path, directory, fileName)

            val request = download.build()
            request.setOnStartOrResumeListener(object : OnStartOrResumeListener {
                override fun onStartOrResume() {
                    // Nothing is done on start or resume; the runnable is empty.
                    runOnUiThread(NoOpRunnable)
                }
            })
            request.setOnProgressListener(object : OnProgressListener {
                override fun onProgress(progress: Progress) {
                    val receivedBytes = progress.currentBytes
                    val totalBytes = progress.totalBytes
                    // The multiplication by 100 is done on the byte counts before dividing, so
                    // 5,000 of 20,000 bytes gives 25 rather than 0.
                    val percentage = (receivedBytes * 100 / totalBytes).toInt()
                    progressDialog?.setPercentage(percentage)
                }
            })
            // The callback carries path, directory, file name and the share flag, so the
            // completion step can record and share the same file.
            request.start(StoryDownloadCallback(this, path, directory, fileName, share))
        } catch (e: Exception) {
            try {
                // An exception while setting up the request only shows a toast. A second failure
                // while showing it is swallowed.
                Toast.makeText(
                    this,
                    getString(R.string.error_downlaoding_file),
                    Toast.LENGTH_SHORT
                )
                    .show()
            } catch (x: Exception) {
                //ignore
            }
        }
    }

    /**
     * Builds a non-cancelable dialog and stores it in progressDialog before showing it, so the tag
     * passed to show() comes from the new dialog. The status text is set only if the dialog's
     * statusText already exists at this point.
     */
    fun showPreparingDialog(activity: ViewStoriesActivity) {
        val dialog = AdDialogFragment.newInstance(HomeListener())
        dialog.isCancelable = false
        activity.progressDialog = dialog

        if (dialog != null) {
            dialog.show(activity.supportFragmentManager, progressDialog?.tag)
        }

        if (progressDialog != null) {
            if (progressDialog!!.statusText != null) {
                progressDialog!!.statusText!!.text = "Preparing File"
            }
        }
    }

    /**
     * Builds the MediaStore row for a saved file, choosing image or video columns by a ".jpg"
     * suffix on fileName. The bucket id is the hash code of the lowercased full path, and the
     * bucket name is the lowercased file name. SIZE comes from File.length(), which is 0 for a
     * missing file.
     */
    fun buildContentValues(media: File, fileName: String, activity: Activity): ContentValues {

        var values: ContentValues

        if (fileName.endsWith(".jpg")) {
            Log.e("TAG", "onPostExecute: IMG")

            values = ContentValues()
            values.put(MediaStore.MediaColumns.TITLE, activity.getString(R.string.app_name))
            values.put(MediaStore.MediaColumns.DISPLAY_NAME, fileName)
            values.put("description", "")
            values.put(MediaStore.MediaColumns.DATE_ADDED, dateString)
            values.put(MediaStore.MediaColumns.MIME_TYPE, "image/jpg")
            // Only the image branch sets an orientation; the video branch leaves it out.
            values.put(MediaStore.MediaColumns.ORIENTATION, 0)
            values.put(
                MediaStore.MediaColumns.BUCKET_ID,
                media.toString().lowercase(Locale.getDefault()).hashCode()
            )
            values.put(
                MediaStore.MediaColumns.BUCKET_DISPLAY_NAME,
                media.name.lowercase(Locale.getDefault())
            )
            values.put(MediaStore.MediaColumns.SIZE, media.length())
            values.put(MediaStore.MediaColumns.DATA, media.absolutePath)

        } else {

            values = ContentValues()
            values.put(MediaStore.MediaColumns.TITLE, activity.getString(R.string.app_name))
            values.put(MediaStore.MediaColumns.DISPLAY_NAME, fileName)
            values.put("description", "")
            values.put(MediaStore.MediaColumns.DATE_ADDED, dateString)
            values.put(MediaStore.MediaColumns.MIME_TYPE, "video/mp4")

            values.put(
                MediaStore.MediaColumns.BUCKET_ID,
                media.toString().lowercase(Locale.getDefault()).hashCode()
            )
            values.put(
                MediaStore.MediaColumns.BUCKET_DISPLAY_NAME,
                media.name.lowercase(Locale.getDefault())
            )
            values.put(MediaStore.MediaColumns.SIZE, media.length())
            values.put(MediaStore.MediaColumns.DATA, media.absolutePath)
        }

        return values
    }

    /**
     * Posted on the UI thread when a download starts or resumes, and does nothing.
     */
    internal object NoOpRunnable : Runnable {
        override fun run() {
            //empty
        }
    }

    /**
     * Inner class, so it reaches the activity's userNameView, profileUrl, progressDialog and
     * interstitialAd alongside its own copies of the download arguments.
     */
    inner class StoryDownloadCallback(
        private var activity: ViewStoriesActivity,
        private val path: String,
        private val directory: String,
        private val fileName: String,
        private val share: Boolean
    ) : OnDownloadListener {

        /**
         * The save step runs on the UI thread because it touches views, toasts, the database and
         * the dialog.
         */
        override fun onDownloadComplete() {
            try {
                activity.runOnUiThread(SavePostRunnable(this))
            } catch (x: Exception) {
                x.printStackTrace()
            }
        }

        /**
         * On error the user is told and the preparing dialog is closed.
         */
        override fun onError(error: Error?) {
            try {
                Toast.makeText(
                    activity,
                    activity.getString(R.string.failed_to_download),
                    Toast.LENGTH_SHORT
                ).show()
                activity.progressDialog?.dismiss()
            } catch (exc: Exception) {
                //ignore
            }
        }

        /**
         * Records the finished download, updates the score and ad counter, closes the dialog, then
         * either shares the file or adds it to the MediaStore.
         */
        inner class SavePostRunnable(private val callback: StoryDownloadCallback) : Runnable {

            override fun run() {

                // Builds the database when none exists. Main-thread queries are allowed because
                // this runs on the UI thread.
                if (FilesDb.instance == null) {
                    synchronized(FilesDb::class) {
                        val builder = Room.databaseBuilder(
                            callback.activity.applicationContext,
                            FilesDb::class.java,
                            "quicksave-files.db"
                        )
                        builder.allowMainThreadQueries()
                        FilesDb.instance = builder.build()
                    }
                }
                // Collects the URLs of all saved posts to check whether this path was saved
                // before.
                val existingPosts =
                    (FilesDb.instance?.postDao()?.getAll() as ArrayList<Post>).map {
                        it.postUrl
                    }

                // A path already saved shows a toast and skips the leaderboard update, but the
                // Post below is still inserted.
                if (existingPosts.contains(path)) {
                    Toast.makeText(
                        activity,
                        activity.getString(R.string.score_not_given),
                        Toast.LENGTH_SHORT
                    ).show()
                } else {
                    callback.activity.updateLeaderboardScore(AppEvent.POSTS_DOWNLOADED, "")
                }

                // The story URL fills postUrl, the thumbnail and the only media URL. The local
                // path is directory and file name joined with no separator added.
                val post = Post();
                post.postUrl = path
                post.postThumbnail = path
                post.mediaUrls.add(path)
                post.userName = userNameView?.text.toString()
                post.userProfileImage = profileUrl
                post.localPaths.add("$directory$fileName")

                if (FilesDb.instance == null) {
                    synchronized(FilesDb::class) {
                        val builder = Room.databaseBuilder(
                            callback.activity.applicationContext,
                            FilesDb::class.java,
                            "quicksave-files.db"
                        )
                        builder.allowMainThreadQueries()
                        FilesDb.instance = builder.build()
                    }
                }
                FilesDb.instance?.let {
                    val store = it.postDao()
                    store?.insert(post)
                }

                // Show an interstitial ad on every third download
                try {
                    if (PrefsStore.instance == null) {
                        synchronized(PrefsStore::class.java) {
                            if (PrefsStore.instance == null) {
                                PrefsStore.instance = PrefsStore(null)
                            }
                        }
                    }
                    // Reads the counter, adds one and stores it. An ad is requested when the new
                    // count is 3, 6, 9 and so on.
                    val downloadCount =
                        PrefsStore.instance!!.getInt("DOWNLOAD_COUNT") + 1
                    if (PrefsStore.instance == null) {
                        synchronized(PrefsStore::class.java) {
                            if (PrefsStore.instance == null) {
                                PrefsStore.instance = PrefsStore(null)
                            }
                        }
                    }
                    PrefsStore.instance!!.putInt("DOWNLOAD_COUNT", downloadCount)
                    if (downloadCount % 3 == 0) {
                        // The ad is created, loaded and given a listener here. Showing it is left
                        // to InterstitialAdListener.
                        interstitialAd = InterstitialAd(this@ViewStoriesActivity)
                        interstitialAd!!.setAdUnitId(getString(R.string.download_interstitial))
                        interstitialAd!!.loadAd(AdRequest.Builder().build())
                        interstitialAd!!.setAdListener(InterstitialAdListener(this@ViewStoriesActivity))
                    }
                } catch (x: Exception) {
                    x.printStackTrace()
                }

                // The dialog is dismissed before sharing or adding to the MediaStore, so neither
                // step runs behind it.
                val dialog = progressDialog
                dialog?.dismiss();

                if (share) {
                    // Shares the same joined path the Post recorded.
                    FileUtils.shareFile(callback.activity, "$directory$fileName")
                } else {
                    // localPaths holds the single path added above, so the loop runs once.
                    val downloads = post.localPaths

                    try {
                        if (downloads != null) {
                            val downloadSize = downloads.size
                            var contentValues: ContentValues
                            for (i in 0 until downloadSize) {
                                val downloadPath = downloads[i]
                                // mkdir creates only the last level of AppConstants.gramzyPath; it
                                // returns false without throwing if a parent is missing.
                                if (!File(AppConstants.gramzyPath).exists()) {
                                    File(AppConstants.gramzyPath).mkdir()
                                }
                                FileUtils.getDownloadPath(activity)
                                val media = File(downloadPath)
                                // The full local path goes in as the file name, so DISPLAY_NAME
                                // receives the path and the ".jpg" test runs on the path.
                                contentValues = buildContentValues(media, downloadPath, activity)

                                // The ".jpg" suffix chooses the image table; every other path goes
                                // to the video table.
                                if (downloadPath.endsWith(".jpg")) {
                                    activity.contentResolver.insert(
                                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                        contentValues
                                    )
                                } else {
                                    activity.contentResolver.insert(
                                        MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                                        contentValues
                                    )
                                }
                            }
                        }
                    } catch (ex: Exception) {
                        ex.printStackTrace()
                    }
                }
                // Shown after both sharing and saving, even when the MediaStore insert threw.
                Toast.makeText(activity, "View in Downloads", Toast.LENGTH_LONG).show()
            }
        }
    }
}
