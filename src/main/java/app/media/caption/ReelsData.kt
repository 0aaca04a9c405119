/*
 * Wraps a list of ReelMedia entries; writing it with Java serialization needs every entry to be
 * serializable too.
 */
package app.media.caption

import java.io.Serializable

data class ReelsData(
        var reels_media: List<ReelMedia>
):Serializable
