package app.media.caption.reels

import com.google.gson.annotations.SerializedName

/**
 * reels is keyed by reel id.
 */
data class ReelsResponse(
    @SerializedName("reels") val reels: Map<String, Reel>?
)
