/*
 * Lets the user pick an image, show it whole inside a square frame over a background, and save or
 * share that frame as a picture. The background is either a blurred copy of the image, driven by a
 * seek bar, or a solid colour from a colour bar. Picking starts with ClickHandler action 3 and
 * returns to onActivityResult with request code 1. Cropping goes through openCropper and returns
 * with code 203. In both cases Glide loads the uri into originalImage, and a listener posts a
 * follow-up runnable. imageUri, originalBitmap and savedOnce are shared across these steps, and
 * onResume re-applies the dark or light colours from PrefsStore.
 */
package com.brivovel.quicksave

import android.content.Intent
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.PorterDuff
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.SeekBar

import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView

import com.google.android.material.snackbar.Snackbar
import com.rtugeek.android.colorseekbar.ColorSeekBar
import com.brivovel.quicksave.cropper.CropImageActivity
import com.brivovel.quicksave.cropper.CropImageView

import app.ui.crop.CropImageOptions
import app.ui.crop.CropResult
import app.downloads.PrefsStore
import app.ui.AppConstants
import app.ui.AppEvent
import app.ui.BlurRunnable
import app.ui.CropInitRunnable
import app.ui.BaseActivity
import app.utils.FileUtils
import androidx.core.content.ContextCompat
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.jgabrielfreitas.core.BlurImage

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Every view field is nullable and filled by findViewById in onCreate. Most uses check for null
 * first, but several steps use !! on frameLayout, originalImage or the ad layouts, so those ids
 * must exist in the layout.
 */
class NoCropPostActivity : BaseActivity() {
    var backgroundImage: AppCompatImageView? = null
    var blurSeekBar: SeekBar? = null
    /**
     * Source bitmap that the blur seek bar renders into backgroundImage, blurred or plain. This
     * class only reads it, so the seek bar draws whatever it holds at that moment.
     */
    var originalBitmap: Bitmap? = null
    var frameLayout: RelativeLayout? = null
    var blurIcon: AppCompatImageView? = null
    var cropIcon: AppCompatImageView? = null
    var blurLabel: AppCompatTextView? = null
    var colorFillIcon: AppCompatImageView? = null
    var fillLabel: AppCompatTextView? = null
    var cropLabel: AppCompatTextView? = null
    /**
     * Solid colour layer behind the image, shown by showColorEditor and recoloured directly by
     * colorPicker.
     */
    var backgroundView: View? = null
    var colorPicker: ColorSeekBar? = null
    /**
     * bottomBar and bottomBarAlt are swapped by ClickHandler actions 0 and 1, so after either
     * action exactly one of them is visible.
     */
    var bottomBar: LinearLayout? = null
    var bottomBarAlt: LinearLayout? = null
    var saveButton: AppCompatButton? = null
    var saveToGalleryButton: AppCompatButton? = null
    var shareToInstaButton: AppCompatButton? = null
    var continueEditingButton: AppCompatTextView? = null
    var chooseImageButton: AppCompatButton? = null
    var beforeSelectionLayout: LinearLayout? = null
    var afterSelectionLayout: LinearLayout? = null
    var adViewLayout: LinearLayout? = null
    var fbAdViewLayout: LinearLayout? = null
    var rootLayout: RelativeLayout? = null
    var toolbarLayout: RelativeLayout? = null
    var backButton: AppCompatImageView? = null
    var typeLabel: AppCompatTextView? = null
    var titleLabel: AppCompatTextView? = null
    var subtitleLabel: AppCompatTextView? = null
    /**
     * Makes the leaderboard update happen at most once per activity instance, shared between the
     * save and share buttons, so saving then sharing counts once.
     */
    var savedOnce = false
    /**
     * First set from the picker result, then replaced by each successful crop. Because openCropper
     * uses this as its source, a second crop works on the already cropped image.
     */
    var imageUri: Uri? = null
    /**
     * Computed once when the activity is built, as year-month-day, underscore, hour-minute-second.
     * Every save or share from this instance passes the same file name.
     */
    val timestampName: String = SimpleDateFormat("yyyyMMdd_HHmmss", Locale.ENGLISH).format(Date())
    /**
     * Foreground view that both Glide requests load into; its listeners decide which runnable
     * follows.
     */
    var originalImage: AppCompatImageView? = null

    /**
     * Callback handed to FileUtils.saveBitmapToGallery. The save button's version shows a
     * snackbar, and the share button's version passes the path on to FileUtils.shareToInstagram.
     */
    interface OnPathSavedListener {
        fun onPathSaved(path: String)
    }

    /**
     * Glide listener for the picked image: CropInitRunnable runs once it is shown.
     */
    class CropInit(val activity: NoCropPostActivity) : RequestListener<Drawable> {
        /**
         * Returning false leaves failure handling to Glide; nothing is posted, so the follow-up
         * crop step never runs for a failed load.
         */
        override fun onLoadFailed(
            exception: GlideException?,
            model: Any?,
            target: Target<Drawable>?,
            isFirstResource: Boolean
        ): Boolean {
            return false
        }

        /**
         * Returning false lets Glide still set the drawable on originalImage itself; the listener
         * only adds the delayed follow-up.
         */
        override fun onResourceReady(
            drawable: Drawable?,
            model: Any?,
            target: Target<Drawable>?,
            dataSource: DataSource?,
            isFirstResource: Boolean
        ): Boolean {
            // Glide calls listeners on the main thread, so this Handler posts to the main looper;
            // CropInitRunnable runs 300 ms later with this activity.
            Handler().postDelayed(CropInitRunnable(activity), 300)
            return false
        }
    }

    /**
     * Glide listener for the cropped image: BlurRunnable runs once it is shown.
     */
    class BlurListener(val activity: NoCropPostActivity) : RequestListener<Drawable> {
        /**
         * Same as in CropInit: a failed load posts nothing and Glide handles the failure.
         */
        override fun onLoadFailed(
            exception: GlideException?,
            model: Any?,
            target: Target<Drawable>?,
            isFirstResource: Boolean
        ): Boolean {
            return false
        }

        /**
         * Returning false keeps Glide's normal display of the cropped drawable.
         */
        override fun onResourceReady(
            drawable: Drawable?,
            model: Any?,
            target: Target<Drawable>?,
            dataSource: DataSource?,
            isFirstResource: Boolean
        ): Boolean {
            // Same 300 ms main-thread delay as CropInit, but for the cropped image it schedules
            // BlurRunnable.
            Handler().postDelayed(BlurRunnable(activity), 300)
            return false
        }
    }

    /**
     * Handles two request codes: 1 from the picker started by ClickHandler action 3, and 203 from
     * openCropper.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        super.onActivityResult(requestCode, resultCode, intent)
        // Stays null unless this is a 203 result that came with a non-null intent.
        var result: CropResult? = null
        // 1: image picked from the gallery, 203: result of the cropper
        if (resultCode == RESULT_OK && requestCode == 1) {
            // Once an image is chosen, the editing controls replace the choose-image prompt.
            if (afterSelectionLayout != null) {
                afterSelectionLayout!!.visibility = View.VISIBLE
            }
            if (beforeSelectionLayout != null) {
                beforeSelectionLayout!!.visibility = View.GONE
            }
            // The picker result must carry a data uri; a null intent or null data makes the !!
            // throw here.
            imageUri = intent?.data!!
            if (backgroundImage != null) {
                backgroundImage!!.visibility = View.VISIBLE
            }
            if (backgroundImage != null) {
                // The background shows the picked image right away; the blur seek bar later
                // redraws it from originalBitmap.
                backgroundImage!!.setImageURI(imageUri)
            }
            // The listener is attached before into(), so CropInit fires when this exact load
            // finishes.
            val requestBuilder = Glide.with(this).asDrawable()
                .load(imageUri)
                .listener(CropInit(this))
            requestBuilder.into(originalImage!!)
        } else if (requestCode == 203) {
            if (intent != null) {
                result = intent.getParcelableExtra(CropImageActivity.CROP_IMAGE_EXTRA_RESULT)
            }
            if (resultCode == RESULT_OK) {
                // On success the cropped uri replaces the earlier one, so saving, sharing and any
                // later crop use it.
                imageUri = result!!.uri
                if (backgroundImage != null) {
                    backgroundImage!!.setImageURI(imageUri)
                }
                // Same loading pattern as the picker branch, but BlurListener follows instead of
                // CropInit.
                val requestBuilder = Glide.with(this).asDrawable()
                    .load(imageUri)
                    .listener(BlurListener(this))
                requestBuilder.into(originalImage!!)
            } else if (resultCode == CropImageActivity.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                result!!
            }
        }
    }

    /**
     * Binds all views, loads an ad when the user flag allows, makes the frame square, and connects
     * every listener. Each finder must run after setContentView, and each listener after its
     * finder.
     */
    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        setContentView(R.layout.activity_no_crop_post)
        backgroundImage = findViewById(R.id.ivBackgroundImage)
        originalImage = findViewById(R.id.ivOriginalImage)
        blurSeekBar = findViewById(R.id.blurSeekBar)
        frameLayout = findViewById(R.id.rlFrame)
        blurIcon = findViewById(R.id.ivBlur)
        cropIcon = findViewById(R.id.ivCrop)
        blurLabel = findViewById(R.id.tvBlur)
        fillLabel = findViewById(R.id.tvFill)
        cropLabel = findViewById(R.id.tvCrop)
        colorFillIcon = findViewById(R.id.ivColorFill)
        backgroundView = findViewById<View>(R.id.viewBackground)
        colorPicker = findViewById(R.id.colorSeekBar)
        bottomBar = findViewById(R.id.llBottomBar)
        bottomBarAlt = findViewById(R.id.llBottomBar2)
        shareToInstaButton = findViewById(R.id.btnShareToInsta)
        saveToGalleryButton = findViewById(R.id.btnSaveToGallery)
        continueEditingButton = findViewById(R.id.btnContinueEditing)
        chooseImageButton = findViewById(R.id.btnChooseImage)
        beforeSelectionLayout = findViewById(R.id.llBeforeSelection)
        afterSelectionLayout = findViewById(R.id.llAfterSelection)
        adViewLayout = findViewById(R.id.llAdView)
        fbAdViewLayout = findViewById(R.id.llFbAdView)
        saveButton = findViewById(R.id.btnSave)
        rootLayout = findViewById(R.id.root)
        backButton = findViewById(R.id.ivBack)
        typeLabel = findViewById(R.id.tvType)
        toolbarLayout = findViewById(R.id.rlToolbar)
        titleLabel = findViewById(R.id.tvTitle)
        subtitleLabel = findViewById(R.id.tvSubtitle)
        // Ads load only when AppConstants.currentUserName equals the string "false"; any other
        // value skips the whole ad block.
        if (AppConstants.currentUserName == "false") {
            // lazily create the shared preferences store
            if (PrefsStore.instance == null) {
                // The second null check inside the lock stops two threads that both passed the
                // first check from each creating a store.
                synchronized(PrefsStore::class.java) {
                    if (PrefsStore.instance == null) {
                        PrefsStore.instance = PrefsStore(null)
                    }
                }
            }
            val store = PrefsStore.instance!!
            val adUnit = getString(R.string.feature_native)
            // The ad source depends on cacheMap. An empty map falls back to a Google native ad.
            // "GOOGLE" loads Google into adViewLayout, and "FB" loads Facebook into
            // fbAdViewLayout. Any other value hides only adViewLayout.
            if (AppConstants.cacheMap.isNotEmpty()) {
                if (AppConstants.cacheMap["FEATURE_SCREEN"] == "GOOGLE") {
                   FileUtils.loadGoogleNativeAd(this, store, adViewLayout!!, adUnit)
                } else if (AppConstants.cacheMap["FEATURE_SCREEN"] == "FB") {
                    FileUtils.loadFacebookNativeAd(this, "YOUR_FB_NATIVE_PLACEMENT_ID", fbAdViewLayout!!)
                } else {
                    adViewLayout?.visibility = View.GONE
                }
            } else {
               FileUtils.loadGoogleNativeAd(this, store, adViewLayout!!, adUnit)
            }
        }
        if (backButton != null) {
            backButton!!.setOnClickListener(ClickHandler(2, this))
        }
        // Width and height both take the display width from system resources, so the frame is a
        // square as wide as the screen. For example, a 1080 px wide display gives a 1080 x 1080
        // frame, whatever the image's aspect ratio.
        val screenWidth = Resources.getSystem().displayMetrics.widthPixels
        val layoutParams =
            LinearLayout.LayoutParams(screenWidth, Resources.getSystem().displayMetrics.widthPixels)
        if (frameLayout != null) {
            frameLayout!!.layoutParams = layoutParams
        }
        if (chooseImageButton != null) {
            chooseImageButton!!.setOnClickListener(ClickHandler(3, this))
        }
        // Each tool has an icon and a label with paired actions: 4 and 5 for colour, 6 and 7 for
        // blur, 8 and 9 for crop. Both views in a pair run the same helper.
        fillLabel?.setOnClickListener(ClickHandler(5, this))
        colorFillIcon?.setOnClickListener(ClickHandler(4, this))
        blurIcon?.setOnClickListener(ClickHandler(6, this))
        blurLabel?.setOnClickListener(ClickHandler(7, this))
        cropIcon?.setOnClickListener(ClickHandler(8, this))
        cropLabel?.setOnClickListener(ClickHandler(9, this))
        if (saveToGalleryButton != null) {
            // Saving renders frameLayout to a bitmap, so only what is inside the square
            // (background plus image) is stored, not the toolbar or bars.
            saveToGalleryButton!!.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View?) {
                    if (!savedOnce) {
                        savedOnce = true
                        updateLeaderboardScore(AppEvent.NO_CROP_POSTS_CREATED, "")
                    }
                    // Reuses the one timestamp taken at construction, so repeated saves in this
                    // session ask for the same name.
                    val fileName = timestampName
                    val bitmap =
                        FileUtils.captureView(frameLayout!!)
                    val activity = this@NoCropPostActivity
                    FileUtils.saveBitmapToGallery(
                        fileName,
                        bitmap,
                        activity,
                        FileUtils.getDownloadPath(activity),
                        object : OnPathSavedListener {
                            override fun onPathSaved(path: String) {
                                // The snackbar is attached to frameLayout and appears only after
                                // the save callback reports a path.
                                val snackbar = Snackbar.make(frameLayout!!, getString(R.string.images_saved_to_gallry), Snackbar.LENGTH_SHORT)
                                snackbar.show()
                            }
                        })
                }
            })
        }
        if (shareToInstaButton != null) {
            // Goes through the same capture-and-save path as the gallery button and also sets
            // savedOnce; the saved path is then handed to the Instagram share helper.
            shareToInstaButton!!.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View?) {
                    if (!savedOnce) {
                        savedOnce = true
                        updateLeaderboardScore(AppEvent.NO_CROP_POSTS_CREATED, "")
                    }
                    FileUtils.saveBitmapToGallery(timestampName, FileUtils.captureView(
                            frameLayout!!), this@NoCropPostActivity, FileUtils.getDownloadPath(this@NoCropPostActivity), object : OnPathSavedListener {
                        override fun onPathSaved(path: String) {
                            FileUtils.shareToInstagram(path, this@NoCropPostActivity)
                        }
                    })
                }
            })
        }
        if (saveButton != null) {
            saveButton!!.setOnClickListener(ClickHandler(0, this))
        }
        if (continueEditingButton != null) {
            continueEditingButton!!.setOnClickListener(ClickHandler(1, this))
        }
        if (blurSeekBar != null) {
            // Values above 4 are blurred with intensity progress / 4: 50 gives 12.5 and 20 gives
            // 5.0. Values 0 to 4 show the bitmap plain through Glide. fromUser is not checked, so
            // a progress change made in code also redraws.
            blurSeekBar!!.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
                override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                    if (progress > 4) {
                        val blurImage = BlurImage.with(applicationContext)
                        blurImage.load(originalBitmap)
                        blurImage.intensity(progress / 4.0f)
                        blurImage.Async(false)
                        blurImage.into(backgroundImage)
                        // Returning here keeps the plain Glide load from overwriting the blurred
                        // result.
                        return
                    }
                    // low values show the bitmap without blur
                    val requestBuilder = Glide.with(this@NoCropPostActivity).asDrawable()
                        .load(originalBitmap)
                    requestBuilder.into(backgroundImage!!)
                }

                override fun onStartTrackingTouch(seekBar: SeekBar?) {}
                override fun onStopTrackingTouch(seekBar: SeekBar?) {}
            })
        }
        if (colorPicker != null) {
            colorPicker!!.setOnColorChangeListener(object : ColorSeekBar.OnColorChangeListener {
                // Only the colour int is used; bar and alpha positions are ignored. The new colour
                // is applied straight to backgroundView.
                override fun onColorChangeListener(barPosition: Int, alphaPosition: Int, color: Int) {
                    if (backgroundView != null) {
                        backgroundView!!.setBackgroundColor(color)
                    }
                }
            })
        }
    }

    /**
     * Colours are set on every resume, so a change to the preference made elsewhere shows up on
     * return. A missing IS_DARK_MODE_ON counts as dark.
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
        val store = PrefsStore.instance!!
        // Dark mode uses the darkBg background with white text and a white back icon.
        if (store.getBooleanOrDefault("IS_DARK_MODE_ON", true)) {
            if (rootLayout != null) {
                rootLayout!!.setBackgroundColor(
                    ContextCompat.getColor(
                        this,
                        R.color.darkBg
                    )
                )
            }
            if (toolbarLayout != null) {
                toolbarLayout!!.setBackgroundColor(
                    ContextCompat.getColor(
                        this,
                        R.color.darkBg
                    )
                )
            }
            if (typeLabel != null) {
                typeLabel!!.setTextColor(ContextCompat.getColor(this, R.color.white))
            }
            if (titleLabel != null) {
                titleLabel!!.setTextColor(ContextCompat.getColor(this, R.color.white))
            }
            if (subtitleLabel != null) {
                subtitleLabel!!.setTextColor(ContextCompat.getColor(this, R.color.white))
            }
            if (typeLabel != null) {
                typeLabel!!.setTextColor(ContextCompat.getColor(this, R.color.white))
            }
            if (blurLabel != null) {
                blurLabel!!.setTextColor(ContextCompat.getColor(this, R.color.white))
            }
            if (fillLabel != null) {
                fillLabel!!.setTextColor(ContextCompat.getColor(this, R.color.white))
            }
            if (cropLabel != null) {
                cropLabel!!.setTextColor(ContextCompat.getColor(this, R.color.white))
            }
            if (continueEditingButton != null) {
                continueEditingButton!!.setTextColor(ContextCompat.getColor(this, R.color.white))
            }
            if (saveToGalleryButton != null) {
                saveToGalleryButton!!.setTextColor(ContextCompat.getColor(this, R.color.white))
            }
            if (backButton != null) {
                // SRC_IN keeps the icon's shape (its alpha) and replaces its colour with the tint.
                backButton!!.setColorFilter(
                    ContextCompat.getColor(
                        this,
                        android.R.color.white
                    ), PorterDuff.Mode.SRC_IN
                )
            }
        } else {
            // Light mode uses white backgrounds with black text and a black back icon.
            if (rootLayout != null) {
                rootLayout!!.setBackgroundColor(ContextCompat.getColor(this, R.color.white))
            }
            if (toolbarLayout != null) {
                toolbarLayout!!.setBackgroundColor(
                    ContextCompat.getColor(
                        this,
                        R.color.white
                    )
                )
            }
            if (typeLabel != null) {
                typeLabel!!.setTextColor(
                    ContextCompat.getColor(
                        this,
                        android.R.color.black
                    )
                )
            }
            if (titleLabel != null) {
                titleLabel!!.setTextColor(
                    ContextCompat.getColor(
                        this,
                        android.R.color.black
                    )
                )
            }
            if (subtitleLabel != null) {
                subtitleLabel!!.setTextColor(
                    ContextCompat.getColor(
                        this,
                        android.R.color.black
                    )
                )
            }
            if (fillLabel != null) {
                fillLabel!!.setTextColor(
                    ContextCompat.getColor(
                        this,
                        android.R.color.black
                    )
                )
            }
            if (cropLabel != null) {
                cropLabel!!.setTextColor(
                    ContextCompat.getColor(
                        this,
                        android.R.color.black
                    )
                )
            }
            if (blurLabel != null) {
                blurLabel!!.setTextColor(
                    ContextCompat.getColor(
                        this,
                        android.R.color.black
                    )
                )
            }
            if (continueEditingButton != null) {
                continueEditingButton!!.setTextColor(
                    ContextCompat.getColor(
                        this,
                        android.R.color.black
                    )
                )
            }
            if (saveToGalleryButton != null) {
                saveToGalleryButton!!.setTextColor(
                    ContextCompat.getColor(
                        this,
                        android.R.color.black
                    )
                )
            }
            if (backButton != null) {
                backButton!!.setColorFilter(
                    ContextCompat.getColor(
                        this,
                        android.R.color.black
                    ), PorterDuff.Mode.SRC_IN
                )
            }
        }
    }

    /**
     * A single listener class serves every view, with action choosing the behaviour. Every branch
     * casts target to NoCropPostActivity, so target must be that activity; an action outside 0 to
     * 9 throws.
     */
    class ClickHandler(val action: Int, val target: Any?) : View.OnClickListener {
        override fun onClick(view: View) {
            when (action) {
                // Action 0, the save button, hides the editing bar and shows the bar with the save
                // and share buttons.
                0 -> {
                    (target as NoCropPostActivity).bottomBar?.visibility = View.GONE
                    (target as NoCropPostActivity).bottomBarAlt?.visibility = View.VISIBLE
                }
                // Action 1, continue editing, restores the editing bar.
                1 -> {
                    (target as NoCropPostActivity).bottomBar?.visibility = View.VISIBLE
                    (target as NoCropPostActivity).bottomBarAlt?.visibility = View.GONE
                }
                2 -> (target as NoCropPostActivity).onBackPressedDispatcher.onBackPressed()
                // Action 3 opens a chooser for any image type with request code 1, which is the
                // code onActivityResult expects for a picked image.
                3 -> {
                    val intent = Intent()
                    intent.type = "image/*"
                    intent.action = Intent.ACTION_GET_CONTENT
                    (target as NoCropPostActivity).startActivityForResult(
                        Intent.createChooser(
                            intent,
                            "Select Picture"
                        ), 1
                    )
                    (target as NoCropPostActivity).blurSeekBar?.progress = 50
                }
                // Actions 4 and 5 (colour) and 6 and 7 (blur) only switch visibility. The last
                // colour and blur level are kept when switching back.
                4 -> showColorEditor(target as NoCropPostActivity)
                5 -> showColorEditor(target as NoCropPostActivity)
                6 -> showBlurEditor(target as NoCropPostActivity)
                7 -> showBlurEditor(target as NoCropPostActivity)
                8 -> openCropper(target as NoCropPostActivity)
                9 -> openCropper(target as NoCropPostActivity)
                else -> throw NullPointerException()
            }
        }
    }

    /**
     * The helpers are static and take the activity so ClickHandler can call them with its target.
     */
    companion object {
        /**
         * Hides the guidelines, then bundles the current imageUri as the source and the options
         * under CROP_IMAGE_EXTRA_BUNDLE. Before any image is picked, imageUri is null and goes in
         * as the source as it is. Request code 203 routes the result to the crop branch of
         * onActivityResult.
         */
        fun openCropper(activity: NoCropPostActivity) {
            val imageUri = activity.imageUri
            val cropImageOptions = CropImageOptions()
            cropImageOptions.guidelines = CropImageView.GuidelinesVisibility.OFF
            cropImageOptions.guidelinesMode = CropImageView.GuidelinesMode.THREECROSSTHREE
            cropImageOptions.validate()
            cropImageOptions.validate()
            val intent = Intent()
            intent.setClass(activity, CropImageActivity::class.java)
            val bundle = Bundle()
            bundle.putParcelable(CropImageActivity.CROP_IMAGE_EXTRA_SOURCE, imageUri)
            bundle.putParcelable(CropImageActivity.CROP_IMAGE_EXTRA_OPTIONS, cropImageOptions)
            intent.putExtra(CropImageActivity.CROP_IMAGE_EXTRA_BUNDLE, bundle)
            activity.startActivityForResult(intent, 203)
        }

        /**
         * Colour mode shows backgroundView and the colour bar and hides the blurred image and its
         * seek bar. As a result, only one background layer is ever visible at a time.
         */
        fun showColorEditor(activity: NoCropPostActivity) {
            if (activity.backgroundView != null) {
                activity.backgroundView!!.visibility = View.VISIBLE
            }
            if (activity.blurSeekBar != null) {
                activity.blurSeekBar!!.visibility = View.GONE
            }
            if (activity.backgroundImage != null) {
                activity.backgroundImage!!.visibility = View.GONE
            }
            if (activity.colorPicker != null) {
                activity.colorPicker!!.visibility = View.VISIBLE
            }
        }

        /**
         * The exact inverse of showColorEditor: the blurred image and its seek bar are shown, and
         * the colour layer and colour bar are hidden.
         */
        fun showBlurEditor(activity: NoCropPostActivity) {
            if (activity.backgroundView != null) {
                activity.backgroundView!!.visibility = View.GONE
            }
            if (activity.blurSeekBar != null) {
                activity.blurSeekBar!!.visibility = View.VISIBLE
            }
            if (activity.backgroundImage != null) {
                activity.backgroundImage!!.visibility = View.VISIBLE
            }
            if (activity.colorPicker != null) {
                activity.colorPicker!!.visibility = View.GONE
            }
        }
    }
}
