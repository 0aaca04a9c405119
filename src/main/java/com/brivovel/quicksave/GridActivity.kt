/*
 * Lets the user pick an image, crop it to a square in the cropper activity, cut it into a grid of
 * tiles, preview the tiles and save each one to the gallery. Control runs from the choose button's
 * chooser (request 1) through onActivityResult into the crop screen (request 203) and back, where
 * the returned "state" extra picks a 9-, 6- or 3-tile split. The tiles are kept in splitBitmaps,
 * which feeds both the preview adapter and the save button, so a save before a successful crop
 * writes nothing. onCreate may load a native ad, and onResume repaints the screen for the stored
 * dark-mode preference.
 */
package com.brivovel.quicksave

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.PorterDuff
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ui.AppConstants
import app.ui.AppEvent
import app.ui.CropPathListener
import app.ui.BaseActivity
import app.ui.adapter.ImageGridAdapter
import app.ui.crop.CropImageOptions
import app.ui.crop.CropResult
import app.downloads.PrefsStore
import app.utils.FileUtils
import com.google.android.material.snackbar.Snackbar
import com.brivovel.quicksave.cropper.CropImageActivity
import com.brivovel.quicksave.cropper.CropImageView
import com.bumptech.glide.Glide
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date
import java.util.Locale
import kotlin.math.sqrt

class GridActivity : BaseActivity() {

    private var originalImage: AppCompatImageView? = null
    /**
     * Tiles from the last successful crop, in row-major order; starts empty and is replaced, not
     * appended to, on each crop.
     */
    private var splitBitmaps: ArrayList<Bitmap> = arrayListOf()
    private var adapter: ImageGridAdapter? = null
    private var imageList: RecyclerView? = null
    private var saveButton: AppCompatButton? = null
    private var chooseButton: AppCompatButton? = null
    private var beforeSelectionLayout: LinearLayout? = null
    private var afterSelectionLayout: RelativeLayout? = null
    private var googleAdLayout: LinearLayout? = null
    private var facebookAdLayout: LinearLayout? = null
    private var rootLayout: RelativeLayout? = null
    private var toolbarLayout: RelativeLayout? = null
    private var backIcon: AppCompatImageView? = null
    private var typeText: AppCompatTextView? = null
    private var titleText: AppCompatTextView? = null
    private var subtitleText: AppCompatTextView? = null
    private var infoText: AppCompatTextView? = null
    private var gridImage: AppCompatImageView? = null
    /**
     * Set on the first save tap so the generated event is reported once per activity instance,
     * however many times the user saves.
     */
    var saveRequested = false
    /**
     * Formatted once when the activity is built, so every tile this instance saves, across
     * repeated taps, shares this stamp and only the trailing index varies.
     */
    private val timestamp = SimpleDateFormat("yyyyMMdd_HHmmss", Locale.ENGLISH).format(Date())

    /**
     * Cuts the image view's bitmap into gridSize tiles, ordered row by row and left to right. The
     * view must hold a BitmapDrawable or the cast throws. Tile sizes come from integer division,
     * so leftover pixels on the right or bottom edge are dropped.
     */
    private fun splitIntoGrid(view: ImageView, gridSize: Int): ArrayList<Bitmap> {
        val bitmaps = ArrayList<Bitmap>(gridSize)
        val drawable = view.drawable
        val bitmap = (drawable as BitmapDrawable).bitmap
        val scaledBitmap = Bitmap.createScaledBitmap(bitmap, bitmap.width, bitmap.height, true)
        // Rows are the floor of the square root and columns the rest. For example, 9 gives 3x3, 6
        // gives sqrt 2.449 → 2 rows of 3, and 3 gives 1 row of 3, so every layout has three
        // columns.
        val rowSize = sqrt(gridSize.toDouble()).toInt()
        val columnSize = gridSize / rowSize
        var rowHeight: Int
        var columnWidth: Int
        // For a 900x900 crop, 9 yields 300x300 tiles and 6 yields tiles 300 wide by 450 high. Any
        // other size yields one full-height row of 300-wide strips.
        when (gridSize) {
            9 -> {
                rowHeight = bitmap.height / 3
                columnWidth = bitmap.width / 3
            }
            6 -> {
                rowHeight = bitmap.height / 2
                columnWidth = bitmap.width / 3
            }
            else -> {
                rowHeight = bitmap.height
                columnWidth = bitmap.width / 3
            }
        }
        // Offsets advance by whole tile sizes, so for the sizes used here the last tile ends at or
        // before the bitmap edge and createBitmap stays in bounds.
        var currentY = 0
        for (i in 0 until rowSize) {
            var currentX = 0
            for (j in 0 until columnSize) {
                val bm = Bitmap.createBitmap(scaledBitmap, currentX, currentY, columnWidth, rowHeight)
                bitmaps.add(bm)
                currentX += columnWidth
            }
            currentY += rowHeight
        }
        return bitmaps
    }

    /**
     * Last "state" value returned by the crop screen; 1, 2 and 3 select 9, 6 and 3 tiles.
     */
    private var cropState = 0
    /**
     * Request code whose OK or cancelled result closes this screen.
     */
    private val exitRequestCode = 11
    /**
     * Handles three stages: an image was picked (code 1), a crop finished (code 203), or the exit
     * request returned.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == RESULT_OK && requestCode == 1) {
            // Select Image for Grid
            val imageUri: Uri? = data?.data
            // A fixed 1:1 ratio with 3x3 guidelines makes the crop square, and its guides line up
            // with the 9-tile split.
            val options = CropImageOptions()
            options.aspectRatioX = 1
            options.aspectRatioY = 1
            options.fixAspectRatio = true
            options.guidelines = CropImageView.GuidelinesVisibility.ON
            options.guidelinesMode = CropImageView.GuidelinesMode.THREECROSSTHREE
            options.validate()
            options.validate()
            val intent = Intent()
            intent.setClass(this, CropImageActivity::class.java)
            val bundle = Bundle()
            // The source URI and the options travel inside one nested bundle under the cropper's
            // bundle key.
            bundle.putParcelable(CropImageActivity.CROP_IMAGE_EXTRA_SOURCE, imageUri)
            bundle.putParcelable(CropImageActivity.CROP_IMAGE_EXTRA_OPTIONS, options)
            intent.putExtra(CropImageActivity.CROP_IMAGE_EXTRA_BUNDLE, bundle)
            startActivityForResult(intent, 203)
        } else if (requestCode == 203) {
            // Crop Image
            var cropResult: CropResult? = null
            // The result parcel is read only when an intent came back; the success branch below
            // then requires it to be non-null.
            if (data != null) cropResult =
                data.getParcelableExtra<CropResult>(CropImageActivity.CROP_IMAGE_EXTRA_RESULT)
            if (resultCode == RESULT_OK) {
                // Swaps the empty-state layout for the preview layout before the cropped image is
                // loaded.
                afterSelectionLayout?.visibility = View.VISIBLE
                beforeSelectionLayout?.visibility = View.GONE
                val croppedImageUri: Uri = cropResult!!.uri
                // setImageURI decodes the image right away, so splitIntoGrid below can read the
                // bitmap from the view's drawable.
                originalImage?.setImageURI(croppedImageUri)
                // A missing "state" extra defaults to 1, which means a 9-tile split; any value
                // other than 1 to 3 keeps the previous tiles.
                cropState = data?.getIntExtra("state", 1)!!
                when (cropState) {
                    1 -> splitBitmaps = splitIntoGrid(originalImage!!, 9)
                    2 -> splitBitmaps = splitIntoGrid(originalImage!!, 6)
                    3 -> splitBitmaps = splitIntoGrid(originalImage!!, 3)
                    else -> {
                    }
                }
                adapter = ImageGridAdapter(splitBitmaps)
                // Three columns match every split layout, so the tiles show in the same rows they
                // were cut from.
                imageList?.layoutManager = GridLayoutManager(this, 3)
                imageList?.adapter = adapter
            } else if (resultCode == CropImageActivity.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                // Error Occurs; the result is still required
                cropResult!!
            }
        } else if (requestCode == exitRequestCode && resultCode == RESULT_CANCELED) {
            // An OK result and a cancelled result from the exit request both close this activity.
            finish()
        } else if (requestCode == exitRequestCode && resultCode == RESULT_OK) {
            finish()
        }
    }



    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_grid)
        originalImage = findViewById(R.id.ivOriginalImage)
        saveButton = findViewById(R.id.btnSaveToGallery)
        chooseButton = findViewById(R.id.btnChooseImage)
        imageList = findViewById(R.id.rvImages)
        beforeSelectionLayout = findViewById(R.id.rlBeforeSelection)
        afterSelectionLayout = findViewById(R.id.rlAfterSelection)
        googleAdLayout = findViewById(R.id.llAdView)
        facebookAdLayout = findViewById(R.id.llFbAdView)
        rootLayout = findViewById(R.id.root)
        backIcon = findViewById(R.id.ivBack)
        typeText = findViewById(R.id.tvType)
        toolbarLayout = findViewById(R.id.rlToolbar)
        titleText = findViewById(R.id.tvTitle)
        subtitleText = findViewById(R.id.tvSubtitle)
        infoText = findViewById(R.id.tvInfo)
        gridImage = findViewById(R.id.ivGrid)

        // Ads load only when currentUserName holds the string "false"; otherwise both ad
        // containers keep their layout defaults.
        if (AppConstants.currentUserName == "false") {
            // Lazily creates the shared PrefsStore under a double-checked lock, so concurrent
            // first callers build a single instance.
            if (PrefsStore.instance == null) {
                synchronized(PrefsStore::class.java) {
                    if (PrefsStore.instance == null) {
                        PrefsStore.instance = PrefsStore()
                    }
                }
            }
            val prefsStore = PrefsStore.instance!!
            val featureNative = getString(R.string.feature_native)
            // An empty cacheMap falls back to the Google native ad. Otherwise its FEATURE_SCREEN
            // entry chooses the network, and any other value, or no entry at all, hides the Google
            // container.
            if (!AppConstants.cacheMap.isEmpty()) {
                val networkType: String? =
                    AppConstants.cacheMap["FEATURE_SCREEN"]
                if (networkType == "GOOGLE") {
                    FileUtils.loadGoogleNativeAd(
                        this, prefsStore, googleAdLayout!!,
                        featureNative!!
                    )
                } else if (networkType == "FB") {
                    FileUtils.loadFacebookNativeAd(
                        this, "YOUR_FB_NATIVE_PLACEMENT_ID",
                        facebookAdLayout!!
                    )
                } else {
                    googleAdLayout?.visibility = View.GONE
                }
            } else {
                FileUtils.loadGoogleNativeAd(this, prefsStore, googleAdLayout!!, featureNative!!)
            }
        }
        // Loads the grid illustration from a remote URL into the header image.
        val requestBuilder = Glide.with(this).asDrawable().load(
            "https://firebasestorage.googleapis.com/v0/b/bucket.example/o/ic_grid_image.png?alt=media"
        )
        requestBuilder.into(gridImage!!)
        findViewById<AppCompatImageView>(R.id.ivBack).setOnClickListener {
            onBackPressedDispatcher.onBackPressed()
        }
        chooseButton?.setOnClickListener {
            val i = Intent()
            i.type = "image/*"
            i.action = Intent.ACTION_GET_CONTENT
            // pass the constant to compare it
            // with the returned requestCode
            startActivityForResult(Intent.createChooser(i, "Select Picture"), 1)
        }
        // Each tap saves every current tile as IMG_9GRID_<timestamp>-<n>, with n counting from 1,
        // so a second tap reuses the same names. The snackbar shows even when splitBitmaps is
        // empty.
        saveButton?.setOnClickListener {
            if (!saveRequested) {
                saveRequested = true
                updateLeaderboardScore(AppEvent.NINE_GRIDS_GENERATED, "")
            }
            var i = 1
            for (bitmap in splitBitmaps) {
                val imgName = "IMG_9GRID_$timestamp-$i"


                FileUtils.saveBitmapToGallery(
                    imgName, bitmap, this@GridActivity, FileUtils.getDownloadPath(this),
                    CropPathListener()
                )


                i++
            }
            Snackbar.make(
                saveButton!!, getString(R.string.images_saved_to_gallery),
                Snackbar.LENGTH_SHORT
            ).show()

        }
    }

    /**
     * Re-applies the theme colors on every resume, defaulting to dark when no preference is
     * stored, so a change made on another screen shows on return.
     */
    public override fun onResume() {
        super.onResume()
        if (PrefsStore.instance == null) {
            synchronized(PrefsStore::class.java) {
                if (PrefsStore.instance == null) {
                    PrefsStore.instance = PrefsStore()
                }
            }
        }
        val prefsStore = PrefsStore.instance!!
        val isDark = prefsStore.getBooleanOrDefault("IS_DARK_MODE_ON", true)
        if (isDark) {
            rootLayout?.setBackgroundColor(ContextCompat.getColor(this, R.color.darkBg))
            toolbarLayout?.setBackgroundColor(ContextCompat.getColor(this, R.color.darkBg))
            typeText?.setTextColor(ContextCompat.getColor(this, R.color.white))
            titleText?.setTextColor(ContextCompat.getColor(this, R.color.white))
            subtitleText?.setTextColor(ContextCompat.getColor(this, R.color.white))
            infoText?.setTextColor(ContextCompat.getColor(this, R.color.white))
            backIcon?.setColorFilter(
                ContextCompat.getColor(
                    this,
                    android.R.color.white
                ), PorterDuff.Mode.SRC_IN
            )
        } else {
            rootLayout?.setBackgroundColor(ContextCompat.getColor(this, R.color.white))
            toolbarLayout?.setBackgroundColor(ContextCompat.getColor(this, R.color.white))
            typeText?.setTextColor(ContextCompat.getColor(this, android.R.color.black))
            titleText?.setTextColor(ContextCompat.getColor(this, android.R.color.black))
            subtitleText?.setTextColor(ContextCompat.getColor(this, android.R.color.black))
            infoText?.setTextColor(ContextCompat.getColor(this, android.R.color.black))
            backIcon?.setColorFilter(
                ContextCompat.getColor(
                    this,
                    android.R.color.black
                ), PorterDuff.Mode.SRC_IN
            )
        }
    }
}
