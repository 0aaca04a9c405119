/*
 * Callbacks that receive a loaded or cleared feed: string keys mapped to Game lists.
 */
package app.ui2

import app.model.game.Game
import java.util.ArrayList
import java.util.HashMap

interface FeedListener {
    fun onFeedLoaded(feedData: HashMap<String, ArrayList<Game>>)

    fun onFeedCleared(clearedFeed: HashMap<String, ArrayList<Game>>)
}
