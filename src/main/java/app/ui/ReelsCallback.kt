/*
 * Retrofit callback that turns a reels response into the story pager's pages. It takes the items
 * of the first reel and adds one media URL per item to the activity's pageIds. On the UI thread it
 * then hides the spinner, refills the adapter from pageIds and builds one thin segment bar per
 * page. Network failures are ignored and leave the views as they were.
 */
package app.ui

import android.graphics.Color
import android.graphics.PorterDuff
import android.view.View
import android.widget.LinearLayout
import android.widget.ProgressBar
import app.api.ApiClientFactory
import app.media.caption.reels.ReelItem
import app.media.caption.reels.ReelsResponse
import com.brivovel.quicksave.HighlightsActivity
import com.brivovel.quicksave.R
import app.utils.FileUtils
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class ReelsCallback(private val activity: HighlightsActivity, mPk: String, apiClientFactory: ApiClientFactory) :
    Callback<ReelsResponse> {

    /**
     * Only the first key of the reels map is read; other reels in the response are ignored. A null
     * body or a null or empty reels map leaves items null and ends the call.
     */
    override fun onResponse(call: Call<ReelsResponse>, response: Response<ReelsResponse>) {
        var items: List<ReelItem>? = null
        response.body().let {
            it?.reels?.let {
                response.body()?.reels?.keys?.firstOrNull()?.let {
                    response.body()?.reels?.get(it)?.let {
                        items = it.items
                    }
                }
            }
        }
        val reelItems = items ?: return

        // Each item contributes at most one URL: the first video version when videoVersions is
        // non-null, otherwise the first image candidate. An empty list makes get(0) throw.
        for (i in reelItems.indices) {
            if (reelItems[i].videoVersions != null) {
                // URLs are appended to pageIds without clearing it, so a second response adds to
                // the pages already collected.
                reelItems[i].videoVersions?.get(0)?.url?.let { activity.pageIds.add(it) }
            } else {
                reelItems[i].imageVersions2?.candidates?.get(0)?.url?.let { activity.pageIds.add(it) }
            }
        }

        activity.runOnUiThread {
            activity.progressBar?.visibility = View.GONE
            val adapter = activity.adapter
            // The adapter's list is replaced wholesale with pageIds, so it mirrors every URL
            // collected so far.
            adapter.items.clear()
            adapter.items.addAll(activity.pageIds)
            adapter.notifyDataSetChanged()
            // Bars are removed first, so rebuilding yields exactly one bar per page rather than
            // stacking on old ones.
            activity.progressBars?.removeAllViews()
            for (j in activity.pageIds.indices) {
                val view = activity.layoutInflater.inflate(R.layout.item_progress_bar, null)
                view.tag = j
                // Each bar is 2dp tall and gets weight 1/n; for example, 4 pages give each bar
                // 0.25 of the row.
                val params: LinearLayout.LayoutParams = LinearLayout.LayoutParams( // width, height, weight
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    FileUtils.dpToPx(2),
                    1.0f / activity.pageIds.size.toFloat()
                )
                params.setMargins(FileUtils.dpToPx(2), 0, FileUtils.dpToPx(2), 0)
                view.layoutParams = params
                (view as ProgressBar).progressDrawable?.setColorFilter(
                    Color.WHITE, PorterDuff.Mode.SRC_IN
                )
                activity.progressBars?.addView(view)
            }
        }
    }

    override fun onFailure(call: Call<ReelsResponse>, t: Throwable) {
    }

}
