/*
 * Gson maps the JSON keys full_name and username onto fullName and username.
 */
package app.reel.user

import com.google.gson.annotations.SerializedName

data class User(

    @SerializedName("full_name")
    val fullName: String,

    @SerializedName("username")
    val username: String

)
