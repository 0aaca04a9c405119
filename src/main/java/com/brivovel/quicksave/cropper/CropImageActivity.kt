/*
 * Reads the source Uri and options from one nested bundle, applies the options to CropImageView
 * and shows a downscaled copy of the image. The grid buttons only change guidelinesMode, and
 * cropAndFinish reports it as a number taken from the constant's position in GuidelinesMode. Every
 * exit sets a result before finish: cancel, success, or the shared finishWithError path.
 */
package com.brivovel.quicksave.cropper

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import androidx.appcompat.app.AppCompatActivity
import app.ui.crop.CropImageOptions
import app.ui.crop.CropResult
import com.brivovel.quicksave.R
import java.io.File
import java.io.FileOutputStream

/**
 * Crops the image given in CROP_IMAGE_EXTRA_BUNDLE {CROP_IMAGE_EXTRA_SOURCE, CROP_IMAGE_EXTRA_OPTIONS}.
 * "Crop" writes the cropped part as a JPEG in the cache folder and returns RESULT_OK with a
 * CropResult under CROP_IMAGE_EXTRA_RESULT and the chosen grid as "state" (1, 2, 3 for 3x3, 3x2,
 * 3x1). An image that cannot be read or written gives CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE.
 */
class CropImageActivity : AppCompatActivity() {

    private var cropImageView: CropImageView? = null
    private var gridModeLayout: LinearLayout? = null
    /**
     * Kept so the error result can send the source back.
     */
    private var source: Uri? = null
    /**
     * Defaults stay in place when the bundle or its options are absent.
     */
    private var options = CropImageOptions()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_crop_image)
        cropImageView = findViewById(R.id.cropImageView)
        gridModeLayout = findViewById(R.id.llGridMode)

        val bundle = intent.getBundleExtra(CROP_IMAGE_EXTRA_BUNDLE)
        // The bundle must be able to load CropImageOptions before getParcelable unparcels it;
        // otherwise unparcelling a custom class fails.
        bundle?.classLoader = CropImageOptions::class.java.classLoader
        source = bundle?.getParcelable<Uri>(CROP_IMAGE_EXTRA_SOURCE)
        options = bundle?.getParcelable<CropImageOptions>(CROP_IMAGE_EXTRA_OPTIONS) ?: CropImageOptions()

        cropImageView?.guidelines = options.guidelines
        cropImageView?.guidelinesMode = options.guidelinesMode
        cropImageView?.fixAspectRatio = options.fixAspectRatio
        cropImageView?.setAspectRatio(options.aspectRatioX, options.aspectRatioY)
        // The grid choice only matters where the guidelines are shown.
        gridModeLayout?.visibility =
            if (options.guidelines == CropImageView.GuidelinesVisibility.ON) View.VISIBLE else View.GONE

        // Decoded on the main thread, inside onCreate.
        val bitmap = loadBitmap(source)
        // A null or unreadable source ends the activity at once, before any button is wired.
        if (bitmap == null) {
            finishWithError()
            return
        }
        cropImageView?.setImageBitmap(bitmap)

        findViewById<Button>(R.id.btnGridNine).setOnClickListener {
            cropImageView?.guidelinesMode = CropImageView.GuidelinesMode.THREECROSSTHREE
        }
        findViewById<Button>(R.id.btnGridSix).setOnClickListener {
            cropImageView?.guidelinesMode = CropImageView.GuidelinesMode.THREECROSSTWO
        }
        findViewById<Button>(R.id.btnGridThree).setOnClickListener {
            cropImageView?.guidelinesMode = CropImageView.GuidelinesMode.THREECROSSONE
        }
        findViewById<Button>(R.id.btnCancel).setOnClickListener {
            setResult(RESULT_CANCELED)
            finish()
        }
        findViewById<Button>(R.id.btnCrop).setOnClickListener {
            cropAndFinish()
        }
    }

    /**
     * Decodes the source, scaled down by powers of two so that neither side exceeds MAX_SIDE.
     */
    private fun loadBitmap(uri: Uri?): Bitmap? {
        if (uri == null) return null
        return try {
            val bounds = BitmapFactory.Options()
            bounds.inJustDecodeBounds = true
            // The first pass reads only the size and allocates no pixels; the stream is opened
            // again below because this one has been consumed.
            contentResolver.openInputStream(uri)?.use { BitmapFactory.decodeStream(it, null, bounds) }
            var sampleSize = 1
            // Doubles until both sides fit: for 5000x3000, 5000/2 = 2500 is still over 2048 but
            // 5000/4 = 1250 is not, so sampleSize is 4 and the result is about 1250x750. A failed
            // size pass leaves non-positive sizes, and sampleSize stays 1.
            while (bounds.outWidth / sampleSize > MAX_SIDE || bounds.outHeight / sampleSize > MAX_SIDE) {
                sampleSize *= 2
            }
            val decode = BitmapFactory.Options()
            decode.inSampleSize = sampleSize
            // A null stream or undecodable data yields null here, which onCreate treats as an
            // error.
            contentResolver.openInputStream(uri)?.use { BitmapFactory.decodeStream(it, null, decode) }
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    private fun cropAndFinish() {
        val cropped = cropImageView?.getCroppedImage()
        if (cropped == null) {
            finishWithError()
            return
        }
        try {
            // The timestamp keeps successive crops apart; files in the cache folder may be removed
            // by the system.
            val file = File(cacheDir, "cropped_" + System.currentTimeMillis() + ".jpg")
            FileOutputStream(file).use { cropped.compress(Bitmap.CompressFormat.JPEG, 95, it) }
            val data = Intent()
            data.putExtra(CROP_IMAGE_EXTRA_RESULT, CropResult(Uri.fromFile(file)))
            // The number follows the declaration order of GuidelinesMode, so reordering its
            // constants changes what callers receive.
            data.putExtra("state", cropImageView!!.guidelinesMode.ordinal + 1)
            setResult(RESULT_OK, data)
        } catch (e: Exception) {
            e.printStackTrace()
            finishWithError()
            return
        }
        // Reached only after setResult succeeded; failures leave through finishWithError instead.
        finish()
    }

    /**
     * The error result still carries a CropResult, holding the source Uri.
     */
    private fun finishWithError() {
        val data = Intent()
        // With no source, Uri.EMPTY is sent, so the CropResult always holds a non-null Uri.
        data.putExtra(CROP_IMAGE_EXTRA_RESULT, CropResult(source ?: Uri.EMPTY))
        setResult(CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE, data)
        finish()
    }

    companion object {
        const val CROP_IMAGE_EXTRA_BUNDLE = "CROP_IMAGE_EXTRA_BUNDLE"
        const val CROP_IMAGE_EXTRA_SOURCE = "CROP_IMAGE_EXTRA_SOURCE"
        const val CROP_IMAGE_EXTRA_OPTIONS = "CROP_IMAGE_EXTRA_OPTIONS"
        const val CROP_IMAGE_EXTRA_RESULT = "CROP_IMAGE_EXTRA_RESULT"
        /**
         * Differs from RESULT_OK (-1) and RESULT_CANCELED (0), so callers can tell a failure from
         * success and cancel.
         */
        const val CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE = 204
        /**
         * Upper bound in pixels for each decoded side, approached in powers of two by loadBitmap.
         */
        private const val MAX_SIDE = 2048
    }
}
