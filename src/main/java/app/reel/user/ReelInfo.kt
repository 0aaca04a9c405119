/*
 * Read with Gson, which maps the JSON "user" key onto the user property.
 */
package app.reel.user

import com.google.gson.annotations.SerializedName

data class ReelInfo(

    @SerializedName("user")
    val user: User


)
