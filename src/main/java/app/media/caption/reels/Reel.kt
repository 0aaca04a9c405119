/*
 * A reel's items list, null when the JSON omits items.
 */
package app.media.caption.reels

import com.google.gson.annotations.SerializedName

data class Reel(
    @SerializedName("items") val items: List<ReelItem>?
)
