/*
 * Wraps only a follow count, read from the JSON key count.
 */
package app.feed.paging

import com.google.gson.annotations.SerializedName

data class FollowEdge(
    @SerializedName("count") val count: Int
) {
    override fun toString(): String = "EdgeFollow(count=$count)"
}
