/*
 * Callback taking a string at start, then a string with an integer percentage.
 */
package app.listeners

interface ProgressListener {
    fun onStart(string: String)
    fun onProgress(string: String, percentage: Int)
}
