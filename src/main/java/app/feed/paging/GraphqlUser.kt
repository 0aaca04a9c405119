/*
 * Wraps the user object found under the JSON key user.
 */
package app.feed.paging

import com.google.gson.annotations.SerializedName

data class GraphqlUser(
    @SerializedName("user") val user: User
) {
    override fun toString(): String = "Graphql(user=$user)"
}
