/*
 * Top of the reel feed tree: data, then user, tray, edges, nodes, plus status text.
 */
package app.reel.feed

import java.io.Serializable

data class FeedRoot(
    var data: Data,
    var status: String
) : Serializable
