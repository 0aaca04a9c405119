/*
 * Holds a page of media collections; its cursor uses ObjectCursorPageInfo, whose end cursor may be
 * any JSON value.
 */
package app.feed.paging

import com.google.gson.annotations.SerializedName

data class MediaCollectionsEdge(

    @SerializedName("count") val count: Int,
    @SerializedName("edges") val edges: List<Any>,
    @SerializedName("page_info") val pageInfo: ObjectCursorPageInfo
) {
    override fun toString(): String = "EdgeMediaCollections(count=$count, edges=$edges, pageInfo=$pageInfo)"
}
