/*
 * Each call builds a fresh OkHttp client and Retrofit instance and caches nothing, so a caller
 * that wants one shared client must keep the result.
 */
package app.api

import com.google.gson.GsonBuilder
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import java.util.concurrent.TimeUnit

/**
 * Builds the Retrofit client for www.instagram.com, as BaseActivity.fetchInstaProfile does.
 */
class ApiClientFactory {

    fun getRetrofit(): Retrofit {
        // Lenient Gson accepts replies that strict parsing would reject, such as unquoted names.
        val gson = GsonBuilder().setLenient().create()

        val logging = HttpLoggingInterceptor()
        logging.setLevel(HttpLoggingInterceptor.Level.BASIC)

        val httpClient = OkHttpClient.Builder()
        httpClient.connectTimeout(5, TimeUnit.MINUTES)
        httpClient.addInterceptor(logging)
        httpClient.readTimeout(5, TimeUnit.MINUTES)

        return Retrofit.Builder()
            .client(httpClient.build())
            .baseUrl("https://www.instagram.com/")
            .addConverterFactory(GsonConverterFactory.create(gson))
            .build()
    }
}
