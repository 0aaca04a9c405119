/*
 * Holds the data of one story media item in a single mutable record that can be written and read
 * with Java serialization.
 */
package app.media.caption

import java.io.Serializable

/**
 * Every property is a non-null var, so building an instance needs a value for each one. Equality
 * and hashCode compare all fields, as in any data class. Java serialization only succeeds if the
 * nested Dimensions, Owner, EdgeStoryMediaViewers and resource lists are serializable, along with
 * whatever objects tappable_objects and muting_info hold at runtime.
 */
data class StoryItem(var audience : String,
                 var edge_story_media_viewers : EdgeStoryMediaViewers,
                 var __typename : String,
                 var id : String,
                 var dimensions: Dimensions,
                 var display_resources : List<DisplayResources>,
                 var display_url: String,
                 var media_preview : String,
                 var gating_info: String,
                 var fact_check_overall_rating : String,
                 var fact_check_information: String,
                 var media_overlay_info : String,
                 var sensitivity_friction_info: String,
                 var taken_at_timestamp : Int,
                 var expiring_at_timestamp : Int,
                 var story_cta_url: String,
                 var story_view_count: String,
                 var is_video : Boolean,
                 var owner: Owner,
                 var tracking_token: String,
                 var has_audio : Boolean,
                 var video_duration : Double,
                 var video_resources : List<VideoResources>,
                 var tappable_objects : List<Any>,
                 var story_app_attribution : String,
                 var edge_media_to_sponsor_user : EdgeStoryMediaViewers,
                 var muting_info: Any): Serializable
