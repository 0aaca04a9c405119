/*
 * Pairs a publisher name with the games Gson reads from the games array; games stays null when
 * that key is absent, so callers check it before iterating.
 */
package app.model.game;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Publisher {
    @SerializedName("games")
    private List<Game> games = null;
    @SerializedName("publisherName")
    private String publisherName;

    public List<Game> getGames() {
        return games;
    }

    public void setGames(List<Game> games) {
        this.games = games;
    }

    public String getPublisherName() {
        return publisherName;
    }

    public void setPublisherName(String publisherName) {
        this.publisherName = publisherName;
    }

}
