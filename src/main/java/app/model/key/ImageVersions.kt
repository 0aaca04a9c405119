package app.model.key

import com.google.gson.annotations.SerializedName

/**
 * Candidates from image_versions2; both the list and its entries can be null.
 */
data class ImageVersions(
    @SerializedName("candidates") val candidates: List<MediaCandidate?>?
)
