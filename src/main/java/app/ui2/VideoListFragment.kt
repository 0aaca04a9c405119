/*
 * onViewCreated binds the views, requests an ad for adView and builds the adapter. Every onResume
 * reapplies the colours, rebuilds the path list and, one second later on the main looper, hands
 * that list to the adapter and sets the empty-state layouts. Taps on the empty states go through
 * ActionClickListener, which receives this fragment.
 */
package app.ui2

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.downloads.PrefsStore
import app.ui.AppConstants
import app.ui.adapter.MediaWithAdsAdapter
import com.airbnb.lottie.LottieAnimationView
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.brivovel.quicksave.R
import app.utils.FileUtils
import java.io.File

/**
 * Lists .mp4 files from one of three directories in a two-column grid. The list can include empty
 * entries.
 */
class VideoListFragment() : Fragment() {
    /**
     * Unlike isHidden, this flag is public, so other code can read or change it. A change takes
     * effect on the next resume, but the adapter keeps the value it was built with.
     */
    var isWhatsapp: Boolean = false
    /**
     * isHidden takes precedence over isWhatsapp when choosing the directory.
     */
    private var isHidden: Boolean = false

    /**
     * Set in onViewCreated, which runs before onResume, so the delayed runnable always finds it
     * initialised.
     */
    private lateinit var videoAdapter: MediaWithAdsAdapter
    private var animationView: LottieAnimationView? = null
    private var noMediaLayout: LinearLayout? = null
    private var whatsappLayout: LinearLayout? = null
    private var bgView: View? = null
    private var recyclerView: RecyclerView? = null
    private var rootLayout: ConstraintLayout? = null
    private var emptyTextView: AppCompatTextView? = null
    private var openWhatsAppButton: AppCompatButton? = null
    /**
     * An ad is loaded into it once per view creation, with a default AdRequest.
     */
    private lateinit var mAdView: AdView

    /**
     * Full paths, with empty entries between them, that the adapter receives. A new list replaces
     * it on every resume.
     */
    private var imagesList = ArrayList<String>()
    /**
     * Bare .mp4 names wrapped in File, used only for sorting before the full paths are built.
     */
    private var mediaFiles = ArrayList<File>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val args = arguments
        if (args != null) {
            // Without arguments both flags stay false and the download directory is listed.
            isWhatsapp = args.getBoolean("isWhatsapp")
            isHidden = args.getBoolean("isHidden")
        }
    }

    /**
     * Uses the same fragment_images layout as ImageListFragment, so onViewCreated looks up the
     * same view ids.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_images, container, false)
    }

    override fun onResume() {
        // onResume runs on each return to the fragment, so the grid reflects files added or hidden
        // since it was last shown.
        super.onResume()
        // Fresh lists on every resume keep repeated resumes from duplicating entries. The adapter
        // keeps the old list until the delayed post swaps it.
        imagesList = ArrayList<String>()
        mediaFiles = ArrayList<File>()

        // Double-checked creation of the shared PrefsStore.
        if (PrefsStore.instance == null) {
            // The lock and the second check make sure only one PrefsStore is created, even if two
            // threads reach this point together.
            synchronized(PrefsStore::class.java) {
                if (PrefsStore.instance == null) {
                    PrefsStore.instance = PrefsStore()
                }
            }
        }
        // Dark mode counts as on when the preference was never set.
        if (PrefsStore.instance!!.getBooleanOrDefault("IS_DARK_MODE_ON", true)) {
            // Dark colours also show bgView, which light mode hides.
            bgView?.visibility = View.VISIBLE
            recyclerView?.setBackgroundColor(
                ContextCompat.getColor(
                    requireActivity(),
                    R.color.darkBg
                )
            )
            rootLayout?.setBackgroundColor(ContextCompat.getColor(requireActivity(), R.color.darkBg))
            emptyTextView?.setTextColor(ContextCompat.getColor(requireContext(), R.color.white))
        } else {
            bgView?.visibility = View.GONE
            recyclerView?.setBackgroundColor(ContextCompat.getColor(requireActivity(), R.color.white))
            rootLayout?.setBackgroundColor(ContextCompat.getColor(requireActivity(), R.color.white))
            emptyTextView?.setTextColor(ContextCompat.getColor(requireContext(), android.R.color.black))
        }

        val path: String
        path = if (isHidden) {
            FileUtils.getHiddenPath(requireActivity())
        } else if (isWhatsapp) {
            FileUtils.getWhatsAppPath(requireActivity())
        } else {
            FileUtils.getDownloadPath(requireActivity())
        }


        // Any exception from listing, sorting or posting is printed. The grid then keeps its
        // previous contents and the animation keeps showing.
        try {
            // list() returns null for a missing path or a non-directory, which lists as empty.
            for (file in File(path).list() ?: arrayOf()) {
                // The match is case-sensitive. Each File holds only the bare name, not the
                // directory.
                if (file.endsWith(".mp4")) {
                    mediaFiles.add(File(file))
                }
            }
            // A list of zero or one file skips sorting.
            if (mediaFiles.size > 1) {
                mediaFiles.sortWith(NewestFirstComparator())
            }

            var i = 0
            for (file in mediaFiles) {
                // The directory is joined back onto the name, e.g. path "/x" and "a.mp4" give
                // "/x/a.mp4".
                imagesList.add("$path/$file")
                // i counts only files, not the inserted empty entries, so the 8th file is always
                // the 8th video. For example, 10 files give 12 entries.
                i++
                // Empty entries are inserted after the 1st and 8th file
                if (AppConstants.currentUserName == "false") {
                    if (i == 1) {
                        imagesList.add("")
                    } else if (i == 8) {
                        imagesList.add("")
                    }
                }
            }
            // After one second the views and adapter are updated from whatever imagesList holds at
            // that moment.
            Handler(Looper.getMainLooper()).postDelayed(Runnable {
                // Placeholder entries count here, so only a directory with no .mp4 file is empty.
                if (imagesList.isEmpty()) {
                    // In WhatsApp mode an empty list shows the layout holding the open-WhatsApp
                    // button instead of the no-media layout.
                    if (isWhatsapp) {
                        noMediaLayout?.visibility = View.GONE
                        whatsappLayout?.visibility = View.VISIBLE
                    } else {
                        noMediaLayout?.visibility = View.VISIBLE
                        whatsappLayout?.visibility = View.GONE
                    }
                } else {
                    noMediaLayout?.visibility = View.GONE
                    whatsappLayout?.visibility = View.GONE
                }
                // This is the only place the loading animation is hidden.
                animationView?.visibility = View.GONE
                // The runnable runs on the main looper, where adapter and view updates must
                // happen. Here the adapter is pointed at the new list and redrawn whole.
                videoAdapter.imagesList = imagesList
                videoAdapter.notifyDataSetChanged()
            }, 1000L)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * This runs before the first onResume, so the view fields and the adapter exist when onResume
     * uses them.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        recyclerView = view.findViewById<RecyclerView>(R.id.rvImages)
        animationView = view.findViewById<LottieAnimationView>(R.id.animation_view)
        noMediaLayout = view.findViewById<LinearLayout>(R.id.llNoMediaFound)
        whatsappLayout = view.findViewById<LinearLayout>(R.id.llWhatsapp)
        bgView = view.findViewById<View>(R.id.bgView)
        rootLayout = view.findViewById(R.id.root)
        emptyTextView = view.findViewById<AppCompatTextView>(R.id.tvOops)
        mAdView = view.findViewById(R.id.adView)
        val adRequest = AdRequest.Builder().build()
        mAdView.loadAd(adRequest)

        // The views found here are kept in nullable fields, so the later ?. calls skip any id that
        // is missing from the layout.
        recyclerView?.setLayoutManager(GridLayoutManager(requireActivity(), 2))
        val displayMetrics = DisplayMetrics()
        requireActivity().windowManager.defaultDisplay.getMetrics(displayMetrics)
        // The adapter starts with the list current at this point. onResume's delayed post replaces
        // it. A third of the screen width is passed, e.g. 1080 px gives 360.
        videoAdapter = MediaWithAdsAdapter(imagesList, displayMetrics.widthPixels / 3, isWhatsapp, isHidden)
        recyclerView?.setAdapter(videoAdapter)
        openWhatsAppButton = view.findViewById<AppCompatButton>(R.id.btnOpenWhatsApp)
        // Case 0 and case 1 map to the actions described in ActionClickListener.
        openWhatsAppButton?.setOnClickListener(ActionClickListener(0, this@VideoListFragment))
        noMediaLayout?.setOnClickListener(ActionClickListener(1, this@VideoListFragment))
    }
}
