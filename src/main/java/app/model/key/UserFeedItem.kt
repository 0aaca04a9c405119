/*
 * One feed post's image and video versions, each null when the JSON omits it.
 */
package app.model.key

import com.google.gson.annotations.SerializedName

data class UserFeedItem(
    @SerializedName("image_versions2") val imageVersions2: ImageVersions?,
    @SerializedName("video_versions") val videoVersions: List<MediaCandidate>?
)
