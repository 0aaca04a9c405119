/*
 * Leaderboard row whose fields may all be null.
 */
package app.media.caption

data class LeaderBoardUser(
    var image: String?,
    var username: String?,
    var name: String?,
    var points: String?,
    var deviceId: String?,
    var isGoldMember: Boolean = false
) {
    /**
     * Fills all five String fields with empty strings; isGoldMember defaults to false.
     */
    constructor() : this("", "", "", "", "")
}
