/*
 * One tray node with its owner and items; user is the only nullable field.
 */
package app.reel.feed

import java.io.Serializable

data class Node(
    var id: String,
    var items: List<Any>,
    var latest_reel_media: Int,
    var owner: OwnerX,
    var prefetch_count: Int,
    var __typename: String,
    var user: UserSummary?
) : Serializable
