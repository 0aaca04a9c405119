/*
 * Result of an asynchronous feed load: an untyped page, or the error that was thrown.
 */
package app.model.key

interface FeedCallback {
    fun onSuccess(page: Any?)

    fun onFailure(throwable: Throwable)
}
