package app.media.caption

import java.io.Serializable

/**
 * Without serialVersionUID, changing fields breaks reading previously serialized instances.
 */
data class VideoResources(
        var src:String, // video url
        var config_width:Int, // video width
        var config_height:Int, // video height
        var mime_type:String, // video format
        var profile:String
):Serializable
