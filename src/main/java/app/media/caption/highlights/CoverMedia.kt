/*
 * Wraps the cropped_image_version candidate, which may be absent, as a MediaCandidate.
 */
package app.media.caption.highlights

import app.model.key.MediaCandidate
import com.google.gson.annotations.SerializedName

data class CoverMedia(
    @SerializedName("cropped_image_version") val croppedImageVersion: MediaCandidate?
)
