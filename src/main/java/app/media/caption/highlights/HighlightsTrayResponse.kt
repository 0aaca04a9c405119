/*
 * Top-level reply; its tray list is null when the key is missing.
 */
package app.media.caption.highlights

import com.google.gson.annotations.SerializedName

data class HighlightsTrayResponse(
    @SerializedName("tray") val tray: List<HighlightTray>?
)
