/*
 * Paging cursor whose endCursor is typed Any, so Gson keeps whatever JSON value arrives, including
 * non-strings.
 */
package app.feed.paging

import com.google.gson.annotations.SerializedName

data class ObjectCursorPageInfo(
    @SerializedName("end_cursor") val endCursor: Any,
    @SerializedName("has_next_page") val hasNextPage: Boolean
) {
    override fun toString(): String = "PageInfoX(endCursor=$endCursor, hasNextPage=$hasNextPage)"
}
