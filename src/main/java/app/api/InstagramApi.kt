/*
 * Declares Retrofit endpoints for Instagram's mobile API: highlights tray, user feed, reels media,
 * profile info, user search and a generic page fetch. Every method returns an unexecuted Call, so
 * nothing is sent until the caller executes or enqueues it. Each request carries the caller's
 * session as a per-call Cookie header. All methods except fetchUrlPage add a fixed header set that
 * names the mobile client and pins the Host to i.instagram.com. Methods taking @Url receive the
 * full address, so the caller builds any query string itself.
 */
package app.api

import app.feed.paging.Root
import app.model.key.UserFeedResponse
import app.media.caption.highlights.HighlightsTrayResponse
import app.media.caption.reels.ReelsResponse
import app.reel.user.ReelInfo
import app.search.model.SearchResponse
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Headers
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.QueryMap
import retrofit2.http.Url

interface InstagramApi {
    /**
     * The leading slash makes Retrofit resolve this path from the host root and ignore any path in
     * the base URL.
     */
    @GET("/api/v1/highlights/{uid}/highlights_tray/")
    @Headers(
        "Content-Type:application/json;charset=utf-8",
        "host:i.instagram.com",
        "Accept:*/*",
        "Connection:keep-alive",
        "X-IG-Capabilities:3wo=",
        "Accept-Language:en-US;q=1",
        "User-Agent:Instagram 9.5.1 (iPhone9,2; iOS 10_0_2; en_US; en-US; scale=2.61; 1080x1920)"
    )
    /**
     * uid fills {uid} in the path, so uid 42 requests /api/v1/highlights/42/highlights_tray/.
     */
    fun getHighlightsTray(
        @Path("uid") uid: Long,
        @Header("Cookie") cookie: String
    ): Call<HighlightsTrayResponse>

    /**
     * Sends only Content-Type besides the cookie and parses the response as Root.
     */
    @GET
    @Headers("Content-Type:application/json;charset=utf-8")
    fun fetchUrlPage(@Url url: String, @Header("Cookie") cookie: String): Call<Root>

    /**
     * Without a leading slash, this path is appended to the base URL's own path.
     */
    @GET("api/v1/feed/user/{uid}/")
    @Headers(
        "Content-Type:application/json;charset=utf-8",
        "host:i.instagram.com",
        "Accept:*/*",
        "Connection:keep-alive",
        "X-IG-Capabilities:3wo=",
        "Accept-Language:en-US;q=1",
        "User-Agent:Instagram 9.5.1 (iPhone9,2; iOS 10_0_2; en_US; en-US; scale=2.61; 1080x1920)"
    )
    /**
     * Each map entry becomes a query parameter, so mapOf("a" to "1") adds ?a=1, and an empty map
     * adds none.
     */
    fun getUserFeed(
        @Path("uid") uid: Long, @Header("Cookie") cookie: String, @QueryMap options: Map<String, String>
    ): Call<UserFeedResponse>

    @GET
    @Headers(
        "Content-Type:application/json;charset=utf-8",
        "host:i.instagram.com",
        "Accept:*/*",
        "Connection:keep-alive",
        "X-IG-Capabilities:3wo=",
        "Accept-Language:en-US;q=1",
        "User-Agent:Instagram 9.5.1 (iPhone9,2; iOS 10_0_2; en_US; en-US; scale=2.61; 1080x1920)"
    )
    /**
     * Takes a full URL and parses the body as ReelInfo.
     */
    fun fetchUrlProfile(@Url url: String, @Header("Cookie") cookie: String): Call<ReelInfo>

    @GET("/api/v1/feed/reels_media/")
    @Headers(
        "Content-Type:application/json;charset=utf-8",
        "host:i.instagram.com",
        "Accept:*/*",
        "Connection:keep-alive",
        "X-IG-Capabilities:3wo=",
        "Accept-Language:en-US;q=1",
        "User-Agent:Instagram 9.5.1 (iPhone9,2; iOS 10_0_2; en_US; en-US; scale=2.61; 1080x1920)"
    )
    /**
     * userIds goes out as a single user_ids parameter, URL-encoded by Retrofit, so the caller
     * joins several ids into one string.
     */
    fun getReelsMedia(
        @Query("user_ids")
        userIds: String,
        @Header("Cookie") cookie: String
    ): Call<ReelsResponse>

    @GET
    @Headers(
        "Content-Type:application/json;charset=utf-8",
        "host:i.instagram.com",
        "Accept:*/*",
        "Connection:keep-alive",
        "X-IG-Capabilities:3wo=",
        "Accept-Language:en-US;q=1",
        "User-Agent:Instagram 9.5.1 (iPhone9,2; iOS 10_0_2; en_US; en-US; scale=2.61; 1080x1920)"
    )
    /**
     * The search query must already be in the URL the caller passes.
     */
    fun searchUsers(@Url url: String, @Header("Cookie") cookie: String): Call<SearchResponse>
}
