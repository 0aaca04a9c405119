/*
 * Holds app-wide values in one singleton: folder paths under the external storage root, mutable
 * caches and user fields that any caller can read or replace, and builders for relative request
 * paths. The path strings are computed once, when the object is first accessed. The cache and user
 * fields start empty and have no locking, so concurrent writers must coordinate themselves. The
 * builders only concatenate strings, and none of them encodes its argument.
 */
package app.ui

import android.os.Environment
import app.media.caption.ScoreItem

object AppConstants {
    /**
     * Each path is the external storage root plus a folder name and a trailing slash, so callers
     * can append a file name directly.
     */
    val gramzyPath: String =
        Environment.getExternalStorageDirectory().absolutePath + "/Gramzy/"

    val hiddenGramzyPath: String =
        Environment.getExternalStorageDirectory().absolutePath + "/.Gramzy/"

    val storyPath: String =
        Environment.getExternalStorageDirectory().absolutePath + "/.GramzyStory/"

    val whatsappStatusPath: String =
        Environment.getExternalStorageDirectory().absolutePath + "/WhatsApp/Media/.Statuses/"

    val whatsappMediaStatusPath: String =
        Environment.getExternalStorageDirectory().absolutePath + "/Android/media/com.whatsapp/WhatsApp/Media/.Statuses/"

    /**
     * LinkedHashMap keeps entries in insertion order, so iterating it returns items in the order
     * they were cached.
     */
    var itemCache: LinkedHashMap<Long, ScoreItem> = LinkedHashMap()

    var history: ArrayList<String> = arrayListOf()

    var cacheMap: HashMap<String, String> = hashMapOf()

    var igToken: ArrayList<String> = arrayListOf()

    var currentUserName: String = ""

    var currentUserId: String = ""

    fun buildStoryViewersQuery(userId: String): String {
        // The userId is placed inside the reel_ids JSON array without quotes or URL encoding, so
        // "123" yields reel_ids:[123], and a non-numeric id would produce invalid JSON.
        return  "graphql/query/?query_hash=90709b530ea0969f002c86a89b4f2b8d&variables={\"reel_ids\":[" + userId + "],\"tag_names\":[],\"location_ids\":[],\"highlight_reel_ids\":[],\"precomposed_overlay\":true,\"show_story_viewer_list\":true,\"story_viewer_fetch_count\":50,\"story_viewer_cursor\":\"\",\"stories_video_dash_manifest\":false}"
    }


    /**
     * Returns a relative path; for example, uid "42" gives "api/v1/feed/user/42/reel_media/".
     */
    fun buildReelMediaUrl(uid: String) = "api/v1/feed/user/${uid}/reel_media/"


    fun buildSearchUrl(userName: String): String {
        // The userName is inserted as-is, so spaces or reserved characters reach the query string
        // unescaped.
        return "web/search/topsearch/?context=blended&query=${
            userName}&rank_token=0.3512311409837514&include_reel=true"

    }


    /**
     * Mutable list of 20 fixed 44-character hex strings, so callers can add or remove entries at
     * runtime.
     */
    val knownHashes: ArrayList<String> = ArrayList(
        listOf(
            "62ca47ce33472560af7d8fc3917dca513ea1f340d3c4",
            "07b886fae656d28069239d7cd99086fdf16181f04622",
            "0a5c26f4a67641bd733d900c7aa7ee8f581387340e9c",
            "1e4d668bbd6aa06bb4863f3e3e4540fbd1ca399ea593",
            "24055ecae9a3cf0a0f6fddf95c776f0a7204e3523b79",
            "8d0deb5a490f4ffa83ded5a242ae943bb015910f64fc",
            "79d409cd598ce86b2f2754d27cb864b8530f70ba76a6",
            "f69307c340e1a6698516a7f0a2e702c8fd0cca66ed2b",
            "cfe8c9bff55697bb007a896cdcb42cd7142290391f52",
            "3846c1cc7924ad70ed713aab830b3ff3b417db92dc6f",
            "c8155e9aaaf7e21bdd9649c0c6072255d3ba67857d89",
            "2e595d50b2d2a8fe84bd85f0b382dcc30149a9a26fbb",
            "1e9bf0101a3187b1ef1c64110416888095b9223220c6",
            "0dbb286392c5a69a408aaa6f7ce55929e29866722781",
            "add8e1c89e428afb7197e8ef7764f259286a558be265",
            "2096b98c461b1ecd6bda9dc43be29e8d85f484a0dd0e",
            "6a4b0cc5979b76c3bb0c7a70c871b6f927cc041336af",
            "f40f98bdd8b20c8ee2a9ce60cc5b8e21afb0127e28c4",
            "a089917539e9c08757808a880fec809dd0c9937fac6c",
            "0eaeece31aa74d82cf6b81a6264b742b1502eb3be910"
        )
    )

}
