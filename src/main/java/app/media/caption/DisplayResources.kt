/*
 * Holds a mutable source string with a configured width and height, and is Java Serializable.
 */
package app.media.caption

import java.io.Serializable

data class DisplayResources(
        var src:String,
        var config_width:Int,
        var config_height:Int
): Serializable
