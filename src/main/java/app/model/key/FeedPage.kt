/*
 * One loaded page: its items, whether more follow, and the cursor for the next page.
 */
package app.model.key

data class FeedPage(
    val items: List<UserFeedItem>?,
    val hasNextPage: Boolean?,
    val nextCursor: String?
)
