/*
 * Gson fills en from the JSON en key; the list stays null when that key is absent.
 */
package app.model.game;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Categories {
    @SerializedName("en")
    private List<String> en = null;

    public List<String> getEn() {
        return en;
    }

    public void setEn(List<String> en) {
        this.en = en;
    }
}
