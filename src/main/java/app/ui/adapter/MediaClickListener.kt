package app.ui.adapter

import android.view.View

/**
 * Click listener for a feed item: passes the first video URL, or the image versions if there is no video.
 */

class MediaClickListener(
    private val adapter: FeedAdapter,
    private val position: Int
) : View.OnClickListener {

    /**
     * When videoVersion is non-null only the first entry's URL is passed, and image versions are
     * ignored. If that entry is null, no callback fires.
     */
    override fun onClick(view: View?) {
        if (adapter.postList[position].videoVersion != null) {
            adapter.postList[position].videoVersion?.get(0)?.let {
                adapter.feedClickListener.onTextChanged(it.url)
            }
        } else {
            adapter.feedClickListener.onTextChanged(adapter.postList[position].imageVersions2)
        }
    }
}
