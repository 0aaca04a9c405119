/*
 * Owner of a tray node: id, username, picture URL and the viewer's follow and request flags.
 */
package app.reel.feed

import java.io.Serializable

data class OwnerX(
    var __typename: String,
    var id: String,
    var profile_pic_url: String,
    var username: String,
    var followed_by_viewer: Boolean,
    var requested_by_viewer: Boolean
) : Serializable
