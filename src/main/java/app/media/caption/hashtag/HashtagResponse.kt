/*
 * The fetchHashtags reply; the tags sit under the JSON data key.
 */
package app.media.caption.hashtag

import com.google.gson.annotations.SerializedName

data class HashtagResponse(
    @SerializedName("data") val data: List<Hashtag>
)
