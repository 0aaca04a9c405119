/*
 * Shows the story item at activity.itemIndex: it resets every progress bar, fills the bars up to
 * the current item, then shows either an image through Glide or a video in videoView. All state
 * lives on the activity, so itemIndex and storyItems must be set before this runs. Ending a video
 * taps the forward control, which moves the story on.
 */
package app.ui

import android.media.MediaPlayer
import android.view.View
import android.widget.ProgressBar
import app.media.caption.VideoResources
import app.ui.viewgroup.ViewGroupChildren
import com.bumptech.glide.Glide
import com.brivovel.quicksave.ViewStoriesActivity

class StoryProgressTask(private val activity: ViewStoriesActivity) : Runnable {
    override fun run() {
        if (activity.storyItems != null) {
            // Every child is cast to ProgressBar, and this runs outside the try, so a non-null
            // layout of only progress bars is required.
            for (pb in ViewGroupChildren(activity.progressBarsLayout!!)) {
                (pb as ProgressBar).progress = 0
            }

            // Fill the bars of every item up to and including the current one
            if (activity.itemIndex >= 0) {
                // For example, itemIndex 2 fills bars 0, 1 and 2.
                for (i in 0..activity.itemIndex) {
                    (activity.progressBarsLayout?.getChildAt(i) as ProgressBar).progress = 100
                }
            }
            // Stops any earlier video before the view switches to the new item.
            activity.videoView?.stopPlayback()
            try {
                val itemVideoResources: List<VideoResources>? =
                    activity.storyItems!![activity.itemIndex].video_resources
                // An item with no video resources is treated as an image; an index out of range
                // throws here and lands in the catch.
                if (itemVideoResources == null || itemVideoResources.isEmpty()) {
                    // In this branch storyUrl is set even while the activity is finishing, but in
                    // the video branch it is not.
                    activity.storyUrl = activity.storyItems!![activity.itemIndex].display_resources[0].src
                    activity.videoView?.visibility = View.GONE
                    activity.storyImage?.setVisibility(View.VISIBLE)
                    activity.loader?.setVisibility(View.GONE)
                    if (!activity.isFinishing) {
                        Glide.with(activity)
                            .load(activity.storyItems!![activity.itemIndex].display_resources[0].src)
                            .into(activity.storyImage!!)
                    }
                } else {
                    if (!activity.isFinishing) {
                        activity.storyUrl = activity.storyItems!![activity.itemIndex].video_resources[0].src
                        activity.videoView?.visibility = View.VISIBLE
                        activity.storyImage?.visibility = View.GONE
                        activity.loader?.visibility = View.GONE
                        activity.videoView?.setVideoPath(
                            activity.storyItems!![activity.itemIndex].video_resources[0].src
                        )
                        // Completion triggers a forward click, so videos advance without user
                        // input.
                        activity.videoView?.setOnCompletionListener { mp: MediaPlayer? -> activity.viewForward?.performClick() }
                        activity.videoView?.start()
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }
}
