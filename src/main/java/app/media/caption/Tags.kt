/*
 * Groups a titled list of SubMenu entries under one tag string.
 */
package app.media.caption

data class Tags(
        val title:String,
        val subMenus:ArrayList<SubMenu>,
        val tag: String
)
