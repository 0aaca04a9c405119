package app.media.caption

/**
 * Tags is mutable, and copy() shares the same list instance.
 */
data class Hashtags(val Tags : ArrayList<Tags>)
