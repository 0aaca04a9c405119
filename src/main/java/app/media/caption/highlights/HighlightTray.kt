/*
 * One tray entry: id and title, plus coverMedia, which is null when the JSON lacks cover_media.
 */
package app.media.caption.highlights

import com.google.gson.annotations.SerializedName

data class HighlightTray(
    @SerializedName("id") val id: String,
    @SerializedName("title") val title: String,
    @SerializedName("cover_media") val coverMedia: CoverMedia?
)
