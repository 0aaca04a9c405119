package app.search.model

import java.io.Serializable

/**
 * Nothing reads the friendship fields; the class stays Serializable so UserSummary can be.
 */
class FriendshipStatus : Serializable
