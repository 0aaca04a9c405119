/*
 * Serializable top-level wrapper pairing a ReelsData payload with a status string.
 */
package app.media.caption

import java.io.Serializable

data class Root(
    var data: ReelsData,
    var status: String
): Serializable
