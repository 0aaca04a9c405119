/*
 * Process-wide singleton holding one shared story list. setStoryList replaces the reference, so
 * later changes to the passed list show through the holder.
 */
package app.ui

import app.reel.feed.FeedEdge

object StoryListHolder {
    @JvmField
    var storyList = ArrayList<FeedEdge?>()

    @JvmStatic
    fun setStoryList(storyList: ArrayList<FeedEdge?>) {
        this.storyList = storyList
    }
}
