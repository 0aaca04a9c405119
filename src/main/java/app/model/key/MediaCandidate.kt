/*
 * A single media variant, known only by its url.
 */
package app.model.key

import com.google.gson.annotations.SerializedName

data class MediaCandidate(
    @SerializedName("url") val url: String
)
