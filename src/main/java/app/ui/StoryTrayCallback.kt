/*
 * Turns a highlights-tray response into HighlightItem rows for IGFeedActivity. Each tray entry
 * adds its id, title and cropped cover URL. The list is then bound on the UI thread through a
 * HighlightsAdapter that reports to the activity's highlightsListener. A null body or tray still
 * binds an empty adapter, and a failed call is only logged.
 */
package app.ui

import android.util.Log
import app.api.ApiClientFactory
import app.media.caption.HighlightItem
import app.media.caption.highlights.HighlightsTrayResponse
import app.ui.adapter.HighlightsAdapter
import com.brivovel.quicksave.IGFeedActivity
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class StoryTrayCallback(private val feedActivity: IGFeedActivity,userId: Long?,apiClientFactory: ApiClientFactory) : Callback<HighlightsTrayResponse> {
    override fun onResponse(call: Call<HighlightsTrayResponse>, response: Response<HighlightsTrayResponse>) {
        val body = response.body()
        val highlights = ArrayList<HighlightItem>()
        body?.tray?.let {
            for (i in 0 until it.size) {
                val id = it[i].id
                val title = it[i].title
                // A missing cover media or cropped version gives a null URL; the entry is still
                // added.
                val coverUrl = it[i].coverMedia?.croppedImageVersion?.url
                highlights.add(HighlightItem(id, title, coverUrl))
            }
        }

        feedActivity.runOnUiThread {
            // Each response replaces the adapter rather than updating the existing one.
            feedActivity.highlightsList?.adapter = HighlightsAdapter(highlights, feedActivity.highlightsListener)
        }
    }

    override fun onFailure(call: Call<HighlightsTrayResponse>, t: Throwable) {
        Log.d("testing", "onFailure: ")
    }
}
