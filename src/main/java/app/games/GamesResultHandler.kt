/*
 * Fills the shared GamesMap from a Publisher result and hands it to the FeedListener. On error,
 * the map is passed on unchanged through onFeedCleared.
 */
package app.games

import android.util.Log
import app.model.game.Publisher
import app.api.core.ApiError
import app.api.core.ResultCallback
import app.ui2.FeedListener

class GamesResultHandler(private val host: FeedListener) : ResultCallback<Publisher>() {

    override fun onError(apiError: ApiError) {
        host.onFeedCleared(GamesMap.gamesMap)
    }

    override fun onSuccess(publisher: Publisher?) {
        // The !! below throws on null games.
        Log.e("games size", publisher?.games?.size.toString())

        // Group the games by their first English category
        publisher?.games!!.forEach {
            // Only the first English category counts, so a game with an empty en list throws here.
            val category = it.categories.en[0]
            // Gets or creates the list for this category; storing it again at the end puts back
            // the same list.
            if (GamesMap.gamesMap[category] == null) {
                GamesMap.gamesMap[category] = ArrayList()
            }
            val list = GamesMap.gamesMap[category]!!
            list.add(it)
            GamesMap.gamesMap[category] = list
        }
        host.onFeedLoaded(GamesMap.gamesMap)
    }
}
