/*
 * Holds one page of video timeline results: a total count, untyped edge entries, and a PageInfo
 * cursor for continuing.
 */
package app.feed.paging

import com.google.gson.annotations.SerializedName

data class FelixVideoTimelineEdge(
    @SerializedName("count") val count: Int,
    @SerializedName("edges") val edges: List<Any>,
    @SerializedName("page_info") val pageInfo: PageInfo
) {
    override fun toString(): String = "EdgeFelixVideoTimeline(count=$count, edges=$edges, pageInfo=$pageInfo)"
}
