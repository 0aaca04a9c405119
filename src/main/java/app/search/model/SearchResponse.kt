/*
 * Describes a search reply as parsed by Gson, with each SerializedName mapping a JSON key to a
 * property. Matched users arrive as PositionedUser entries, while hashtags, places and the cache
 * flag stay untyped as Any.
 */
package app.search.model

import com.google.gson.annotations.SerializedName

data class SearchResponse(
        @SerializedName("clear_client_cache")
        val clearClientCache: Any,
        @SerializedName("has_more")
        val hasMore: Boolean,
        @SerializedName("hashtags")
        val hashtags: List<Any>,
        @SerializedName("places")
        val places: List<Any>,
        @SerializedName("rank_token")
        val rankToken: String,
        @SerializedName("status")
        val status: String,
        @SerializedName("users")
        val users: List<PositionedUser>
) {

        /**
         * Replaces the generated text with every property in declaration order under a fixed
         * label.
         */
        override fun toString(): String =
                "Users(clearClientCache=$clearClientCache, hasMore=$hasMore, hashtags=$hashtags, " +
                        "places=$places, rankToken=$rankToken, status=$status, users=$users)"
}
