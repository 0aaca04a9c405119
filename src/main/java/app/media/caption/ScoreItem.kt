package app.media.caption

// Every property has a default, so a no-argument constructor is generated as well.
data class ScoreItem(
    var image: String = "",
    var points: Long = 0L,
    var type: Long = 0L,
    var title: String = "",
    var occurence: String = "",
    var action: String = ""
)
