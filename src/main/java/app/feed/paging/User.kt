/*
 * Gson maps a profile object onto User, turning the snake_case JSON keys into Kotlin properties
 * through SerializedName. Only externalUrl is declared nullable. Gson does not run Kotlin's null
 * checks, so a key missing from the JSON still arrives as null, even in a non-null property.
 */
package app.feed.paging

import com.google.gson.annotations.SerializedName

data class User(
    @SerializedName("id") val id: String,
    @SerializedName("username") val username: String,
    @SerializedName("full_name") val fullName: String,
    @SerializedName("profile_pic_url_hd") val profilePicUrlHd: String,
    @SerializedName("biography") val biography: String,
    @SerializedName("external_url") val externalUrl: String?,
    @SerializedName("edge_followed_by") val edgeFollowedBy: FollowedByEdge,
    @SerializedName("edge_follow") val edgeFollow: FollowEdge,
    @SerializedName("edge_mutual_followed_by") val edgeMutualFollowedBy: MutualFollowedByEdge,
    @SerializedName("edge_felix_video_timeline") val edgeFelixVideoTimeline: FelixVideoTimelineEdge,
    @SerializedName("edge_owner_to_timeline_media") val edgeOwnerToTimelineMedia: OwnerToTimelineMediaEdge,
    @SerializedName("edge_saved_media") val edgeSavedMedia: SavedMediaEdge,
    @SerializedName("edge_media_collections") val edgeMediaCollections: MediaCollectionsEdge
)
