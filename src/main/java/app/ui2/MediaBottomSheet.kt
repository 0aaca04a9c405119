/*
 * Shows a preview of one media item, named by mediaUrl, with buttons to open it full screen or
 * share it. Glide loads the URL into the image view. A .mp4 suffix decides whether the video
 * overlay and play icon appear and which viewer activity opens. One nested click class handles all
 * three clicks by action code, and its outer reference is either the view button or the sheet
 * itself.
 */
package app.ui2

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.brivovel.quicksave.R
import com.brivovel.quicksave.ViewImageActivity
import com.brivovel.quicksave.ViewVideoActivity
import app.utils.FileUtils

class MediaBottomSheet : BottomSheetDialogFragment() {
    /**
     * Must be set before the view is created, because onViewCreated reads it once. If left empty,
     * it is treated as an image, not a video.
     */
    var mediaUrl: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_media, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val btnView = view.findViewById<View>(R.id.btnView) as AppCompatButton
        val btnShare = view.findViewById<View>(R.id.btnShare) as AppCompatButton
        val rlMedia = view.findViewById<View>(R.id.rlMedia) as RelativeLayout
        val viewVideo = view.findViewById<View>(R.id.viewVideo)
        val ivPlay = view.findViewById<View>(R.id.ivPlay) as AppCompatImageView
        val ivImage = view.findViewById<View>(R.id.ivImage) as AppCompatImageView
        val requestBuilder = Glide.with(requireActivity())
                .load(mediaUrl)
        RequestOptions().override(300, 300)
        requestBuilder.into(ivImage)
        // The suffix check is case sensitive, so a name ending in ".MP4" is shown as an image.
        if (mediaUrl.endsWith(".mp4")) {
            viewVideo.visibility = View.VISIBLE
            ivPlay.visibility = View.VISIBLE
        } else {
            viewVideo.visibility = View.GONE
            ivPlay.visibility = View.GONE
        }
        // Tapping the preview area only simulates a tap on the view button, so both paths open the
        // same viewer.
        rlMedia.setOnClickListener(MediaClickListener(0, btnView))
        btnView.setOnClickListener(MediaClickListener(1, this))
        btnShare.setOnClickListener(MediaClickListener(2, this))
    }

    override fun getTheme(): Int {
        return R.style.AppBottomSheetDialogTheme
    }

    /**
     * Action 0 expects outer to be the button, and actions 1 and 2 expect the sheet. A mismatched
     * pair fails its cast when clicked.
     */
    private class MediaClickListener(private val action: Int, private val outer: Any) :
        View.OnClickListener {
        override fun onClick(view: View) {
            when (action) {
                0 -> (outer as AppCompatButton).performClick()
                1 -> {
                    val sheet = outer as MediaBottomSheet
                    val intent: Intent = if (sheet.mediaUrl.endsWith(".mp4")) {
                        Intent(sheet.requireActivity(), ViewVideoActivity::class.java)
                    } else {
                        Intent(sheet.requireActivity(), ViewImageActivity::class.java)
                    }
                    // The viewer is always opened at position 0 with both flags false.
                    intent.putExtra("position", 0)
                    intent.putExtra("isWhatsapp", false)
                    intent.putExtra("isHidden", false)
                    sheet.requireActivity().startActivity(intent)
                    sheet.dismiss()
                }
                2 -> {
                    val activity = (outer as MediaBottomSheet).requireActivity()
                    FileUtils.shareFile(activity, outer.mediaUrl)
                    outer.dismiss()
                }
                else -> throw NullPointerException()
            }
        }
    }
}
