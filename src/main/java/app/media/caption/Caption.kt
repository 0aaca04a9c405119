/*
 * Holds a status string and the caption list that Gson reads from the JSON key "Captions".
 */
package app.media.caption

import com.google.gson.annotations.SerializedName

data class Caption(val status:String, @SerializedName("Captions") val captions : ArrayList<Captions>)
