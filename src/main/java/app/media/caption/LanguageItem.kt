/*
 * Holds one language entry: name, hint text, locale and a mutable checked flag.
 */
package app.media.caption

data class LanguageItem(
    var language: String,
    var languageHint: String,
    var locale: String,
    var isChecked: Boolean
)
