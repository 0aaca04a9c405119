/*
 * Holds one process-wide map from category name to games, shared by every reader.
 */
package app.games

import app.model.game.Game

object GamesMap {
    val gamesMap = HashMap<String, ArrayList<Game>>()
}
