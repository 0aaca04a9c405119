/*
 * Serializable account record: id, picture URL, username, and the follow and request flags.
 */
package app.media.caption

import java.io.Serializable

data class Owner(
    var id: String,
    var profile_pic_url: String,
    var username: String,
    var followed_by_viewer: Boolean,
    var requested_by_viewer: Boolean
): Serializable
