/*
 * Callback interface whose single execute method takes no arguments and returns nothing.
 */
package app.ui

interface ActionCallback {
    fun execute()
}
