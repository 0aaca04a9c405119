/*
 * Wraps a single followed-by count mapped from the JSON key count.
 */
package app.feed.paging

import com.google.gson.annotations.SerializedName

data class FollowedByEdge(
    @SerializedName("count") val count: Int
) {
    override fun toString(): String = "EdgeFollowedBy(count=$count)"
}
