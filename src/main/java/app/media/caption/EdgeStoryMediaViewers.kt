/*
 * Holds a count, a PageInfo and a list of untyped, nullable edge entries, and is Java
 * Serializable.
 */
package app.media.caption

import java.io.Serializable

data class EdgeStoryMediaViewers (
        var count:Int,
        var page_info: PageInfo,
        var edges:List<Any?>
): Serializable
