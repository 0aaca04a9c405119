/*
 * Shows one story item full-screen and lets the user save or share it. onCreate reads the item
 * from the arguments, and onViewCreated binds the views and the two click handlers. Each onResume
 * then loads an image through Glide, a video into the VideoView, or, when no item was passed, a
 * native ad into the ad container. That resume step writes currentUrl, which the download and
 * share handlers read later, so a click acts on whatever onResume last loaded. downloadMedia
 * fetches that URL with PRDownloader. Then, on the UI thread, it records a Post in the Room
 * database, bumps a download counter, dismisses the loading dialog, and either shares the file or
 * registers it with MediaStore.
 */
package app.ui2

import android.app.Activity
import android.content.ContentValues
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.provider.MediaStore
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.Toast
import android.widget.VideoView
import androidx.appcompat.widget.AppCompatImageView
import androidx.cardview.widget.CardView
import androidx.fragment.app.Fragment
import androidx.room.Room
import app.downloads.PrefsStore
import app.media.caption.StoryItem
import app.ui.AppConstants
import app.ui.AppEvent
import app.utils.FileUtils
import com.bumptech.glide.Glide
import com.downloader.Error
import com.downloader.OnDownloadListener
import com.downloader.OnProgressListener
import com.downloader.OnStartOrResumeListener
import com.downloader.PRDownloader
import com.downloader.Progress
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.InterstitialAd
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.formats.NativeAdOptions
import com.google.android.gms.ads.formats.UnifiedNativeAd
import com.google.android.gms.ads.formats.UnifiedNativeAdView
import com.brivovel.quicksave.HomeStoryActivity
import com.brivovel.quicksave.R
import com.brivovel.quicksave.database.FilesDb
import com.brivovel.quicksave.database.Post
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class StoryMediaFragment : Fragment() {

    /**
     * Null when the fragment got no arguments or no "param1" entry; onResume then shows a native
     * ad instead of media.
     */
    private var story: StoryItem? = null

    private var imageView: AppCompatImageView? = null
    private var videoView: VideoView? = null
    private var progressBar: ProgressBar? = null
    private var adContainer: LinearLayout? = null
    private var adLoader: AdLoader? = null
    private var nativeAd: UnifiedNativeAd? = null
    private var downloadCard: CardView? = null
    private var shareCard: CardView? = null
    /**
     * Created by showLoadingDialog. The progress listener and both download outcomes reach it
     * through safe calls, so they skip it if no dialog was shown.
     */
    private var loadingDialog: AdDialogFragment? = null
    /**
     * Assigned only when the download counter reaches a multiple of three, so reading it before
     * then throws, as with any lateinit property.
     */
    lateinit var interstitialAd: InterstitialAd
    /**
     * Set in onResume to the first video source, or to the first display source when there is no
     * video. It stays empty if no story item was given.
     */
    private var currentUrl = ""
    /**
     * Overwritten at the start of each downloadMedia call and read again by buildContentValues as
     * DATE_ADDED, so it always holds the time of the latest download.
     */
    private var fileTimestamp = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            // The cast is to a nullable type, so a missing entry leaves story null instead of
            // throwing.
            story = it.getSerializable("param1") as StoryItem?
        }
    }

    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_media, container, false)
    }

    /**
     * Playback stops here and again in onStop. onResume sets the path and calls start again, so
     * coming back to the fragment plays the video from the beginning.
     */
    override fun onPause() {
        videoView?.stopPlayback()
        super.onPause()
    }

    override fun onResume() {
        if (context != null) {
            try {
                val story = story
                if (story != null) {
                    // A story with no video sources is treated as an image. Otherwise only the
                    // first video source is used.
                    if (story.video_resources.isNullOrEmpty()) {
                        // Only the first display resource is shown. If it or its src is null, the
                        // double-bang throws, the catch below prints the trace, and the views keep
                        // their previous state.
                        currentUrl = story.display_resources?.get(0)?.src!!
                        videoView?.visibility = View.GONE
                        adContainer?.visibility = View.GONE
                        imageView?.visibility = View.VISIBLE
                        val glide = Glide.with(requireActivity())
                        // Both callbacks return true, which tells Glide the event is handled and
                        // it must not touch the target itself. On success the drawable is set by
                        // hand right after the progress bar is hidden. On failure nothing is shown
                        // and the progress bar stays visible.
                        glide.load(currentUrl).listener(object : RequestListener<Drawable> {
                            override fun onLoadFailed(
                                    e: GlideException?,
                                    model: Any?,
                                    target: Target<Drawable>?,
                                    isFirstResource: Boolean
                            ): Boolean {
                                return true
                            }

                            override fun onResourceReady(
                                    resource: Drawable?,
                                    model: Any?,
                                    target: Target<Drawable>?,
                                    dataSource: DataSource?,
                                    isFirstResource: Boolean
                            ): Boolean {
                                progressBar?.visibility = View.GONE
                                imageView?.setImageDrawable(resource)
                                return true
                            }
                        }).into(imageView!!)
                    } else {
                        currentUrl = story.video_resources?.get(0)?.src!!
                        videoView?.visibility = View.VISIBLE
                        imageView?.visibility = View.GONE
                        adContainer?.visibility = View.GONE

                        videoView?.setVideoPath(currentUrl)
                        // The progress bar is hidden only once the player reports it is prepared;
                        // the empty completion listener leaves the last frame on screen.
                        videoView?.setOnPreparedListener {
                            progressBar?.visibility = View.GONE
                        }
                        videoView?.setOnCompletionListener { }
                        videoView?.start()
                    }
                } else {
                    // With no story item, the ad container is made visible and takes the place of
                    // the media.
                    adContainer?.visibility = View.VISIBLE
                    videoView?.visibility = View.GONE
                    videoView?.visibility = View.GONE

                    val adUnitId: String = getString(R.string.feature_native)

                    val builder = AdLoader.Builder(requireActivity(), adUnitId)
                    // The loaded ad is kept in the nativeAd field because onAdLoaded receives no
                    // ad argument and reads it from there.
                    builder.forUnifiedNativeAd { unifiedNativeAd -> nativeAd = unifiedNativeAd }

                    builder.withAdListener(object : AdListener() {
                        override fun onAdFailedToLoad(adError: LoadAdError) {
                            Log.e("Ad Load Failed", adError.message)
                        }

                        override fun onAdLoaded() {
                            progressBar?.visibility = View.GONE
                            // The full-screen ad layout is inflated and filled from the ad, then
                            // replaces whatever the container held from an earlier resume.
                            if (nativeAd != null) {
                                val content = View.inflate(requireActivity(),
                                        R.layout.full_screen_ad_view, null) as UnifiedNativeAdView

                                val nativeAd: UnifiedNativeAd = nativeAd!!

                                FileUtils.populateUnifiedNativeAdView(nativeAd, content)

                                adContainer?.removeAllViews()
                                adContainer?.addView(content)
                            }
                        }
                    })
                    builder.withNativeAdOptions(NativeAdOptions.Builder().build())
                    val adLoader = builder.build()
                    // A new loader and a new request are made on every resume that has no story
                    // item; the field holds the latest one.
                    this.adLoader = adLoader

                    adLoader?.loadAd(AdRequest.Builder().build())

                }
            } catch (e: Exception) {
                e.printStackTrace()
            }


        }
        super.onResume()
    }

    override fun onStop() {
        videoView?.stopPlayback()
        super.onStop()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        imageView = view.findViewById(R.id.ivStory)
        videoView = view.findViewById(R.id.videoView)
        progressBar = view.findViewById(R.id.pbLoading)
        adContainer = view.findViewById(R.id.llAdView)
        downloadCard = view.findViewById(R.id.cvDownload)
        shareCard = view.findViewById(R.id.cvShare)
        // The click shows the non-cancelable dialog first and starts the download 500 ms later on
        // the main looper. The share card does the same but passes true, so the file goes to the
        // share folder and is shared instead of registered with MediaStore.
        downloadCard?.setOnClickListener {
            showLoadingDialog(this)
            Handler(Looper.getMainLooper())
                    .postDelayed(
                            {
                                downloadMedia(currentUrl, false)
                            }, 500)
        }
        shareCard?.setOnClickListener {
            showLoadingDialog(this)
            Handler(Looper.getMainLooper())
                    .postDelayed(
                            {
                                downloadMedia(currentUrl, true)
                            }, 500)
        }
    }

    fun downloadMedia(path: String, share: Boolean) {
        // The name has second resolution, so two downloads started within the same second get the
        // same file name.
        fileTimestamp = SimpleDateFormat("yyyyMMdd_HHmmss", Locale.ENGLISH).format(Date())
        try {
            val fileName: String
            // The file name is the timestamp plus ".mp4" or ".jpg". Any path not ending in ".mp4"
            // before its query string is saved as ".jpg".
            fileName = if (path.substringBefore('?').endsWith(".mp4")) {
                "$fileTimestamp.mp4"
            } else {
                "$fileTimestamp.jpg"
            }
            // Sharing and saving use different folders, and storageLocation is captured by the
            // save step below to rebuild the local path.
            val storageLocation = if (share) {
                FileUtils.getShareFolder(requireActivity())
            } else {
                FileUtils.getDownloadPath(requireActivity())
            }
            // The local path stored later is storageLocation concatenated with fileName; no
            // separator is added in this class.
            val downloader = PRDownloader.download(path, storageLocation,
                    fileName)
            val downloadTask = downloader.build()
            downloadTask.setOnStartOrResumeListener(object : OnStartOrResumeListener {
                override fun onStartOrResume() {
                    requireActivity().runOnUiThread {}
                }
            })
            downloadTask.setOnProgressListener(object : OnProgressListener {
                override fun onProgress(progress: Progress) {
                    loadingDialog?.run {
                        // Integer arithmetic, so the result is truncated: currentBytes = 30 and
                        // totalBytes = 120 give 3000 / 120 = 25.
                        setPercentage((progress.currentBytes * 100 / progress.totalBytes).toInt())
                    }
                }
            })
            downloadTask.start(object : OnDownloadListener {
                override fun onDownloadComplete() {
                    try {
                        // Saving runs on the UI thread because it shows toasts, dismisses the
                        // dialog and calls into the activity. The database is built with
                        // allowMainThreadQueries, so its queries may run there.
                        requireActivity().runOnUiThread(SaveDownloadRunnable(this))
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }

                // A failure ends the download: the dialog is dismissed and a toast says so.
                override fun onError(error: Error) {
                    try {
                        loadingDialog?.run { dismiss() }
                        Toast.makeText(requireActivity(),
                                getString(R.string.failed_to_download), Toast.LENGTH_SHORT).show()
                    } catch (ignored: java.lang.Exception) {
                    }
                }

                // Checks for an earlier save of the same URL, stores the new Post, updates the
                // download counter, then finishes by sharing or by registering the file. The
                // duplicate check has to run before the insert, or every URL would look already
                // saved.
                inner class SaveDownloadRunnable(private val callback: OnDownloadListener) : Runnable {
                    override fun run() {
                        val context = requireActivity()
                        // The shared database is built on first use. Later saves reuse
                        // FilesDb.instance.
                        if (FilesDb.instance == null) {
                            synchronized(FilesDb::class) {
                                FilesDb.instance = Room.databaseBuilder(context.applicationContext,
                                        FilesDb::class.java, "quicksave-files.db")
                                        .allowMainThreadQueries()
                                        .build()
                            }
                        }
                        val filesDb = FilesDb.instance
                        val postsStore = filesDb?.postDao()
                        val posts = if (filesDb != null && postsStore != null) {
                            postsStore.getAll()
                        } else {
                            null
                        }
                        // The list holds every stored postUrl from before this download. The first
                        // save of a URL sends the POSTS_DOWNLOADED leaderboard event, and any
                        // later save of it only shows a toast.
                        val postUrls = ArrayList<String?>()
                        for (pmPost in posts as ArrayList<Post>) {
                            postUrls.add(pmPost.postUrl)
                        }
                        if (postUrls.contains(path)) {
                            Toast.makeText(requireActivity(),
                                    getString(R.string.score_not_given), Toast.LENGTH_SHORT).show()
                        } else {
                            (requireActivity() as HomeStoryActivity).updateLeaderboardScore(AppEvent.POSTS_DOWNLOADED, "")
                        }
                        // The record is inserted whether or not the URL was already present. The
                        // source URL fills the post URL, the thumbnail and the single media URL,
                        // next to the one local path.
                        val out = Post()
                        out.postUrl= path
                        out.postThumbnail = path
                        out.mediaUrls.add(path)
                        out.localPaths.add(storageLocation + fileName)
                        val context1 = requireActivity()
                        if (FilesDb.instance == null) {
                            synchronized(FilesDb::class) {
                                FilesDb.instance = Room.databaseBuilder(context1.applicationContext,
                                        FilesDb::class.java, "quicksave-files.db")
                                        .allowMainThreadQueries()
                                        .build()
                            }
                        }
                        val filesDb1 = FilesDb.instance
                        val postsStore1 = filesDb1?.postDao()
                        postsStore1?.insert(out)

                        // Every third download shows an interstitial ad
                        try {
                            if (PrefsStore.instance == null) {
                                synchronized(PrefsStore::class.java) {
                                    if (PrefsStore.instance == null) {
                                        PrefsStore.instance = PrefsStore()
                                    }
                                }
                            }
                            // For example, if getInt returns 5, downloadCount becomes 6, 6 % 3 is
                            // 0 and an interstitial is requested. At 7 and 8 no ad is requested.
                            var downloadCount = PrefsStore.instance!!.getInt("DOWNLOAD_COUNT")+1
                            if (PrefsStore.instance == null) {
                                synchronized(PrefsStore::class.java) {
                                    if (PrefsStore.instance == null) {
                                        PrefsStore.instance = PrefsStore()
                                    }
                                }
                            }
                            PrefsStore.instance!!.putInt("DOWNLOAD_COUNT", downloadCount)
                            if (downloadCount % 3 == 0) {
                                interstitialAd = InterstitialAd(requireActivity())
                                interstitialAd.run {
                                    // The ad unit is set before loadAd, and the listener is
                                    // attached after the load has been started.
                                    adUnitId = getString(R.string.download_interstitial)
                                    loadAd(AdRequest.Builder().build())
                                    adListener = InterstitialAdListener(this@StoryMediaFragment)
                                }
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                        // The dialog closes before the share sheet or the MediaStore insert, so it
                        // does not stay over the result.
                        loadingDialog?.run { dismiss() }
                        if (share) {
                            FileUtils.shareFile(requireActivity(), storageLocation + fileName)
                        } else {
                            try {
                                // Each path in the post's localPaths is registered with
                                // MediaStore. The folder at AppConstants.gramzyPath is created
                                // first if it does not exist.
                                for (result in out.localPaths) {
                                    if (!File(AppConstants.gramzyPath).exists()) {
                                        File(AppConstants.gramzyPath).mkdir()
                                    }
                                    FileUtils.getDownloadPath(requireActivity())
                                    val values = buildContentValues(File(result), result, requireActivity())
                                    // The MediaStore table follows the extension: ".jpg" goes to
                                    // Images, anything else to Video. downloadMedia only produces
                                    // ".jpg" and ".mp4" names.
                                    if (result.endsWith(".jpg")) {
                                        requireActivity().contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values)
                                    } else {
                                        requireActivity().contentResolver.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values)
                                    }
                                }
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                        }
                        // The toast appears after both the share and the save branch, and also
                        // when registering the file threw inside its own catch.
                        Toast.makeText(requireActivity(),
                                "View in Downloads",Toast.LENGTH_LONG).show()
                    }

                }
            })
        } catch (e: Exception) {
            // Any exception while building or starting the download shows an error toast. The
            // inner catch covers the fragment being detached, where requireActivity throws.
            try {
                Toast.makeText(requireActivity(),
                        getString(R.string.error_downlaoding_file), Toast.LENGTH_SHORT).show()
            } catch (ignored: Exception) {
            }
        }
    }

    /**
     * Builds the MediaStore row for a saved file, using image columns for ".jpg" paths and video
     * columns otherwise. DISPLAY_NAME receives the full path, and DATE_ADDED receives the
     * timestamp string from the latest downloadMedia call. BUCKET_ID is the hash code of the
     * lowercased full path, and BUCKET_DISPLAY_NAME is the lowercased file name. "_data" points
     * the row at the file's absolute path, and the size is read from the file at call time.
     */
    private fun buildContentValues(file: File, path: String, activity: Activity): ContentValues {
        var values: ContentValues
        if (path.endsWith(".jpg")) {
            Log.e("TAG", "onPostExecute: IMG")
            values = ContentValues()
            values.put(MediaStore.Images.Media.TITLE, activity.getString(R.string.app_name))
            values.put(MediaStore.Images.Media.DISPLAY_NAME, path)
            values.put(MediaStore.Images.Media.DESCRIPTION, "")
            values.put(MediaStore.Images.Media.DATE_ADDED, fileTimestamp)
            values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpg")
            values.put(MediaStore.Images.ImageColumns.ORIENTATION, 0)
            values.put(MediaStore.Images.ImageColumns.BUCKET_ID, file.toString().lowercase(Locale.getDefault()).hashCode())
            values.put(MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME, file.name.lowercase(Locale.getDefault()))
            values.put("_size", file.length())
            values.put("_data", file.absolutePath)
        } else {
            values = ContentValues()
            values.put(MediaStore.Video.Media.TITLE, activity.getString(R.string.app_name))
            values.put(MediaStore.Video.Media.DISPLAY_NAME, path)
            values.put(MediaStore.Video.Media.DESCRIPTION, "")
            values.put(MediaStore.Images.Media.DATE_ADDED, fileTimestamp)
            values.put(MediaStore.Video.Media.MIME_TYPE, "video/mp4")
            values.put(MediaStore.Video.VideoColumns.BUCKET_ID, file.toString().lowercase(Locale.getDefault()).hashCode())
            values.put(MediaStore.Video.Media.BUCKET_DISPLAY_NAME, file.name.lowercase(Locale.getDefault()))
            values.put(MediaStore.Video.Media.SIZE, file.length())
            values.put("_data", file.absolutePath)
        }
        return values
    }

    companion object {

        /**
         * The dialog is not cancelable, so back presses and outside taps leave it open. In this
         * class it is dismissed after a save or a failed download.
         */
        fun showLoadingDialog(fragment: StoryMediaFragment) {
            // Each call makes a new dialog and overwrites the fragment's reference, so the
            // download callbacks act on the most recent one.
            fragment.loadingDialog = AdDialogFragment.newInstance(HomeActivityNoOpListener())
            fragment.loadingDialog?.isCancelable = false
            fragment.loadingDialog?.show(fragment.parentFragmentManager, fragment.loadingDialog?.tag)
            // statusText is reached through a safe call, so the text is set only if it is already
            // non-null right after show is called.
            fragment.loadingDialog?.statusText?.text = "Preparing File"
        }
    }
}
