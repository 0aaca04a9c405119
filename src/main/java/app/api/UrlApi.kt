/*
 * Declares two GETs on caller-built URLs: fetchUrl sends only the cookie and parses a FeedRoot,
 * while fetchUrlWithHeaders adds the mobile-client headers, asks for JSON and parses a caption
 * Root.
 */
package app.api

import app.media.caption.Root
import app.reel.feed.FeedRoot
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Headers
import retrofit2.http.Url

interface UrlApi {
    @GET
    fun fetchUrl(@Url url: String, @Header("Cookie") cookie: String): Call<FeedRoot>
     /**
      * Unlike fetchUrl, this call also fixes Host to i.instagram.com.
      */
     @GET
    @Headers(
        "Content-Type:application/json;charset=utf-8",
        "Host:i.instagram.com",
        "Accept:application/json",
        "Connection:keep-alive",
        "X-IG-Capabilities:3wo=",
        "Accept-Language:en-US;q=1",
        "User-Agent:Instagram 9.5.1 (iPhone9,2; iOS 10_0_2; en_US; en-US; scale=2.61; 1080x1920)"
    )
    fun fetchUrlWithHeaders(@Url uri: String, @Header("Cookie") cookie: String): Call<Root>
}
