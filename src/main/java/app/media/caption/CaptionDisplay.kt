/*
 * Pairs one caption string with an integer image value.
 */
package app.media.caption

data class CaptionDisplay(val caption: String, val image: Int)
