/*
 * Holds a count plus untyped edge entries and, unlike the sibling edge types here, no page cursor.
 */
package app.feed.paging

import com.google.gson.annotations.SerializedName

data class MutualFollowedByEdge(
    @SerializedName("count") val count: Int,
    @SerializedName("edges") val edges: List<Any>
) {
    override fun toString(): String = "EdgeMutualFollowedBy(count=$count, edges=$edges)"
}
