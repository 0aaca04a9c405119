/*
 * Holds process-wide Retrofit clients for the app's own backends. httpClientBuilder supplies the
 * shared OkHttp setup, and getService builds the hashtag client on its first call and reuses it
 * afterwards.
 */
package app.api

import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import java.util.concurrent.TimeUnit

/**
 * The app's own backends. retrofit is the games client that SplashActivity builds on first start;
 * getService() goes to the hashtag service.
 */
object ApiClient {
    // The hashtag service's host is not part of this code: a placeholder until it is configured.
    private const val HASHTAG_BASE_URL = "https://hashtags.example/"

    @JvmStatic
    var retrofit: Retrofit? = null

    private var hashtagRetrofit: Retrofit? = null

    /**
     * Returns a new builder on each call, so a caller can add settings without changing other
     * clients.
     */
    @JvmStatic
    fun httpClientBuilder(): OkHttpClient.Builder {
        val logging = HttpLoggingInterceptor()
        // BODY logs headers and full request and response bodies; both timeouts are five minutes.
        logging.setLevel(HttpLoggingInterceptor.Level.BODY)
        return OkHttpClient.Builder()
            .addInterceptor(logging)
            .connectTimeout(5, TimeUnit.MINUTES)
            .readTimeout(5, TimeUnit.MINUTES)
    }

    @JvmStatic
    fun getService(): ApiService {
        if (hashtagRetrofit == null) {
            hashtagRetrofit = Retrofit.Builder()
                .baseUrl(HASHTAG_BASE_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .client(httpClientBuilder().build())
                .build()
        }
        // A fresh ApiService proxy is created on every call, but all of them share the one cached
        // client.
        return hashtagRetrofit!!.create(ApiService::class.java)
    }
}
