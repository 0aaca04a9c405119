/*
 * Retrofit endpoint definitions: getGames sends the property id as the id query parameter, and
 * fetchHashtags posts its map as form-encoded fields.
 */
package app.api

import app.media.caption.hashtag.HashtagResponse
import app.model.game.Publisher
import retrofit2.Call
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

interface ApiService {
    @GET("games")
    fun getGames(@Query("id") propertyId: String): Call<Publisher>

    /**
     * params carries client_id and either "image" (an image URL) or "text".
     */
    @FormUrlEncoded
    @POST("hashtags")
    fun fetchHashtags(@FieldMap params: Map<String, String>): Call<HashtagResponse>
}
