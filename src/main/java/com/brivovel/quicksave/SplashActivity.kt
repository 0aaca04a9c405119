/*
 * Starts a game-list request in the background and, after a fixed three-second delay, opens
 * HomeActivity and closes itself. The request uses a Retrofit client shared through ApiClient, and
 * its response goes to GamesResultHandler with a listener whose callbacks are empty. Navigation
 * does not wait for the request, so the two run independently.
 */
package com.brivovel.quicksave

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import androidx.appcompat.widget.AppCompatImageView
import app.ui.BaseActivity
import app.api.ApiClient
import app.api.ApiService
import app.games.GamesMap
import app.games.GamesResultHandler
import app.model.game.Game
import app.ui2.FeedListener
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import java.util.ArrayList
import java.util.HashMap

class SplashActivity : BaseActivity() {
    /**
     * Both callbacks are empty, so a loaded or cleared feed causes no work in this activity.
     */
    class DefaultGamesListener : FeedListener {
        override fun onFeedLoaded(games: HashMap<String, ArrayList<Game>>) {}

        override fun onFeedCleared(games: HashMap<String, ArrayList<Game>>) {}
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)
        val gamesListener = DefaultGamesListener()
        val gamesMap: HashMap<String, ArrayList<Game>> = GamesMap.gamesMap
        // Build the shared Retrofit client once
        if (ApiClient.retrofit == null) {
            // The Gson converter maps JSON response bodies onto the types declared in ApiService.
            val retrofit = Retrofit.Builder()
                .baseUrl("https://pub.gamezop.com/v3/")
                .addConverterFactory(GsonConverterFactory.create())
                .client(ApiClient.httpClientBuilder().build())
                .build()
            ApiClient.retrofit = retrofit
        }
        // enqueue runs the call off the main thread and returns at once, so onCreate never blocks
        // on the network.
        ApiClient.retrofit!!.create(ApiService::class.java)
            .getGames("YOUR_PROPERTY_ID")
            .enqueue(GamesResultHandler(gamesListener))
        // Runs on the main thread 3000 ms later.
        Handler(Looper.getMainLooper()).postDelayed({
            val ivSplash = findViewById<AppCompatImageView>(R.id.ivSplash)
            // Copies the launch Intent's extras and data URI onto the HomeActivity Intent so that
            // whatever the splash was started with reaches HomeActivity.
            startActivity(Intent(this@SplashActivity, HomeActivity::class.java).putExtras(intent).setData(intent.data))
            // Finishing removes the splash from the back stack, so pressing back in HomeActivity
            // does not return here.
            finish()
        }, 3000)
    }
}
