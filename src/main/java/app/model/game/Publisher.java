package app.model.game;

import java.util.List;

public class Publisher {
    @e.j.g.d0.b("games")
    private List<Game> games = null;
    @e.j.g.d0.b("publisherName")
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
