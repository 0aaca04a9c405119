package app.model.key

import com.google.gson.annotations.SerializedName

/**
 * One page of "api/v1/feed/user/{uid}/"; nextMaxId is sent back as max_id for the next page.
 */
data class UserFeedResponse(
    @SerializedName("items") val items: List<UserFeedItem>?,
    @SerializedName("more_available") val moreAvailable: Boolean,
    @SerializedName("next_max_id") val nextMaxId: String?
)
