/*
 * Plain holder of a highlight's id and title, plus a url that may be null.
 */
package app.media.caption

data class HighlightItem(
    val id: String,
    val title: String,
    val url: String?
)
