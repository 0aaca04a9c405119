/*
 * Displays one promoted app, with its title, description and logo, plus a button that opens its
 * store listing. The values come from the fragment arguments read in onCreate and are shown once
 * the view exists. Glide loads the logo from its string.
 */
package app.ui2

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.Fragment
import com.bumptech.glide.Glide
import com.brivovel.quicksave.R

class StaticAdFragment : Fragment() {
    /**
     * These are copied from the arguments in onCreate and read again only in onViewCreated.
     */
    private var appName: String? = null
    private var description: String? = null
    private var logo: String? = null
    private var packageName: String? = null
    private var titleView: AppCompatTextView? = null
    private var descriptionView: AppCompatTextView? = null
    private var logoView: AppCompatImageView? = null
    private var downloadButton: AppCompatButton? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without arguments all four values stay null, and the views show empty text and no logo.
        arguments?.let {
             appName = it.getString("app_name")
             description = it.getString("description")
             logo = it.getString("logo")
             packageName = it.getString("package_name")
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_static_ad, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        titleView = view.findViewById(R.id.tvTitle)
        descriptionView = view.findViewById(R.id.tvDescription)
        logoView = view.findViewById(R.id.ivLogo)
        downloadButton = view.findViewById(R.id.btnDownloadNow)

        titleView?.text = appName
        descriptionView?.text = description
        val requestBuilder = Glide.with(requireActivity()).load(logo)
        requestBuilder.into(logoView!!)
        downloadButton?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                val context: Context = requireActivity()
                // A null package name becomes an empty id in the store link.
                val appPackageName = packageName?:""
                try {
                    // The store app's market link is tried first. If no activity can handle it,
                    // the same id is opened as the store's web page.
                    context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$appPackageName")))
                } catch (anfe: ActivityNotFoundException) {
                    // An ActivityNotFoundException from this second start is not caught.
                    context.startActivity(
                        Intent(
                            Intent.ACTION_VIEW,
                            Uri.parse("https://play.google.com/store/apps/details?id=$appPackageName")
                        )
                    )
                }
            }
        })
    }
}
