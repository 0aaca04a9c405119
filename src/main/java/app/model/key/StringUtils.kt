/*
 * isEmpty is true for null and for a zero-length string; blanks such as a single space give false.
 */
package app.model.key

object StringUtils {
    @JvmStatic
    fun isEmpty(text: String?): Boolean = text == null || text.isEmpty()
}
