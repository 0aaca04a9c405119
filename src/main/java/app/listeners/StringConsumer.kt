/*
 * Functional interface taking one String, so a Kotlin lambda can implement it.
 */
package app.listeners

fun interface StringConsumer {
    fun accept(value: String)
}
