/*
 * Feed user holding feed_reels_tray, the step from data down to the tray edges.
 */
package app.reel.feed

import java.io.Serializable

data class User(
    var feed_reels_tray: FeedReelsTray
) : Serializable
