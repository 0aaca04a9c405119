/*
 * Gson-mapped paging info: a cursor, and whether another page follows.
 */
package app.feed.paging

import com.google.gson.annotations.SerializedName

data class SavedMediaPageInfo(
    @SerializedName("end_cursor") val endCursor: String,
    @SerializedName("has_next_page") val hasNextPage: Boolean
)
