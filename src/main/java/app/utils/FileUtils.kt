/*
 * Gathers stateless helpers that other screens call directly. folder() creates a storage folder on
 * demand and returns its path ready for a file name. The file helpers copy, move or delete and
 * then pass the paths to the media scanner. The share helpers all build on one ACTION_SEND intent
 * served through the app's FileProvider. Native ads are filled by populateUnifiedNativeAdView,
 * which both loadGoogleNativeAd and NativeAdViewLoader run on a freshly inflated app_exit_ad_view.
 * NativeAdViewLoader reads the shared nativeAd field rather than its own ad, so that field has to
 * be set before it fires.
 */
package app.utils

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.Canvas
import android.media.MediaScannerConnection
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.provider.Settings
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.RatingBar
import android.widget.TextView
import androidx.core.content.FileProvider
import app.downloads.PrefsStore
import app.games.ShareLinkListener
import app.ui.ActionCallback
import app.ui.AppConstants
import com.brivovel.quicksave.NoCropPostActivity
import com.brivovel.quicksave.R
import com.facebook.ads.AdSize
import com.facebook.ads.AdView
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.formats.NativeAdOptions
import com.google.android.gms.ads.formats.UnifiedNativeAd
import com.google.android.gms.ads.formats.UnifiedNativeAdView
import com.google.android.gms.tasks.TaskExecutors
import com.google.firebase.dynamiclinks.DynamicLink
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks
import java.io.File
import java.io.FileOutputStream

/**
 * The app's helpers: its folders, sharing and opening other apps, file moves, analytics params and
 * native ads. Folder paths end with a slash so file names can be appended directly.
 */
object FileUtils {

    /**
     * The last native ad HomeActivity's loader delivered, and that loader.
     */
    var nativeAd: UnifiedNativeAd? = null
    var adLoader: AdLoader? = null

    /**
     * Receives a native ad view that is filled and ready to be shown.
     */
    interface NativeAdCallback {
        fun onNativeAdReady(adView: UnifiedNativeAdView)
    }

    /**
     * Fills an exit-style ad view with the stored nativeAd once the load completes.
     */
    class NativeAdViewLoader(private val context: Context, private val callback: NativeAdCallback) : AdListener() {
        /**
         * Runs when the loader reports a load, but takes the ad from the shared nativeAd field;
         * while that is still null it returns and the callback never fires.
         */
        override fun onAdLoaded() {
            val ad = nativeAd ?: return
            // Inflated with no parent, so the receiver of onNativeAdReady decides where the view
            // is attached.
            val adView = View.inflate(context, R.layout.app_exit_ad_view, null) as UnifiedNativeAdView
            populateUnifiedNativeAdView(ad, adView)
            callback.onNativeAdReady(adView)
        }
    }

    // The folders AppConstants names under the storage root, made on first use.
    private fun folder(path: String): String {
        // mkdirs also creates any missing parent folders, and an existing folder is left as it is.
        val dir = File(path)
        if (!dir.exists()) {
            dir.mkdirs()
        }
        // File drops a trailing slash from its input, so both "/a/b" and "/a/b/" come back as
        // "/a/b/", with exactly one slash added.
        return dir.absolutePath + "/"
    }

    // Downloads and saved creations.
    fun getDownloadPath(context: Context): String = folder(AppConstants.gramzyPath)

    // Files locked behind the PIN.
    fun getHiddenPath(context: Context): String = folder(AppConstants.hiddenGramzyPath)

    // Story files saved only to be shared.
    fun getShareFolder(context: Context): String = folder(AppConstants.storyPath)

    /**
     * WhatsApp's status folder: the newer one under Android/media when it exists, else the old one.
     */
    fun getWhatsAppPath(context: Context): String {
        // Only existence is checked, not the contents; the constant is returned as it stands,
        // without folder()'s creation or trailing-slash handling.
        return if (File(AppConstants.whatsappMediaStatusPath).exists()) {
            AppConstants.whatsappMediaStatusPath
        } else {
            AppConstants.whatsappStatusPath
        }
    }

    fun getDeviceId(context: Context): String? {
        // The value can be null, and getAnalyticsBundle then stores device_id as null.
        return Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)
    }

    /**
     * Event params naming the user: device id plus the profile details kept in prefs.
     */
    fun getAnalyticsBundle(context: Context, prefs: PrefsStore?): Bundle {
        val bundle = Bundle()
        bundle.putString("device_id", getDeviceId(context))
        // With a null prefs only device_id goes into the bundle.
        if (prefs != null) {
            bundle.putString("name", prefs.getString("name"))
            bundle.putString("email", prefs.getString("email"))
            // The prefs keys and the bundle keys are spelled differently, e.g. INSTA_USERNAME is
            // sent as insta_username; both spellings must stay as they are.
            bundle.putString("insta_username", prefs.getString("INSTA_USERNAME"))
            bundle.putString("insta_handle", prefs.getString("INSTA_HANDLE"))
        }
        return bundle
    }

    fun dpToPx(dp: Int): Int {
        // Uses the system display density rather than an activity's, and truncates: at density
        // 2.75, 10 dp gives 27.5, which becomes 27.
        return (dp * Resources.getSystem().displayMetrics.density).toInt()
    }

    fun captureView(view: View): Bitmap {
        // createBitmap rejects a zero width or height, so the view must already be laid out;
        // ARGB_8888 takes 4 bytes per pixel, e.g. 1080x1920 is about 8.3 MB.
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        // Draws the view and its children as they are now into the bitmap, without whatever lies
        // behind the view in the window.
        view.draw(Canvas(bitmap))
        return bitmap
    }

    /**
     * Writes the bitmap as directory + name + ".jpg", adds it to the gallery and reports the path.
     */
    fun saveBitmapToGallery(
        name: String,
        bitmap: Bitmap,
        context: Context,
        directory: String,
        listener: NoCropPostActivity.OnPathSavedListener
    ) {
        // directory must already end with a slash, as folder() paths do: "/a/b/" and "pic" give
        // "/a/b/pic.jpg". An existing file of that name is overwritten.
        val path = "$directory$name.jpg"
        // use closes the stream even when compress throws, but the exception still reaches the
        // caller, and then neither the scan nor the listener runs.
        FileOutputStream(path).use { bitmap.compress(Bitmap.CompressFormat.JPEG, 100, it) }
        notifyMediaScanner(path, context)
        // The listener runs on the calling thread as soon as the scan has been requested, not when
        // the scan completes.
        listener.onPathSaved(path)
    }

    fun notifyMediaScanner(path: String, context: Context) {
        // scanFile runs asynchronously; the null MIME types let the scanner go by the file
        // extension, and the null callback means no one is told when it finishes.
        MediaScannerConnection.scanFile(context, arrayOf(path), null, null)
    }

    // Throws IOException when the copy fails.
    fun copyFile(source: String, destination: String, callback: ActionCallback) {
        // With overwrite true an existing destination is replaced and missing parent folders are
        // created; a missing source throws.
        File(source).copyTo(File(destination), true)
        // Runs only after a successful copy; unlike moveFile, no media scan is requested.
        callback.execute()
    }

    fun moveFile(context: Context, source: String, destination: String, callback: ActionCallback) {
        // Copies and then deletes instead of renaming, so it works across storage volumes; if the
        // copy throws, the source stays and nothing after it runs.
        File(source).copyTo(File(destination), true)
        File(source).delete()
        // Both paths are scanned because both changed on disk.
        notifyMediaScanner(source, context)
        notifyMediaScanner(destination, context)
        callback.execute()
    }

    fun deleteFile(context: Context, path: String) {
        // File.delete returns false instead of throwing for a path that is already gone.
        File(path).delete()
        notifyMediaScanner(path, context)
    }

    private fun shareIntent(context: Context, path: String): Intent {
        // The authority is the package name plus ".provider" and must match the declared
        // FileProvider; a file outside its configured paths makes getUriForFile throw
        // IllegalArgumentException.
        val uri = FileProvider.getUriForFile(context, context.packageName + ".provider", File(path))
        val intent = Intent(Intent.ACTION_SEND)
        intent.type = if (path.endsWith(".mp4")) "video/*" else "image/*"
        intent.putExtra(Intent.EXTRA_STREAM, uri)
        // Without this grant the receiving app could not open the content Uri.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        return intent
    }

    fun shareFile(context: Context, path: String) {
        // No package is set, so any app that accepts the type is offered; context should be an
        // Activity, since the intent has no FLAG_ACTIVITY_NEW_TASK.
        context.startActivity(Intent.createChooser(shareIntent(context, path), "Share via"))
    }

    fun shareToWhatsApp(context: Context, path: String) {
        val intent = shareIntent(context, path)
        // setPackage limits the intent to one app; when it is not installed, startActivity throws
        // ActivityNotFoundException, which is only logged, so the user sees nothing.
        intent.setPackage("com.whatsapp")
        try {
            context.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            e.printStackTrace()
        }
    }

    fun shareToInstagram(path: String, activity: Activity) {
        val intent = shareIntent(activity, path)
        // Same pattern as shareToWhatsApp; the activity both builds the Uri and starts the intent.
        intent.setPackage("com.instagram.android")
        try {
            activity.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            e.printStackTrace()
        }
    }

    // Sends the text straight to one app, e.g. "com.whatsapp".
    fun shareText(activity: Activity, packageName: String, text: String) {
        // A missing target app is only logged, as in the file-sharing variants.
        val intent = Intent(Intent.ACTION_SEND)
        intent.type = "text/plain"
        intent.setPackage(packageName)
        intent.putExtra(Intent.EXTRA_TEXT, text)
        try {
            activity.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            e.printStackTrace()
        }
    }

    /**
     * Builds this device's referral short link and hands it to the share dialog with the count of
     * referrals so far.
     */
    fun shareApp(activity: Activity, deviceId: String, referralCount: Int) {
        // The resource is a format string whose placeholder takes deviceId, so every link carries
        // the sharer's device id.
        val dynamicLink = String.format(activity.getString(R.string.dynamic_link), deviceId)
        // Shortening runs asynchronously; only success is handled, on the main thread, so a
        // failure shows no dialog.
        FirebaseDynamicLinks.getInstance().createDynamicLink()
            .setLink(Uri.parse(dynamicLink))
            .setDomainUriPrefix(activity.getString(R.string.dynamic_link_prefix))
            .setAndroidParameters(DynamicLink.AndroidParameters.Builder(activity.packageName).build())
            .buildShortDynamicLink()
            .addOnSuccessListener(TaskExecutors.MAIN_THREAD, ShareLinkListener(activity, referralCount))
    }

    // The app's store page, in the store app when there is one.
    fun rateApp(context: Context) {
        try {
            context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.example.quicksave")))
        } catch (e: ActivityNotFoundException) {
            context.startActivity(
                Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.example.quicksave"))
            )
        }
    }

    fun openInstagramProfile(context: Context, username: String) {
        // Tried first in the Instagram app alone; if it is missing, the fallback drops "_u/" and
        // opens the plain profile URL in whatever app handles it.
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse("http://instagram.com/_u/$username"))
        intent.setPackage("com.instagram.android")
        try {
            context.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("http://instagram.com/$username")))
        }
    }

    fun openWhatsApp(activity: Activity) {
        // getLaunchIntentForPackage returns null when the package is not installed or has no
        // launch activity; nothing happens then.
        val intent = activity.packageManager.getLaunchIntentForPackage("com.whatsapp")
        if (intent != null) {
            activity.startActivity(intent)
        }
    }

    /**
     * Registers every asset view of adView (ids from ad_assets) and fills it from nativeAd. Missing
     * text assets go INVISIBLE, a missing icon GONE.
     */
    fun populateUnifiedNativeAdView(nativeAd: UnifiedNativeAd, adView: UnifiedNativeAdView) {
        // Every id used here must exist in the inflated layout, because the casts and visibility
        // calls below assume non-null views; the registered views are handed to the SDK by
        // setNativeAd at the end.
        adView.mediaView = adView.findViewById(R.id.ad_media)
        adView.headlineView = adView.findViewById(R.id.ad_headline)
        adView.bodyView = adView.findViewById(R.id.ad_body)
        adView.callToActionView = adView.findViewById(R.id.ad_call_to_action)
        adView.iconView = adView.findViewById(R.id.ad_app_icon)
        adView.priceView = adView.findViewById(R.id.ad_price)
        adView.starRatingView = adView.findViewById(R.id.ad_stars)
        adView.storeView = adView.findViewById(R.id.ad_store)
        adView.advertiserView = adView.findViewById(R.id.ad_advertiser)

        (adView.headlineView as TextView).text = nativeAd.headline
        adView.mediaView.setMediaContent(nativeAd.mediaContent)

        if (nativeAd.body == null) {
            // INVISIBLE keeps the empty slot's space, so the rest of the layout does not move.
            adView.bodyView.visibility = View.INVISIBLE
        } else {
            adView.bodyView.visibility = View.VISIBLE
            (adView.bodyView as TextView).text = nativeAd.body
        }
        if (nativeAd.callToAction == null) {
            adView.callToActionView.visibility = View.INVISIBLE
        } else {
            adView.callToActionView.visibility = View.VISIBLE
            (adView.callToActionView as Button).text = nativeAd.callToAction
        }
        if (nativeAd.icon == null) {
            adView.iconView.visibility = View.GONE
        } else {
            (adView.iconView as ImageView).setImageDrawable(nativeAd.icon.drawable)
            adView.iconView.visibility = View.VISIBLE
        }
        if (nativeAd.price == null) {
            adView.priceView.visibility = View.INVISIBLE
        } else {
            adView.priceView.visibility = View.VISIBLE
            (adView.priceView as TextView).text = nativeAd.price
        }
        if (nativeAd.store == null) {
            adView.storeView.visibility = View.INVISIBLE
        } else {
            adView.storeView.visibility = View.VISIBLE
            (adView.storeView as TextView).text = nativeAd.store
        }
        if (nativeAd.starRating == null) {
            adView.starRatingView.visibility = View.INVISIBLE
        } else {
            (adView.starRatingView as RatingBar).rating = nativeAd.starRating!!.toFloat()
            adView.starRatingView.visibility = View.VISIBLE
        }
        if (nativeAd.advertiser == null) {
            adView.advertiserView.visibility = View.INVISIBLE
        } else {
            (adView.advertiserView as TextView).text = nativeAd.advertiser
            adView.advertiserView.visibility = View.VISIBLE
        }
        // Called after every asset is registered and filled, binding this ad to the view.
        adView.setNativeAd(nativeAd)
    }

    /**
     * Loads an AdMob native ad and shows it in adLayout, replacing what the layout held.
     */
    fun loadGoogleNativeAd(context: Context, prefs: PrefsStore?, adLayout: ViewGroup, adUnitId: String) {
        // Every call builds a new loader and leaves the shared nativeAd and adLoader fields
        // untouched.
        val builder = AdLoader.Builder(context, adUnitId)
        // Runs once an ad arrives; if loading fails nothing is called, and adLayout keeps its old
        // content.
        builder.forUnifiedNativeAd { unifiedNativeAd ->
            val adView = View.inflate(context, R.layout.app_exit_ad_view, null) as UnifiedNativeAdView
            populateUnifiedNativeAdView(unifiedNativeAd, adView)
            adLayout.removeAllViews()
            adLayout.addView(adView)
        }
        builder.withNativeAdOptions(NativeAdOptions.Builder().build())
        builder.build().loadAd(AdRequest.Builder().build())
    }

    /**
     * Shows an Audience Network ad for the placement in adLayout, replacing what the layout held.
     */
    fun loadFacebookNativeAd(context: Context, placementId: String, adLayout: ViewGroup) {
        val adView = AdView(context, placementId, AdSize.BANNER_HEIGHT_50)
        // Unlike loadGoogleNativeAd, the old content is removed before the load starts, so
        // adLayout holds the unfilled banner until the ad arrives.
        adLayout.removeAllViews()
        adLayout.addView(adView)
        adView.loadAd()
    }
}
