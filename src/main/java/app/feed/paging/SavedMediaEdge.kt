/*
 * Holds a page of saved media with a count, untyped edges, and a SavedMediaPageInfo cursor.
 */
package app.feed.paging

import com.google.gson.annotations.SerializedName

data class SavedMediaEdge(
    @SerializedName("count") val count: Int,
    @SerializedName("edges") val edges: List<Any>,
    @SerializedName("page_info") val pageInfo: SavedMediaPageInfo
) {
    override fun toString(): String = "EdgeSavedMedia(count=$count, edges=$edges, pageInfo=$pageInfo)"
}
