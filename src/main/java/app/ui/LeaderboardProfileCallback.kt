/*
 * Three asynchronous steps run in order, and each one starts from the previous step's callback.
 * The first response gives a username. A second HTTP request, built here, fetches the profile
 * page. Then a read of the device's document passes the values to its success listener. The
 * cookies and userId come from the constructor and are only passed along. Any step that fails or
 * returns no body ends the chain, and only the first call's transport failure is logged.
 */
package app.ui

import android.util.Log
import app.api.InstagramApi
import app.feed.paging.Root
import app.reel.user.ReelInfo
import com.google.android.gms.tasks.TaskExecutors
import com.google.gson.FieldNamingPolicy
import com.google.gson.GsonBuilder
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import java.util.concurrent.TimeUnit

/**
 * Resolves a username from a ReelInfo response, fetches that profile, then passes its details to
 * LeaderboardUploader for this device's leaderboard document.
 */
class LeaderboardProfileCallback(
    private val activity: BaseActivity,
    private val cookies: String,
    private val userId: String
) :
    Callback<ReelInfo> {
    override fun onResponse(call: Call<ReelInfo>, response: Response<ReelInfo>) {
        // An unsuccessful response does nothing; onFailure only sees transport errors.
        if (response.isSuccessful) {
            // Without a username there is no profile to fetch.
            val user = response.body()?.user?.username ?: return
            // The path is relative to the base URL below, so a username of someuser requests
            // someuser/?__a=1.
            val url = "${user}/?__a=1"
            val gsonBuilder = GsonBuilder()
            // Lenient parsing lets Gson accept malformed JSON that strict mode would reject, such
            // as unquoted names or single-quoted strings.
            gsonBuilder.setLenient()
            // Maps camelCase properties to snake_case JSON, e.g. profilePicUrlHd reads
            // "profile_pic_url_hd".
            gsonBuilder.setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
            val gson = gsonBuilder.create()
            val logging = HttpLoggingInterceptor()
            // BASIC logs only the request and response lines with status and body size, not
            // headers or bodies.
            logging.setLevel(HttpLoggingInterceptor.Level.BASIC)
            val clientBuilder = OkHttpClient.Builder()
            // With five-minute connect and read timeouts, a stalled profile fetch can wait a long
            // time before onFailure is called.
            clientBuilder.connectTimeout(5L, TimeUnit.MINUTES)
            clientBuilder.addInterceptor(logging)
            clientBuilder.readTimeout(5L, TimeUnit.MINUTES)
            val okHttpClient = clientBuilder.build()
            // A new client and Retrofit instance are built for every response.
            val retrofit = Retrofit.Builder()
                .client(okHttpClient)
                .baseUrl("https://www.instagram.com/")
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build().create(InstagramApi::class.java) ?: return

            retrofit.fetchUrlPage(url, cookies)?.enqueue(object : Callback<Root> {
                override fun onResponse(call: Call<Root>, response: Response<Root>) {
                    // An error status has no body: nothing is uploaded. Below the user, a missing
                    // field is passed on as null.
                    val user = response.body()?.graphql?.user?.username ?: return
                    val name = response.body()?.graphql?.user?.fullName
                    val profileImage = response.body()?.graphql?.user?.profilePicUrlHd
                    val following = response.body()?.graphql?.user?.edgeFollow?.count
                    val followers = response.body()?.graphql?.user?.edgeFollowedBy?.count

                    // The leaderboard read's success listener runs on the main thread.
                    activity.db.collection("leaderboard").document(activity.deviceId).get().addOnSuccessListener(
                        TaskExecutors.MAIN_THREAD,
                        LeaderboardUploader(
                            activity,
                            user,
                            name,
                            profileImage,
                            userId,
                            followers,
                            following
                        )
                    )
                }

                // Profile fetch failures are dropped without logging.
                override fun onFailure(call: Call<Root>, t: Throwable) {
                }
            })
        }
    }

    /**
     * Kotlin's toString on a null localizedMessage gives the text null, so a throwable without a
     * message still logs instead of throwing.
     */
    override fun onFailure(call: Call<ReelInfo>, t: Throwable) {
        Log.d(
            "TAG",
            t.localizedMessage.toString() + " => " + t.message + " => " + t.cause
        )
    }
}
