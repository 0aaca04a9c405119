/*
 * Serializable reel holding its Owner, User and StoryItem list; Java serialization also needs
 * those nested objects to be Serializable.
 */
package app.media.caption

import java.io.Serializable

data class ReelMedia(
    var __typename: String,
    var id: String,
    var latest_reel_media: Int,
    var can_reply: Boolean,
    var owner: Owner,
    var can_reshare: Boolean,
    var expiring_at: Int,
    var has_besties_media: String,
    var has_pride_media: Boolean,
    var seen: String,
    var user: User,
    var items: List<StoryItem>
): Serializable
