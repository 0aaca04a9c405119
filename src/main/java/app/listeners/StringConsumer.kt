package app.listeners

/**
 * Takes one string value; nothing is returned to the caller.
 */
interface StringConsumer {
    fun accept(value: String)
}
