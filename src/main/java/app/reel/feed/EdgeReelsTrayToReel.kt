/*
 * Wraps the list of FeedEdge entries that make up the reels tray.
 */
package app.reel.feed

import java.io.Serializable

data class EdgeReelsTrayToReel(
    var edges: List<FeedEdge>
) : Serializable
