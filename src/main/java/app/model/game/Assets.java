/*
 * Holds the image links for one game as Gson parses them. Each @SerializedName ties a field to its
 * JSON key, so a Java field can be renamed without changing which key it reads. A key missing from
 * the JSON leaves its field at its initial value.
 */
package app.model.game;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Assets {

    @SerializedName("brick")
    private String brick;
    @SerializedName("brickTiny")
    private String brickTiny;
    @SerializedName("cover")
    private String cover;
    @SerializedName("coverTiny")
    private String coverTiny;
    /**
     * Starts as null and stays null when the JSON has no screens key, so getScreens() can return
     * null rather than an empty list.
     */
    @SerializedName("screens")
    private List<String> screens = null;
    @SerializedName("square")
    private String square;
    @SerializedName("thumb")
    private String thumb;
    @SerializedName("wall")
    private String wall;

    public String getBrick() {
        return brick;
    }

    public void setBrick(String brick) {
        this.brick = brick;
    }

    public String getBrickTiny() {
        return brickTiny;
    }

    public void setBrickTiny(String brickTiny) {
        this.brickTiny = brickTiny;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getCoverTiny() {
        return coverTiny;
    }

    public void setCoverTiny(String coverTiny) {
        this.coverTiny = coverTiny;
    }

    public List<String> getScreens() {
        return screens;
    }

    public void setScreens(List<String> screens) {
        this.screens = screens;
    }

    public String getSquare() {
        return square;
    }

    public void setSquare(String square) {
        this.square = square;
    }

    public String getThumb() {
        return thumb;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    public String getWall() {
        return wall;
    }

    public void setWall(String wall) {
        this.wall = wall;
    }

}
