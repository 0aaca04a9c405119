/*
 * Mutable user record implementing java.io.Serializable, so instances can go through Java object
 * serialization; all five fields are var and may change after creation.
 */
package app.reel.feed

import java.io.Serializable

data class UserSummary(
    var id: String,
    var profile_pic_url: String,
    var username: String,
    var followed_by_viewer: Boolean,
    var requested_by_viewer: Boolean
) : Serializable {
    override fun toString(): String =
        "UserX(id=$id, profile_pic_url=$profile_pic_url, username=$username, " +
            "followed_by_viewer=$followed_by_viewer, requested_by_viewer=$requested_by_viewer)"
}
