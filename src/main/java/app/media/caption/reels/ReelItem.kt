/*
 * One reel entry mapped from video_versions and image_versions2. Either may be null, so a reader
 * has to check both.
 */
package app.media.caption.reels

import app.model.key.ImageVersions
import app.model.key.MediaCandidate
import com.google.gson.annotations.SerializedName

data class ReelItem(
    @SerializedName("video_versions") val videoVersions: List<MediaCandidate>?,
    @SerializedName("image_versions2") val imageVersions2: ImageVersions?
)
