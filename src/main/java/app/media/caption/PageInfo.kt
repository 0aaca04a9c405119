/*
 * Serializable paging state: a next-page flag and an end cursor.
 */
package app.media.caption

import java.io.Serializable

data class PageInfo(
    var has_next_page: Boolean,
    var end_cursor: String
): Serializable
