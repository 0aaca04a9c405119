/*
 * Same fields as PageInfo, but toString prints the label PageInfoXX.
 */
package app.feed.paging

import com.google.gson.annotations.SerializedName

data class StringCursorPageInfo(
    @SerializedName("end_cursor") val endCursor: String,
    @SerializedName("has_next_page") val hasNextPage: Boolean
) {
    override fun toString(): String = "PageInfoXX(endCursor=$endCursor, hasNextPage=$hasNextPage)"
}
