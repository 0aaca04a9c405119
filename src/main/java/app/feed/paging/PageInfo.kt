/*
 * String cursor and next-page flag, using the default data-class toString.
 */
package app.feed.paging

import com.google.gson.annotations.SerializedName

data class PageInfo(
    @SerializedName("end_cursor") val endCursor: String,
    @SerializedName("has_next_page") val hasNextPage: Boolean
)
