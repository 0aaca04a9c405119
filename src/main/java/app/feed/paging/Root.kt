package app.feed.paging

import com.google.gson.annotations.SerializedName

/**
 * The body of a profile page request ("{user}/?__a=1").
 */
data class Root(
    @SerializedName("graphql") val graphql: GraphqlUser
)
