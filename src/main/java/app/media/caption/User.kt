/*
 * Java-serializable user record: id, username, picture URL and two viewer relationship flags.
 */
package app.media.caption

import java.io.Serializable

data class User(
        var id:String,
        var profile_pic_url:String,
        var username:String,
        var followed_by_viewer:Boolean,
        var requested_by_viewer:Boolean
):Serializable
