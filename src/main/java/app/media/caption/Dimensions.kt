/*
 * Holds a mutable integer height and width, and is Java Serializable.
 */
package app.media.caption

import java.io.Serializable

data class Dimensions (
        var height:Int,
        var width:Int
): Serializable
