/*
 * Shows the .mp4 files of one folder as a horizontally snapping, zooming pager and acts on the
 * video shown. onResume picks the folder and mode from the isHidden and isWhatsapp intent extras,
 * rebuilds videoPaths and hands that same list to VideoAdapter together with itemListener. The
 * adapter's callbacks come back through itemListener: delete after a confirm dialog, share, copy a
 * WhatsApp video into the download folder, move a hidden video back to the download folder, or ask
 * for the PIN first. Hiding runs in two steps: lockFile stores currentPath and starts PinActivity,
 * then onActivityResult moves that file into the hidden folder once request 200 returns OK.
 */
package com.brivovel.quicksave

import android.app.Activity
import android.content.ContentValues
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.provider.MediaStore
import android.widget.RelativeLayout
import android.widget.Toast

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import app.ui.ActionCallback
import app.ui.AppConstants
import app.ui.BaseActivity
import app.ui.MediaAction
import app.ui.adapter.VideoAdapter
import app.ui2.DeleteConfirmDialog
import app.ui2.LockDialogFragment
import app.ui2.UnlockDialog
import app.downloads.PrefsStore

import app.utils.FileUtils

import java.io.File
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

import androidx.recyclerview.widget.PagerSnapHelper

import www.sanju.zoomrecyclerlayout.ZoomRecyclerLayout

class ViewVideoActivity : BaseActivity() {

    /**
     * Assigned in onResume to a ZoomRecyclerLayout, set to scroll horizontally.
     */
    private lateinit var layoutManager: LinearLayoutManager

    private var recyclerView: RecyclerView? = null

    private var adapter: VideoAdapter? = null

    private var moveButton: AppCompatImageView? = null
    private var backButton: AppCompatImageView? = null
    
    private var rootLayout: RelativeLayout? = null
    private var toolbarLayout: RelativeLayout? = null
    private var typeText: AppCompatTextView? = null

    /**
     * Full paths of the listed videos, sorted by name in descending order. The adapter receives
     * this same list, so each removal here must be followed by a notify call on the adapter.
     */
    private val videoPaths = ArrayList<String>()

    /**
     * The file chosen in lockFile, read back in onActivityResult after the PIN screen returns,
     * since that result carries no path.
     */
    private var currentPath = ""

    /**
     * Chosen in onResume from the intent extras and passed to VideoAdapter; it stays LOCK when
     * neither extra is set.
     */
    private var mode = MediaAction.LOCK

    /**
     * Holds bare file names wrapped as File, used only for sorting before the full paths are
     * built.
     */
    private var videoFiles = ArrayList<File>()

    /**
     * Keeps the latest delete confirmation dialog so it can be shown by reference.
     */
    private var dialogFragment: DeleteConfirmDialog? = null

    private val itemListener = object : VideoActionListener {

        // Nothing is deleted until the user confirms. The removal then drops the item at the
        // position the adapter gave, and the screen closes when no video is left.
        override fun deleteFile(position: Int, path: String) {
            try {
                val exitListener = object: HomeActivity.AppExitDialogListener {
                    override fun onExitConfirmed() {
                        FileUtils.deleteFile(this@ViewVideoActivity, path)
                        // Must run after the file is deleted and before notifyItemRemoved, so the
                        // adapter's list and count match the change it is told about.
                        videoPaths.removeAt(position)
                        adapter?.imagesList = videoPaths
                        adapter?.notifyItemRemoved(position)
                        if (videoPaths.size == 0) {
                            finish()
                        }
                    }

                    override fun onExitCancelled() {

                    }
                }
                val dialog = DeleteConfirmDialog()
                dialog.arguments = Bundle()
                dialog.listener = exitListener
                dialogFragment = dialog
                dialogFragment?.show(supportFragmentManager, dialogFragment!!.tag)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        override fun shareToWhatsApp(position: Int, path: String) {
            FileUtils.shareToWhatsApp(this@ViewVideoActivity, path)
        }

        override fun shareFile(position: Int, path: String) {
            FileUtils.shareFile(this@ViewVideoActivity, path)
        }

        // What happens depends on the folder being shown. WhatsApp videos are copied out, hidden
        // videos are moved back, and any other video needs the PIN before it is hidden.
        override fun lockFile(position: Int, path: String) {
            currentPath = path

            if (intent.getBooleanExtra("isWhatsapp", false)) {
                try {
                    val pathArray = path.split("/")
                    val fileName = pathArray.get(pathArray.size - 1)
                    // The copy gets a fresh name built from the current time in yyyyMMdd_HHmmss
                    // form plus .mp4. Repeated saves of the same source therefore get separate
                    // files, unless they happen within the same second.
                    val destination = FileUtils.getDownloadPath(this@ViewVideoActivity) +
                            SimpleDateFormat("yyyyMMdd_HHmmss", Locale.ENGLISH).format(Date()) +
                            ".mp4"
                    FileUtils.copyFile(path, destination, object: ActionCallback {
                        override fun execute() {
                            // Register the copied file with the media store
                            try {
                                // Makes sure the folder from AppConstants exists before the media
                                // store entry is written.
                                val folder = AppConstants.gramzyPath
                                if (!File(folder).exists()) {
                                    File(folder).mkdir()
                                }
                                val values = buildContentValues(File(destination), destination, this@ViewVideoActivity)!!
                                // destination is always built ending in .mp4 here, so the insert
                                // goes to the video collection.
                                if (destination.endsWith(".jpg")) {
                                    contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values)
                                } else {
                                    contentResolver.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values)
                                }
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                            Toast.makeText(this@ViewVideoActivity, getString(R.string.status_downlaoded),
                                Toast.LENGTH_SHORT
                            ).show()
                        }
                    })

                } catch (e: IOException) {
                    e.printStackTrace()
                }
            } else if (intent.getBooleanExtra("isHidden", false)) {
                val fileName = path.split("/").lastOrNull().orEmpty()
                val lockDialog = UnlockDialog()
                lockDialog.arguments = Bundle()
                lockDialog.show(supportFragmentManager, lockDialog.tag)

                // The move starts 1.5 seconds later, after the unlock dialog has been dismissed.
                // The file keeps its own name in the download folder.
                Handler(Looper.getMainLooper()).postDelayed({
                    lockDialog.dismissAllowingStateLoss()
                    FileUtils.moveFile(this@ViewVideoActivity, path, FileUtils.getDownloadPath(this@ViewVideoActivity) +
                            fileName, object: ActionCallback {
                        override fun execute() {
                            // The moved file leaves this hidden list.
                            videoPaths.removeAt(position)
                            adapter?.imagesList = videoPaths
                            adapter?.notifyItemRemoved(position)
                            Toast.makeText(this@ViewVideoActivity, getString(R.string.file_unlocked),
                                Toast.LENGTH_SHORT).show()
                        }
                    })
                }, 1500)
            } else {
                // Request code 200 is matched in onActivityResult; the file to hide is already
                // stored in currentPath.
                startActivityForResult(Intent(this@ViewVideoActivity, PinActivity::class.java).putExtra("RETURN", "RETURN")
                    .putExtra("pos", 0), 200)
            }
        }
    }
    /**
     * Builds the media store row for a saved file. A .jpg path gets image values with orientation
     * 0 and MIME image/jpg, and any other path gets video/mp4. BUCKET_ID is the hash of the
     * lowercased full path and BUCKET_DISPLAY_NAME is the lowercased file name, so for /x/Clip.mp4
     * the display name is clip.mp4. Both branches return a non-null ContentValues.
     */
    private fun buildContentValues(file: File, path: String, activity: Activity): ContentValues? {
        var values: ContentValues?
        if (path.endsWith(".jpg")) {
            values = ContentValues()
            values.put(MediaStore.Images.Media.TITLE, activity.getString(R.string.app_name))
            values.put(MediaStore.Images.Media.DESCRIPTION, "")
            values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpg")
            values.put(MediaStore.Images.Media.ORIENTATION, 0)
            values.put(
                MediaStore.Images.ImageColumns.BUCKET_ID,
                file.toString().lowercase().hashCode()
            )
            values.put(MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME, file.name.lowercase())
            values.put(MediaStore.Images.Media.SIZE, file.length())
            values.put(MediaStore.Images.ImageColumns.DATA, file.absolutePath)

        } else {
            values = ContentValues()
            // These Images constants name common media columns that the video table also has.
            values.put(MediaStore.Images.Media.TITLE, activity.getString(R.string.app_name))
            values.put(MediaStore.Images.Media.DESCRIPTION, "")
            values.put(MediaStore.Images.Media.MIME_TYPE, "video/mp4")
            values.put(
                MediaStore.Images.ImageColumns.BUCKET_ID,
                file.toString().lowercase().hashCode()
            )
            values.put(MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME, file.name.lowercase())
            values.put(MediaStore.Images.Media.SIZE, file.length())
            values.put(MediaStore.Images.ImageColumns.DATA, file.absolutePath)
        }


        return values
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a successful return from the PIN screen started in lockFile goes on; a cancel
        // leaves the file where it is.
        if (resultCode == RESULT_OK && requestCode == 200) {
            val pathArray = currentPath.split("/")
            val fileName = pathArray.get(pathArray.size - 1)
            val lockDialog = LockDialogFragment()
            lockDialog.arguments = Bundle()
            lockDialog.show(supportFragmentManager, lockDialog.tag)

            // After two seconds the dialog is dismissed and the file moves into the hidden folder
            // under its own name. On success the hidden files screen opens with pos 1 and this
            // screen closes, so the list is not rebuilt here.
            Handler(Looper.getMainLooper()).postDelayed({
                lockDialog.dismissAllowingStateLoss()
                FileUtils.moveFile(this@ViewVideoActivity, currentPath, FileUtils.getHiddenPath(this@ViewVideoActivity) +
                        fileName, object: ActionCallback {
                    override fun execute() {
                        startActivity(Intent(this@ViewVideoActivity, ViewFilesActivity::class.java).putExtra("pos", 1))
                        finish()
                    }
                })
            }, 2000)
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_view_image)

        backButton = findViewById(R.id.ivBack)
        moveButton = findViewById(R.id.ivMove)
        backButton?.setOnClickListener { v -> onBackPressed() }

        rootLayout = findViewById(R.id.root)
        typeText = findViewById(R.id.tvType)
        toolbarLayout = findViewById(R.id.rlToolbar)

        recyclerView = findViewById(R.id.rvImages)

        // Snaps so that one video fills the view per swipe.
        PagerSnapHelper().attachToRecyclerView(recyclerView)
    }

    override fun onResume() {
        super.onResume()

        // Create the shared preference store on first use
        if (PrefsStore.instance == null) {
            // The second null check inside the lock stops two threads from both creating the
            // store.
            synchronized(PrefsStore::class.java) {
                if (PrefsStore.instance == null) {
                    PrefsStore.instance = PrefsStore(null)
                }
            }
        }
        val prefs = PrefsStore.instance!!
        // Dark colours are used by default when the preference was never set.
        if (prefs.getBooleanOrDefault("IS_DARK_MODE_ON", true)) {
            rootLayout?.setBackgroundColor(ContextCompat.getColor(this, R.color.darkBg))
            toolbarLayout?.setBackgroundColor(ContextCompat.getColor(this, R.color.darkBg))
            typeText?.setTextColor(ContextCompat.getColor(this, R.color.white))
            backButton?.setColorFilter(ContextCompat.getColor(this, android.R.color.white), android.graphics.PorterDuff.Mode.SRC_IN)
        } else {
            rootLayout?.setBackgroundColor(ContextCompat.getColor(this, R.color.white))
            toolbarLayout?.setBackgroundColor(ContextCompat.getColor(this, R.color.white))
            typeText?.setTextColor(ContextCompat.getColor(this, android.R.color.black))
            backButton?.setColorFilter(ContextCompat.getColor(this, android.R.color.black), android.graphics.PorterDuff.Mode.SRC_IN)
        }

        var folderPath = ""

        // isHidden is tested first, so if both extras are set, the hidden folder and UNLOCK mode
        // win.
        if (intent.getBooleanExtra("isHidden", false)) {
            mode = MediaAction.UNLOCK
            folderPath = FileUtils.getHiddenPath(this)
            moveButton?.setImageResource(R.drawable.ic_unlocked_padlock)
        } else if (intent.getBooleanExtra("isWhatsapp", false)) {
            mode = MediaAction.DOWNLOAD
            moveButton?.setImageResource(R.drawable.ic_download_arrow)
            folderPath = FileUtils.getWhatsAppPath(this)
        } else {
            mode = MediaAction.LOCK
            folderPath = FileUtils.getDownloadPath(this)
        }


        val files = File(folderPath)

        // Both lists are cleared because onResume runs on every return to the screen; without this
        // the videos would be listed twice.
        videoFiles.clear()
        videoPaths.clear()

        try {
            // If the folder can't be listed, the exception is caught below and the pager shows an
            // empty list. Any name containing .mp4 is taken, not only names ending with it.
            for (f in files.list()) {
                if (f.contains(".mp4")) {
                    videoFiles.add(File(f))

                }
            }

            if (videoFiles.size > 1) {
                // The comparator swaps its arguments, so names sort in descending order: b.mp4
                // comes before a.mp4.
                videoFiles.sortWith(FileNameComparator())
            }


            for (f in videoFiles) {
                // Rebuilds each full path from the folder and the bare name, for example
                // folder/b.mp4.
                videoPaths.add("$folderPath/$f")
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }


        layoutManager = ZoomRecyclerLayout(this)
        layoutManager.orientation = RecyclerView.HORIZONTAL
        recyclerView?.layoutManager = layoutManager
        // A new adapter is created on each resume around the refilled videoPaths.
        adapter = VideoAdapter(videoPaths, itemListener, mode)
        recyclerView?.adapter = adapter
        // The start index refers to the sorted list and is 0 when the extra is missing.
        recyclerView?.scrollToPosition(intent.getIntExtra("position", 0))

        val textView = findViewById<AppCompatTextView>(R.id.tvType)
        textView.setText(getString(R.string.videos))


    }

    /**
     * Throws if either file is null.
     */
    class FileNameComparator : Comparator<File?> {
        override fun compare(file1: File?, file2: File?): Int {
            return compareValues(file2!!.name, file1!!.name)
        }
    }


    /**
     * Callbacks that VideoAdapter raises for the item at a position, with its full path;
     * itemListener implements them.
     */
    interface VideoActionListener {
        fun lockFile(position: Int, path: String)
        fun deleteFile(position: Int, path: String)
        fun shareToWhatsApp(position: Int, path: String)
        fun shareFile(position: Int, path: String)
    }
}
