/*
 * Holds a page of owner timeline media; paging relies on StringCursorPageInfo's string end cursor
 * and hasNextPage flag.
 */
package app.feed.paging

import com.google.gson.annotations.SerializedName

data class OwnerToTimelineMediaEdge(
    @SerializedName("count") val count: Int,
    @SerializedName("edges") val edges: List<Any>,
    @SerializedName("page_info") val pageInfo: StringCursorPageInfo
) {
    override fun toString(): String = "EdgeOwnerToTimelineMedia(count=$count, edges=$edges, pageInfo=$pageInfo)"
}
