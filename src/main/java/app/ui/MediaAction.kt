/*
 * Enumerates three action kinds: lock, unlock and download.
 */
package app.ui

enum class MediaAction {
    LOCK,
    UNLOCK,
    DOWNLOAD
}
