/*
 * Shows the .jpg files of the hidden, WhatsApp or download directory in a two-column grid and
 * reloads them on every resume. onViewCreated finds the views and creates the adapter over the
 * list held at that moment. onResume then applies the dark or light colours, lists and sorts the
 * matching names, and builds full paths with empty entries in between. One second later it swaps
 * that list into the adapter and shows or hides the empty-state layouts. The view fields are
 * nullable and are set only in onViewCreated.
 */
package app.ui2

import android.os.Bundle
import android.os.Handler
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
import app.ui.adapter.ImageWithAdsAdapter
import com.airbnb.lottie.LottieAnimationView
import com.brivovel.quicksave.R
import app.utils.FileUtils
import java.io.File
import java.util.Collections
import java.util.Comparator

class ImageListFragment: Fragment() {
    /**
     * Created in onViewCreated, which runs before onResume, so the delayed post in onResume can
     * use it.
     */
    private lateinit var imageAdapter: ImageWithAdsAdapter
    /**
     * Both flags come from arguments in onCreate. isHidden is checked first when the directory is
     * chosen, so it wins when both are true.
     */
    private var isWhatsapp = false
    private var isHidden = false

    private var animationView: LottieAnimationView?=null
    private var noMediaLayout: LinearLayout? =null
    private var whatsappLayout: LinearLayout? = null
    private var bgView: View? = null
    private var recyclerView: RecyclerView?= null

    private var rootLayout: ConstraintLayout?=null
    private var oopsText: AppCompatTextView? = null
    private var placeholderText: AppCompatTextView? = null
    private var openWhatsAppButton: AppCompatButton? = null

    /**
     * Full paths, with empty entries between them, that are handed to the adapter. A new list
     * replaces it on each resume.
     */
    private var imagesList = arrayListOf<String>()
    /**
     * Bare file names wrapped in File, used only for sorting before the paths are built.
     */
    private var imageFiles = arrayListOf<File>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            isWhatsapp = it.getBoolean("isWhatsapp")
            isHidden = it.getBoolean("isHidden")
        }
    }

    /**
     * Orders names in reverse because file2 is compared to file1, so b.jpg comes before a.jpg.
     * String.compareTo is case-sensitive, so in this reversed order lowercase initials come before
     * uppercase ones.
     */
    class NameComparator : Comparator<File> {
        override fun compare(
            file1: File,
            file2: File
        ): Int {
            return file2.name.compareTo(
                file1.name
            )
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_images, container, false)
    }

    override fun onResume() {
        super.onResume()
        if (!isAdded || context == null) return
        // Starting new lists keeps a repeated resume from adding the same files twice. The adapter
        // keeps showing the previous list until the delayed post runs.
        imagesList = ArrayList()
        imageFiles = ArrayList()
        var path = ""
        // lazily create the shared preferences store
        if (PrefsStore.instance == null) {
            synchronized(PrefsStore::class.java) {
                if (PrefsStore.instance == null) {
                    PrefsStore.instance = PrefsStore(null)
                }
            }
        }
        val prefs = PrefsStore.instance!!
        // The preference defaults to true, so dark colours apply until light mode has been saved.
        if(prefs.getBooleanOrDefault("IS_DARK_MODE_ON", true)) {
            //IS IN DARK MODE
            bgView?.visibility = View.VISIBLE
            recyclerView?.setBackgroundColor(
                ContextCompat.getColor(requireActivity(), R.color.darkBg)
            )
            rootLayout?.setBackgroundColor(
                ContextCompat.getColor(requireActivity(), R.color.darkBg)
            )
            oopsText?.setTextColor(
                ContextCompat.getColor(requireContext(), R.color.white)
            )
        }else{
            //IS IN LIGHT MODE
            bgView?.visibility = View.GONE
            recyclerView?.setBackgroundColor(
                ContextCompat.getColor(requireActivity(), R.color.white)
            )
            rootLayout?.setBackgroundColor(
                ContextCompat.getColor(requireActivity(), R.color.white)
            )
            oopsText?.setTextColor(
                ContextCompat.getColor(requireContext(), android.R.color.black)
            )
        }

        path = when{
            isHidden -> FileUtils.getHiddenPath(
                requireActivity()
            )
            isWhatsapp -> FileUtils.getWhatsAppPath(
                requireActivity()
            )
            else -> FileUtils.getDownloadPath(
                requireActivity()
            )
        }

        try {
            // File.list returns null when the path is missing or is not a directory, and that case
            // lists nothing.
            val list = File(path).list()
            if (list != null) {
                for (str in list) {
                    // Any name containing .jpg anywhere matches, so x.jpg.tmp matches as well as
                    // x.jpg. The check is case-sensitive, so X.JPG does not match.
                    if (str.contains(".jpg")) {
                        imageFiles.add(File(str))
                    }
                }
            }
            if (imageFiles.size > 1) Collections.sort(
                imageFiles,
                NameComparator()
            )
            var i = 0
            for (file in imageFiles) {
                // The File holds only the name, so its toString joins back onto the directory; for
                // example, /d and a.jpg give /d/a.jpg.
                imagesList.add("$path/${file}")
                i++
                if(AppConstants.currentUserName == "false")
                {
                    // When currentUserName is "false", an empty entry follows the 1st and the 8th
                    // file. For example, 3 files give a, empty, b, c, and 8 files give 10 entries.
                    if (i == 1 || i == 8) {
                        imagesList.add("")
                    }
                }
            }
            // Handler() binds to the current thread's looper, which here is the main thread, so
            // the runnable may touch views. The isAdded and context check skips the update if the
            // fragment left during that second.
            Handler().postDelayed({
                if(isAdded && context != null) {

                    // Empty entries exist only when files do, so the list is empty only when no
                    // name matched.
                    if(imagesList.isEmpty()){
                        placeholderText?.text = getString(R.string.no_images_found)
                        if(isWhatsapp){
                            noMediaLayout?.visibility = View.GONE
                            whatsappLayout?.visibility = View.VISIBLE
                        }else{
                            noMediaLayout?.visibility = View.VISIBLE
                            whatsappLayout?.visibility = View.GONE
                        }
                    }else{
                        noMediaLayout?.visibility = View.GONE
                        whatsappLayout?.visibility = View.GONE
                    }
                    // The animation is hidden only here, so an exception before the post leaves it
                    // showing and leaves the adapter's list unchanged.
                    animationView?.visibility = View.GONE
                    imageAdapter.images = imagesList
                    imageAdapter.notifyDataSetChanged()
                }
            }, 1000L)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        recyclerView = view.findViewById(R.id.rvImages)
        animationView = view.findViewById(R.id.animation_view)
        placeholderText = view.findViewById(R.id.tvPlaceholder)
        noMediaLayout = view.findViewById(R.id.llNoMediaFound)
        whatsappLayout = view.findViewById(R.id.llWhatsapp)
        bgView = view.findViewById(R.id.bgView)

        rootLayout = view.findViewById(R.id.root)
        oopsText = view.findViewById(R.id.tvOops)

        openWhatsAppButton = view.findViewById(R.id.btnOpenWhatsApp)
        openWhatsAppButton?.setOnClickListener {
            FileUtils.openWhatsApp(requireActivity())
        }

        // With two columns each cell gets half the screen width; for example, 1080 px gives 540.
        val gridLayoutManager = GridLayoutManager(requireActivity(), 2)
        recyclerView?.layoutManager = gridLayoutManager
        // The adapter starts on the list present now. onResume later gives it a different list
        // through images.
        val list = imagesList
        val displayMetrics = DisplayMetrics()
        requireActivity().windowManager.defaultDisplay.getMetrics(displayMetrics)
        imageAdapter = ImageWithAdsAdapter(
            list,
            displayMetrics.widthPixels / 2,
            isWhatsapp, isHidden
        )
        recyclerView?.adapter = imageAdapter

        // A tap on the empty-state layout opens help: the WhatsApp steps in WhatsApp mode,
        // otherwise the link-download steps.
        noMediaLayout?.setOnClickListener {
            if(isWhatsapp){
                val mDialog = HelpWhatsappDialog().apply {
                    arguments = Bundle()
                }
                mDialog.show(requireActivity().supportFragmentManager, mDialog.tag)
            }else{
                val mDialog = HelpDialog().newInstance()
                mDialog.show(requireActivity().supportFragmentManager, mDialog.tag)
            }
        }
    }
}
