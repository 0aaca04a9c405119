/*
 * Shows a download progress dialog with a percentage label, a status label and a close icon, and
 * may show an ad below them. onViewCreated caches the two labels and wires the close icon to
 * dismiss. Under the user-name check it also builds an AdLoader whose native-ad listener stores
 * the ad in nativeAd. The later onAdLoaded callback inflates an ad layout, fills it through
 * FileUtils.populateUnifiedNativeAdView and puts it into the adView container. setPercentage works
 * only after onViewCreated has set percentageText, and newInstance creates the dialog with empty
 * arguments and the given exit listener.
 */
package app.ui2

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.DialogFragment
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.formats.NativeAdOptions
import com.google.android.gms.ads.formats.UnifiedNativeAd
import com.google.android.gms.ads.formats.UnifiedNativeAdView
import com.brivovel.quicksave.HomeActivity
import com.brivovel.quicksave.R
import app.ui.AppConstants
import app.utils.FileUtils

class AdDialogFragment : DialogFragment() {
    /**
     * Holds the loader built in onViewCreated; it stays null when the ad branch is skipped.
     */
    var adLoader: AdLoader? = null
    var exitListener: HomeActivity.AppExitDialogListener? = null
    /**
     * Written by the native-ad listener and read in onAdLoaded; null until an ad arrives.
     */
    var nativeAd: UnifiedNativeAd? = null
    /**
     * Both labels are looked up in onViewCreated, so before that they are null and updates to them
     * are dropped.
     */
    var percentageText: AppCompatTextView? = null
    var statusText: AppCompatTextView? = null

    override fun onCreateView(
        layoutInflater: LayoutInflater,
        viewGroup: ViewGroup?,
        bundle: Bundle?
    ): View? {
        return layoutInflater.inflate(R.layout.dialog_download_file, viewGroup, false)
    }

    /**
     * Appends a percent sign to the number, so 42 shows as "42%"; the value is not clamped, so 150
     * shows as "150%".
     */
    fun setPercentage(i: Int) {
        percentageText?.setText(i.toString() + "%")
    }

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
    }

    override fun onViewCreated(view: View, bundle: Bundle?) {
        percentageText =
            view.findViewById<View>(R.id.percentage) as AppCompatTextView?
        statusText =
            view.findViewById<View>(R.id.tvDownloadStatus) as AppCompatTextView?
        (view.findViewById<View>(R.id.ivClose) as AppCompatImageView).setOnClickListener(
            object : View.OnClickListener {
                public override fun onClick(view: View) {
                    dismiss()
                }
            })
        // The ad is loaded only when AppConstants.currentUserName equals the string "false".
        if (AppConstants.currentUserName == "false") {
            val string = getString(R.string.home_native)
            val builder = AdLoader.Builder(requireActivity(), string)
            val adLoadedListener = object : UnifiedNativeAd.OnUnifiedNativeAdLoadedListener {
                public override fun onUnifiedNativeAdLoaded(unifiedNativeAd: UnifiedNativeAd) {
                    // This only stores the ad. It is rendered in onAdLoaded when the ad listener fires.
                    nativeAd = unifiedNativeAd
                }
            }
            builder.forUnifiedNativeAd(adLoadedListener)
            builder.withAdListener(object : AdListener() {
                public override fun onAdLoaded() {
                    // The ad layout is inflated only while nativeAd is set and activity is non-null.
                    if (nativeAd != null && activity != null) {
                        // The adView container must be a LinearLayout in dialog_download_file, or
                        // this cast throws.
                        val viewGroup = view.findViewById<View>(R.id.adView) as LinearLayout
                        if (nativeAd != null && activity != null) {
                            val unifiedNativeAdView =
                                View.inflate(requireActivity(), R.layout.app_exit_ad_view2, null) as UnifiedNativeAdView
                            checkNotNull(nativeAd)
                            FileUtils.populateUnifiedNativeAdView(nativeAd!!, unifiedNativeAdView)
                            // Clearing first means a repeated onAdLoaded replaces the earlier ad
                            // view instead of adding a second one.
                            viewGroup.removeAllViews()
                            viewGroup.addView(unifiedNativeAdView)
                        }
                    }
                }

                public override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                    // A failed load is only logged; the dialog stays open and usable with its ad
                    // container unchanged.
                    Log.e("Ad Load Failed", loadAdError.message)
                }
            })
            builder.withNativeAdOptions(NativeAdOptions.Builder().build())
            adLoader = builder.build()
            // The request runs asynchronously, so the callbacks may arrive after the dialog has
            // closed, which the activity check in onAdLoaded guards against.
            adLoader?.loadAd(AdRequest.Builder().build())
        }
    }

    companion object {
        fun newInstance(appExitDialogListener: HomeActivity.AppExitDialogListener): AdDialogFragment {
            val adDialogFragment = AdDialogFragment()
            adDialogFragment.setArguments(Bundle())
            adDialogFragment.exitListener = appExitDialogListener
            return adDialogFragment
        }
    }
}
