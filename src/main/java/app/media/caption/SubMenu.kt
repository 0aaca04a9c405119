/*
 * Pairs a subtitle with a tags string; Tags groups these in lists.
 */
package app.media.caption

data class SubMenu(
        val subTitle: String,
        val tags: String
)
