package app.search.model

import com.google.gson.annotations.SerializedName

/**
 * One entry of a search result's "users" list.
 */
data class PositionedUser(
    @SerializedName("position") val position: Int,
    @SerializedName("user") val user: UserSummary
)
