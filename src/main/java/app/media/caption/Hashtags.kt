/*
 * Holds the Tags list that Gson reads from the JSON key "Tags".
 */
package app.media.caption

import com.google.gson.annotations.SerializedName

data class Hashtags(@SerializedName("Tags") val tags : ArrayList<Tags>)
