/*
 * One tray entry; its node carries the owner and the reel details.
 */
package app.reel.feed

import java.io.Serializable

data class FeedEdge(
    var node: Node
) : Serializable
