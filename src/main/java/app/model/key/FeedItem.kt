package app.model.key

/**
 * A grid cell: the image URL, and the video versions when the post is a video.
 */
data class FeedItem(
    val imageVersions2: String,
    val videoVersion: List<MediaCandidate>?
)
