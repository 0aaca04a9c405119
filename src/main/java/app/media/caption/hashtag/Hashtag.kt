package app.media.caption.hashtag

import com.google.gson.annotations.SerializedName

/**
 * One entry of the hashtag list, read from its hashtag key.
 */
data class Hashtag(
    @SerializedName("hashtag") val hashtag: String
)
