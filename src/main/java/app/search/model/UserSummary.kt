/*
 * Holds one user's summary as parsed by Gson from a JSON object, with each SerializedName naming
 * the source key for its property. The nested FriendshipStatus and the untyped badge list travel
 * inside it, and the class implements Serializable so a whole summary can be written through Java
 * serialization.
 */
package app.search.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Java serialization of an instance succeeds only if FriendshipStatus and every element held in
 * accountBadges are serializable at runtime; otherwise writing it throws NotSerializableException.
 */
data class UserSummary(

        @SerializedName("account_badges")
        val accountBadges: List<Any>,
        @SerializedName("friendship_status")
        val friendshipStatus: FriendshipStatus,
        @SerializedName("full_name")
        val fullName: String,
        @SerializedName("has_anonymous_profile_picture")
        val hasAnonymousProfilePicture: Boolean,
        @SerializedName("is_private")
        val isPrivate: Boolean,
        @SerializedName("is_verified")
        val isVerified: Boolean,
        @SerializedName("latest_reel_media")
        val latestReelMedia: Int,
        @SerializedName("mutual_followers_count")
        val mutualFollowersCount: Int,
        @SerializedName("pk")
        val pk: String,
        @SerializedName("profile_pic_id")
        val profilePicId: String,
        @SerializedName("profile_pic_url")
        val profilePicUrl: String,
        @SerializedName("search_social_context")
        val searchSocialContext: String,
        @SerializedName("seen")
        val seen: Int,
        @SerializedName("social_context")
        val socialContext: String,
        @SerializedName("unseen_count")
        val unseenCount: Int,
        // username
        @SerializedName("username")
        val username: String
): Serializable {

        /**
         * Replaces the generated text with all sixteen properties in declaration order, each shown
         * as name=value under one fixed label.
         */
        override fun toString(): String =
                "UserX(accountBadges=$accountBadges, friendshipStatus=$friendshipStatus, fullName=$fullName, " +
                        "hasAnonymousProfilePicture=$hasAnonymousProfilePicture, isPrivate=$isPrivate, " +
                        "isVerified=$isVerified, latestReelMedia=$latestReelMedia, " +
                        "mutualFollowersCount=$mutualFollowersCount, pk=$pk, profilePicId=$profilePicId, " +
                        "profilePicUrl=$profilePicUrl, searchSocialContext=$searchSocialContext, seen=$seen, " +
                        "socialContext=$socialContext, unseenCount=$unseenCount, username=$username)"
}
