/*
 * Referral screen that reads this device's referral count from the referrals collection and shows
 * the cached score rules in a two-column grid. Each rule's action text is matched
 * case-insensitively. "rate us" fetches the device's leaderboard document and passes it to a
 * LeaderboardUpdater tagged RATED_US. "share now" shares the app with the device id and the
 * current referral count. "follow us" does nothing. referralCount is filled asynchronously, so a
 * share tapped before the read returns uses 0.
 */
package app.ui2

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.downloads.PrefsStore
import app.media.caption.ScoreItem
import app.ui.AppConstants
import app.ui.AppEvent
import app.ui.adapter.ScoreAdapter
import com.google.android.gms.tasks.TaskExecutors
import com.google.firebase.firestore.DocumentSnapshot
import com.google.firebase.firestore.FirebaseFirestore
import com.brivovel.quicksave.R
import app.utils.FileUtils

class ReferralFragment : Fragment() {
    private var pointsView: RecyclerView? = null
    private var webView: WebView? = null


    val firestore = FirebaseFirestore.getInstance()
    private lateinit var rulesAdapter: ScoreAdapter


    /**
     * Empty until onViewCreated reads it, and stays empty when getDeviceId returns null.
     */
    var deviceId: String = ""
    /**
     * Written on the main thread by ReferralCountListener once the referrals read succeeds. A
     * document without data leaves it at 0.
     */
    var referralCount: Int = 0


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_rules, container, false)
    }

    override fun onResume() {
        super.onResume()

        PrefsStore.getInstance().getBooleanOrDefault("IS_DARK_MODE_ON", true)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        pointsView = view.findViewById(R.id.rvPointSystem)
        webView = view.findViewById(R.id.webView)


        if (isAdded && context != null) {
            deviceId = FileUtils.getDeviceId(requireActivity()) ?: ""
        }

        // Reads the device id again instead of using deviceId. The success listener runs on the
        // main thread, and no failure listener is attached, so a failed read leaves referralCount
        // unchanged.
        firestore.collection("referrals").document(
            FileUtils.getDeviceId(requireActivity()) ?: ""
        ).get().addOnSuccessListener(TaskExecutors.MAIN_THREAD, ReferralCountListener(this))

        rulesAdapter = ScoreAdapter(
            ArrayList<ScoreItem>(AppConstants.itemCache.values),
            object : ActionListener {
                override fun onAction(text: String) {
                    when (text.lowercase()) {
                        "follow us" -> {
                        }
                        "rate us" -> {

                            val rateUsListener = LeaderboardUpdater(
                                this@ReferralFragment,
                                AppEvent.RATED_US
                            )

                            firestore.collection("leaderboard").document(
                                deviceId
                            ).get().addOnSuccessListener(TaskExecutors.MAIN_THREAD, DocumentSuccessListener(rateUsListener))

                        }
                        "share now" -> {
                            if (isAdded && context != null) {
                                FileUtils.shareApp(requireActivity(), deviceId, referralCount)
                            }
                        }
                    }
                }
            })

        pointsView?.let {
            if (isAdded && context != null) {
                it.layoutManager =
                    GridLayoutManager(requireActivity(), 2)
                it.adapter = rulesAdapter
            }
        }

    }


    interface ActionListener {
        fun onAction(text: String)
    }

    interface DocumentListener {
        fun onDocument(document: DocumentSnapshot)
    }
}
