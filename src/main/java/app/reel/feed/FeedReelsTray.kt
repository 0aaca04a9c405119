/*
 * Holds edge_reels_tray_to_reel, the link from the user to the tray edges.
 */
package app.reel.feed

import java.io.Serializable

data class FeedReelsTray(
    var edge_reels_tray_to_reel: EdgeReelsTrayToReel
) : Serializable
