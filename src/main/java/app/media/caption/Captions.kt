/*
 * Groups a list of quote strings under one title string.
 */
package app.media.caption

data class Captions(val title: String, val quotes : ArrayList<String>)
