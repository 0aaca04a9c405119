/*
 * Pages full-screen through the .jpg files of one folder and lets each be shared, deleted or
 * moved, depending on how the screen was opened. onCreate picks the folder and a MediaAction from
 * the "isHidden" and "isWhatsapp" extras, lists and sorts the file names into imagePaths, and
 * hands that list to BigImageAdapter together with itemListener. imagePaths is shared state: the
 * delete and unlock paths remove an index from it and notify the adapter, keeping list and screen
 * aligned. Locking takes two steps: onItemLock stores currentPath and starts PinActivity, and
 * onActivityResult moves that file once the PIN screen returns RESULT_OK.
 */
package com.brivovel.quicksave

import app.ads.InterstitialHelper
import app.ads.listener.InterstitialListener
import android.app.Activity
import android.content.ContentValues
import android.content.Intent
import android.graphics.PorterDuff
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.provider.MediaStore
import android.view.View
import android.widget.RelativeLayout
import android.widget.Toast
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ui.ActionCallback
import app.ui.AppConstants
import app.ui.AppEvent
import app.ui.BaseActivity
import app.ui.MediaAction
import app.ui.adapter.BigImageAdapter
import app.ui2.DeleteConfirmDialog
import app.ui2.LockDialogFragment
import app.ui2.UnlockDialog
import app.downloads.PrefsStore
import com.google.android.gms.ads.InterstitialAd
import app.utils.FileUtils
import androidx.recyclerview.widget.PagerSnapHelper
import www.sanju.zoomrecyclerlayout.ZoomRecyclerLayout
import java.io.File
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class ViewImageActivity : BaseActivity() {
    private var imageRecycler: RecyclerView? = null
    private lateinit var layoutManager: LinearLayoutManager
    private var backImage: AppCompatImageView? = null
    private var moveImage: AppCompatImageView? = null
    private var imageAdapter: BigImageAdapter? = null
    private var imageFiles: ArrayList<File> = ArrayList<File>()
    private var imagePaths: ArrayList<String> = ArrayList<String>()
    /**
     * Only a default; every branch in onCreate overwrites it before the adapter is built.
     */
    private var mode: MediaAction = MediaAction.LOCK
    /**
     * Set by onItemLock before PinActivity starts and read by onActivityResult when it returns, so
     * it names the file the PIN confirmation applies to.
     */
    private var currentPath: String = ""
    private var exitDialog: DeleteConfirmDialog? = null
    private var rootLayout: RelativeLayout? = null
    private var toolbarLayout: RelativeLayout? = null
    private var typeText: AppCompatTextView? = null
    /**
     * Both ad objects are requested in onCreate and requested again right after one is shown, so a
     * later qualifying download has a fresh ad.
     */
    var adMobInterstitial: InterstitialAd? = null
    var fbInterstitial: com.facebook.ads.InterstitialAd? = null
    /**
     * Receives per-item actions from BigImageAdapter; pos is the item's index in imagePaths and
     * path its full file path.
     */
    val itemListener: ViewImageActivity.ItemActionListener =
        object : ViewImageActivity.ItemActionListener {
            override fun onItemShare(pos: Int, path: String) {
                FileUtils.shareFile(this@ViewImageActivity, path)
            }

            override fun onItemWhatsAppShare(pos: Int, path: String) {
                FileUtils.shareToWhatsApp(this@ViewImageActivity, path)
            }

            // Nothing is removed until the user confirms in the dialog.
            override fun onItemDelete(pos: Int, path: String) {
                try {
                    exitDialog = DeleteConfirmDialog().apply {
                        arguments = Bundle()
                        listener = object : HomeActivity.AppExitDialogListener {
                            override fun onExitConfirmed() {
                                // After the delete, the same index is removed from imagePaths and
                                // the adapter is told of that single removal, so later items shift
                                // down by one; with 3 paths and pos 1, the former index 2 becomes
                                // 1.
                                FileUtils.deleteFile(this@ViewImageActivity, path)
                                imagePaths.removeAt(pos)
                                if (imageAdapter != null) {
                                    imageAdapter!!.images = imagePaths
                                }
                                imageAdapter?.notifyItemRemoved(pos)
                                // Deleting the last image leaves nothing to page through, so the
                                // screen closes.
                                if (imagePaths.size == 0) {
                                    finish()
                                }
                            }

                            override fun onExitCancelled() {}
                        }
                    }
                    exitDialog?.show(supportFragmentManager, exitDialog!!.tag)
                } catch (e: Exception) {
                    // A failure creating or showing the dialog is only logged, and the file stays
                    // in place.
                    e.printStackTrace()
                }
            }

            // Chooses the action from the launch extras: "isWhatsapp" copies the file, "isHidden"
            // moves it back to the download folder, and otherwise a PIN is requested first.
            override fun onItemLock(position: Int, path: String) {
                currentPath = path
                if (intent.getBooleanExtra("isWhatsapp", false)) {
                    runOnUiThread {
                        if (PrefsStore.instance == null) {
                            synchronized(PrefsStore::class.java) {
                                if (PrefsStore.instance == null) {
                                    PrefsStore.instance = PrefsStore(null)
                                }
                            }
                        }
                        // The counter is increased and saved on every download, and an ad is
                        // considered only when the new count is even: a stored 3 becomes 4 and
                        // qualifies, while 4 becomes 5 and does not.
                        var downloadCount =
                            PrefsStore.instance!!.getInt("DOWNLOAD_COUNT") + 1
                        if (PrefsStore.instance == null) {
                            synchronized(PrefsStore::class.java) {
                                if (PrefsStore.instance == null) {
                                    PrefsStore.instance = PrefsStore(null)
                                }
                            }
                        }
                        PrefsStore.instance!!.putInt("DOWNLOAD_COUNT", downloadCount)
                        // Ads also need AppConstants.currentUserName to equal the string "false"
                        // and cacheMap to be non-empty; its "DOWNLOAD" value picks the ad object,
                        // and any value other than "GOOGLE" or "FB" shows nothing.
                        if (downloadCount % 2 == 0 && AppConstants.currentUserName == "false" && !AppConstants.cacheMap.isEmpty()) {
                            if (AppConstants.cacheMap.get(
                                    "DOWNLOAD"
                                ) == "GOOGLE"
                            ) {
                                // Shown only once the ad has finished loading; right after
                                // showing, a new one is requested for the next qualifying
                                // download.
                                if (adMobInterstitial != null && adMobInterstitial!!.isLoaded) {
                                    adMobInterstitial?.show()
                                    loadAdMobInterstitial()
                                }
                            } else if (AppConstants.cacheMap.get(
                                    "DOWNLOAD"
                                ) == "FB"
                            ) {
                                if (fbInterstitial != null && fbInterstitial!!.isAdLoaded) {
                                    fbInterstitial?.show()
                                    loadFbInterstitial()
                                }
                            }
                        }
                    }
                    try {
                        val fileName = path.split("/").last()
                        // The copy is named from the current time as yyyyMMdd_HHmmss plus .jpg, so
                        // the source name is not reused and two copies within the same second get
                        // the same name.
                        val copyPath =
                            FileUtils.getDownloadPath(this@ViewImageActivity) + SimpleDateFormat("yyyyMMdd_HHmmss", Locale.ENGLISH).format(Date()) + ".jpg"
                        FileUtils.copyFile(path,
                            copyPath,
                            object : ActionCallback {
                                // Passed to FileUtils.copyFile as the ActionCallback; it reports
                                // the download event, registers the copy with MediaStore and shows
                                // the confirmation toast.
                                override fun execute() {
                                    updateLeaderboardScore(
                                        AppEvent.WHATSAPP_STATUS_DOWNLOADED,
                                        ""
                                    )

                                    try
                                    {
                                        val file = File(AppConstants.gramzyPath)
                                        if (!file.exists()) {
                                            file.mkdir()
                                        }
                                        var result =
                                            buildContentValues(
                                                File(
                                                    copyPath
                                                ), copyPath,
                                                this@ViewImageActivity
                                            )

                                        // copyPath is always built with a .jpg suffix above, so
                                        // this branch inserts into the image collection.
                                        if (copyPath.endsWith(".jpg")) {
                                            contentResolver.insert(
                                                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, result
                                            )
                                        } else {
                                            contentResolver.insert(
                                                MediaStore.Video.Media.EXTERNAL_CONTENT_URI, result
                                            )
                                        }
                                    }
                                    catch (e:Exception)
                                    {
                                        // A failed MediaStore insert is only logged; the toast
                                        // below still appears.
                                        e.printStackTrace()
                                    }
                                    Toast.makeText(
                                        this@ViewImageActivity,
                                        getString(R.string.status_downlaoded),
                                        Toast.LENGTH_SHORT
                                    ).show()
                                }

                            })
                    } catch (e: IOException) {
                        e.printStackTrace()
                    }
                } else if (intent.getBooleanExtra("isHidden", false)) {
                    val fileName = path.split("/").last()
                    val dialogFragment = UnlockDialog()
                    dialogFragment.arguments = Bundle()
                    dialogFragment.show(supportFragmentManager, dialogFragment.tag)
                    // The UnlockDialog stays up for 1.5 seconds before the move starts;
                    // dismissAllowingStateLoss avoids the exception a plain dismiss throws if the
                    // activity state was saved during the wait.
                    Handler(Looper.getMainLooper()).postDelayed({
                        dialogFragment.dismissAllowingStateLoss()
                        // The file keeps its name and goes into the download folder.
                        FileUtils.moveFile(this@ViewImageActivity,
                            path,
                            FileUtils.getDownloadPath(this@ViewImageActivity) + fileName,
                            object : ActionCallback {
                                override fun execute() {
                                    // The moved file leaves this hidden list.
                                    imagePaths.removeAt(position)
                                    imageAdapter?.images = imagePaths
                                    imageAdapter?.notifyItemRemoved(position)
                                    Toast.makeText(
                                        this@ViewImageActivity,
                                        getString(R.string.file_unlocked),
                                        Toast.LENGTH_SHORT
                                    ).show()
                                }
                            })
                    }, 1500)
                } else {
                    // Request code 200 is the one onActivityResult checks; the "RETURN" and "pos"
                    // extras are passed to PinActivity unchanged.
                    val intent = Intent(this@ViewImageActivity, PinActivity::class.java)
                    intent.putExtra("RETURN", "RETURN")
                    intent.putExtra("pos", 0)
                    startActivityForResult(intent, 200)
                }
            }
        }

    /**
     * Builds the MediaStore row for a copied file, choosing the image or video MIME type by
     * whether filePath ends with .jpg; copyPath supplies the size, name and absolute path that are
     * recorded.
     */
    fun buildContentValues(
        copyPath: File,
        filePath: String,
        activity: Activity
    ): ContentValues {
        return if (filePath.endsWith(".jpg")) {
            val values = ContentValues()
            values.put(MediaStore.Images.Media.TITLE, activity.getString(R.string.app_name))
            values.put(MediaStore.Images.Media.DESCRIPTION, "")
            values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpg")
            values.put(MediaStore.Images.ImageColumns.ORIENTATION, 0)
            // The bucket id is the hash of the lower-cased full path, so two paths that differ
            // only in letter case share an id.
            val bucketId = copyPath.toString().lowercase(Locale.getDefault()).hashCode()
            values.put(MediaStore.Images.ImageColumns.BUCKET_ID, bucketId)
            values.put(
                MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME,
                copyPath.name.lowercase(Locale.getDefault())
            )
            // Read from disk at this moment, so the copy must already exist; File.length gives 0
            // for a missing file.
            values.put(MediaStore.Images.Media.SIZE, copyPath.length())
            values.put(MediaStore.Images.ImageColumns.DATA, copyPath.absolutePath)
            return values
        } else {
            val values = ContentValues()
            values.put(MediaStore.Images.Media.TITLE, activity.getString(R.string.app_name))
            values.put(MediaStore.Images.Media.DESCRIPTION, "")
            values.put(MediaStore.Images.Media.MIME_TYPE, "video/mp4")
            values.put(
                MediaStore.Images.ImageColumns.BUCKET_ID,
                copyPath.toString().lowercase(Locale.getDefault()).hashCode()
            )
            values.put(
                MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME,
                copyPath.name.lowercase(Locale.getDefault())
            )
            values.put(MediaStore.Images.Media.SIZE, copyPath.length())
            values.put(MediaStore.Images.ImageColumns.DATA, copyPath.absolutePath)
            return values
        }
    }

    /**
     * Required by InterstitialHelper. The events are ignored; readiness is checked on the ad
     * object when it is about to be shown.
     */
    class FbAdCallback : InterstitialListener {
        override fun onAdFailedToLoad() {
        }

        override fun onAdClosed() {
        }
    }

    /**
     * Passed to InterstitialHelper.loadGoogleInterstitial; both events are left empty, as in
     * FbAdCallback.
     */
    class AdMobCallback : InterstitialListener {
        override fun onAdFailedToLoad() {
        }

        override fun onAdClosed() {
        }
    }

    /**
     * Replaces fbInterstitial with a newly requested ad only when AppConstants.currentUserName is
     * the string "false"; otherwise the previous value stays.
     */
    private fun loadFbInterstitial() {
        // Load the interstitial.
        if (AppConstants.currentUserName == "false") {
            fbInterstitial = InterstitialHelper.loadFbInterstitial(
                getString(R.string.download_interstitial),
                this,
                ViewImageActivity.FbAdCallback()
            )
        }
    }

    /**
     * Same gate as loadFbInterstitial; the returned object is stored so onItemLock can check
     * isLoaded before showing it.
     */
    private fun loadAdMobInterstitial() {
        // Load the interstitial.
        if (AppConstants.currentUserName == "false") {
            adMobInterstitial = InterstitialHelper.loadGoogleInterstitial(
                getString(R.string.download_interstitial),
                this,
                ViewImageActivity.AdMobCallback()
            )
        }
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // PIN confirmed: move the current file into the hidden folder
        if (resultCode == Activity.RESULT_OK && requestCode == 200) {
            // currentPath was set by onItemLock before PinActivity started; only its last path
            // segment is kept, as the name inside the hidden folder.
            val fileName = currentPath.split("/").last()
            val dialogFragment = LockDialogFragment()
            dialogFragment.arguments = Bundle()
            dialogFragment.show(supportFragmentManager, dialogFragment.tag)
            // After LockDialogFragment has shown for 2 seconds, the file moves to the hidden
            // folder under the same name; the callback then opens ViewFilesActivity and closes
            // this screen.
            Handler(Looper.getMainLooper()).postDelayed({
                dialogFragment.dismissAllowingStateLoss()
                FileUtils.moveFile(this@ViewImageActivity,
                    currentPath,
                    FileUtils.getHiddenPath(this@ViewImageActivity) + fileName,
                    object : ActionCallback {
                        override fun execute() {
                            startActivity(
                                Intent(
                                    this@ViewImageActivity,
                                    ViewFilesActivity::class.java
                                )
                            )
                            finish()
                        }
                    })
            }, 2000)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_view_image)
        // Ads are requested first, giving them time to load before the first download.
        loadAdMobInterstitial()
        loadFbInterstitial()
        backImage = findViewById<AppCompatImageView>(R.id.ivBack)
        moveImage = findViewById<AppCompatImageView>(R.id.ivMove)
        backImage?.setOnClickListener(View.OnClickListener { onBackPressedDispatcher.onBackPressed() })
        var folder: String = ""
        // "isHidden" is checked before "isWhatsapp"; the branch taken fixes the folder, the move
        // icon and the mode passed to the adapter.
        if (intent.getBooleanExtra("isHidden", false)) {
            folder = FileUtils.getHiddenPath(this)
            moveImage?.setImageResource(R.drawable.ic_unlocked_padlock)
            mode = MediaAction.UNLOCK
        } else if (intent.getBooleanExtra("isWhatsapp", false)) {
            mode = MediaAction.DOWNLOAD
            moveImage?.setImageResource(R.drawable.ic_download_arrow)
            folder = FileUtils.getWhatsAppPath(this)
        } else {
            mode = MediaAction.LOCK
            folder = FileUtils.getDownloadPath(this)
        }
        val directory = File(folder)
        try {
            val files = directory.list()
            // directory.list() returns bare names, or null if the folder is missing or unreadable;
            // the !! then throws, the catch below logs it and the screen shows an empty list.
            // Names containing ".jpg" anywhere are kept.
            for (fileName in files!!) {
                if (fileName.contains(".jpg")) {
                    // The File is built from the bare name, so its name and toString equal the
                    // listing entry, which the sort and the path join below use.
                    val imageFile = File(fileName)
                    imageFiles.add(imageFile)
                }
            }
            if (imageFiles.size > 1) {
                // FileNameComparator sorts names in reverse, so names in the yyyyMMdd_HHmmss form
                // used for downloads here come newest first.
                imageFiles.sortWith(FileNameComparator())
            }
            for (imageFile in imageFiles) {
                // Joins folder and name with a slash: folder "/x" and name "a.jpg" give
                // "/x/a.jpg".
                imagePaths.add("$folder/$imageFile")
            }
        } catch (ignored: Exception) {
            ignored.printStackTrace()
        }

        imageRecycler = findViewById<RecyclerView>(R.id.rvImages)
        // PagerSnapHelper makes each fling stop on exactly one image, giving page-by-page swiping
        // in the horizontal list.
        val snapHelper = PagerSnapHelper()
        snapHelper.attachToRecyclerView(imageRecycler)
        layoutManager = ZoomRecyclerLayout(this).also {
            it.orientation = RecyclerView.HORIZONTAL
        }
        imageRecycler?.layoutManager = layoutManager
        // The adapter gets the same imagePaths list that itemListener later edits.
        imageAdapter = BigImageAdapter(imagePaths, itemListener, mode)
        imageRecycler?.adapter = imageAdapter
        // Starts at the index from the "position" extra, or the first image when the extra is
        // missing.
        imageRecycler?.scrollToPosition(intent.getIntExtra("position", 0))

        rootLayout = findViewById<RelativeLayout>(R.id.root)
        typeText = findViewById(R.id.tvType)
        toolbarLayout = findViewById(R.id.rlToolbar)
    }

    /**
     * Reapplies the theme on each resume with the same PrefsStore setup and dark-by-default flag
     * as onCreate's sibling screens; the views are reached with safe calls, so a view missing from
     * the layout is skipped.
     */
    override fun onResume() {
        super.onResume()
        if (PrefsStore.instance == null) {
            synchronized(PrefsStore::class.java) {
                if (PrefsStore.instance == null) {
                    PrefsStore.instance = PrefsStore(null)
                }
            }
        }
        val isDarkModeOn =
            PrefsStore.instance!!.getBooleanOrDefault("IS_DARK_MODE_ON", true)
        if (isDarkModeOn) {
            rootLayout?.setBackgroundColor(ContextCompat.getColor(this, R.color.darkBg))
            toolbarLayout?.setBackgroundColor(ContextCompat.getColor(this, R.color.darkBg))
            typeText?.setTextColor(ContextCompat.getColor(this, R.color.white))
            backImage?.setColorFilter(
                ContextCompat.getColor(this, android.R.color.white),
                PorterDuff.Mode.SRC_IN
            )
        } else {
            rootLayout?.setBackgroundColor(ContextCompat.getColor(this, R.color.white))
            toolbarLayout?.setBackgroundColor(ContextCompat.getColor(this, R.color.white))
            typeText?.setTextColor(ContextCompat.getColor(this, android.R.color.black))
            backImage?.setColorFilter(
                ContextCompat.getColor(this, android.R.color.black),
                PorterDuff.Mode.SRC_IN
            )
        }
    }

    /**
     * Orders by name descending, since compareValues(f2.name, f1.name) puts "b.jpg" before
     * "a.jpg". The casts are unchecked, so it may be used only on lists of File, or compare throws
     * ClassCastException.
     */
    class FileNameComparator<T> : Comparator<T> {
        override fun compare(d1: T, d2: T): Int {
            val f1 = d1 as File
            val f2 = d2 as File
            return compareValues(f2.name, f1.name)
        }
    }

    /**
     * Implemented by itemListener; each method gets the tapped item's index in the adapter's list
     * and its full path.
     */
    interface ItemActionListener {
        fun onItemDelete(position: Int, path: String)
        fun onItemShare(position: Int, path: String)
        fun onItemWhatsAppShare(position: Int, path: String)
        fun onItemLock(position: Int, path: String)
    }
}
