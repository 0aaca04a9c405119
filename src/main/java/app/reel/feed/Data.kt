/*
 * Holds the user whose feed_reels_tray leads down to the reel edges.
 */
package app.reel.feed

import java.io.Serializable

data class Data(
    var user: User
) : Serializable
