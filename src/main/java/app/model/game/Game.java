/*
 * Models one game record as Gson reads it, with Assets, Categories, Description, LocalizedName,
 * Tags and GamePreviews objects nested under their JSON keys. Numbers and flags use boxed types,
 * so a missing key yields null instead of 0 or false, and callers must check before unboxing.
 * Objects of this class are also the elements of Publisher's games list.
 */
package app.model.game;

import com.google.gson.annotations.SerializedName;

public class Game {
    /**
     * Null when the JSON omits gamePlays; auto-unboxing it to int in that case throws
     * NullPointerException.
     */
    @SerializedName("gamePlays")
    private Integer gamePlays;
    @SerializedName("gamePreviews")
    private GamePreviews gamePreviews;
    @SerializedName("assets")
    private Assets assets;
    @SerializedName("categories")
    private Categories categories;
    @SerializedName("code")
    private String code;
    @SerializedName("colorMuted")
    private String colorMuted;
    @SerializedName("colorVibrant")
    private String colorVibrant;
    @SerializedName("description")
    private Description description;
    /**
     * Height and width are separate boxed values. Dividing width by height, for example 800 by 600
     * giving about 1.33, needs both to be non-null and height to be non-zero.
     */
    @SerializedName("height")
    private Integer height;
    /**
     * The field name matches the JSON key isPortrait, and the accessors keep the Is in their
     * names: getIsPortrait and setIsPortrait.
     */
    @SerializedName("isPortrait")
    private Boolean isPortrait;
    /**
     * Read as a LocalizedName object under the key name rather than as a plain string, so its
     * content follows that type's own field mapping.
     */
    @SerializedName("name")
    private LocalizedName name;
    @SerializedName("privateAllowed")
    private Boolean privateAllowed;
    /**
     * An absent rating is null, which is distinct from a real rating of 0.0.
     */
    @SerializedName("rating")
    private Double rating;
    @SerializedName("tags")
    private Tags tags;
    @SerializedName("url")
    private String url;
    @SerializedName("width")
    private Integer width;

    public Integer getGamePlays() {
        return gamePlays;
    }

    public void setGamePlays(Integer gamePlays) {
        this.gamePlays = gamePlays;
    }

    public GamePreviews getGamePreviews() {
        return gamePreviews;
    }

    public void setGamePreviews(GamePreviews gamePreviews) {
        this.gamePreviews = gamePreviews;
    }

    public Assets getAssets() {
        return assets;
    }


    public void setAssets(Assets assets) {
        this.assets = assets;
    }


    public Categories getCategories() {
        return categories;
    }


    public void setCategories(Categories categories) {
        this.categories = categories;
    }

    public String getCode() {
        return code;
    }


    public void setCode(String code) {
        this.code = code;
    }

    public String getColorMuted() {
        return colorMuted;
    }


    public void setColorMuted(String colorMuted) {
        this.colorMuted = colorMuted;
    }

    public String getColorVibrant() {
        return colorVibrant;
    }


    public void setColorVibrant(String colorVibrant) {
        this.colorVibrant = colorVibrant;
    }

    public Description getDescription() {
        return description;
    }


    public void setDescription(Description description) {
        this.description = description;
    }


    public Integer getHeight() {
        return height;
    }

    public void setHeight(Integer height) {
        this.height = height;
    }


    /**
     * Returns the boxed value as it is, so writing if (game.getIsPortrait()) throws
     * NullPointerException when the key was absent.
     */
    public Boolean getIsPortrait() {
        return isPortrait;
    }


    public void setIsPortrait(Boolean isPortrait) {
        this.isPortrait = isPortrait;
    }

    public LocalizedName getName() {
        return name;
    }

    public void setName(LocalizedName name) {
        this.name = name;
    }

    public Boolean getPrivateAllowed() {
        return privateAllowed;
    }


    public void setPrivateAllowed(Boolean privateAllowed) {
        this.privateAllowed = privateAllowed;
    }

    public Double getRating() {
        return rating;
    }

    public void setRating(Double rating) {
        this.rating = rating;
    }

    public Tags getTags() {
        return tags;
    }

    public void setTags(Tags tags) {
        this.tags = tags;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public Integer getWidth() {
        return width;
    }

    public void setWidth(Integer width) {
        this.width = width;
    }
}
