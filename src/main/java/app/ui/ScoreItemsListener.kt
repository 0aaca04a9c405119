/*
 * Builds a ScoreItem from each document in a Firestore query result, copying only the fields that
 * are present, and files it in the activity's pointsById under its type. For languages other than
 * English, title and occurence are read from language-suffixed fields first. The finished map is
 * then assigned to the shared itemCache.
 */
package app.ui

import app.ui.AppConstants.itemCache
import app.media.caption.ScoreItem
import com.google.android.gms.tasks.OnSuccessListener
import com.google.firebase.firestore.QuerySnapshot

class ScoreItemsListener(private val activity: BaseActivity) : OnSuccessListener<Any> {
    override fun onSuccess(result: Any?) {
        // A null result returns before pointsById or itemCache change; a non-null result of
        // another type makes the cast throw.
        when (val documentSnapshot = result as QuerySnapshot?) {
            null -> return
            else -> {
                for (document in documentSnapshot.documents) {
                    val item = ScoreItem()

                    if (document.data?.get("image") != null) {
                        item.image = document.data?.get("image") as String
                    }

                    // points and type are cast to Long, the type Firestore uses for integer
                    // fields.
                    if (document.data?.get("points") != null) {
                        item.points =
                            document.data?.get("points") as Long
                    }

                    if (document.data?.get("type") != null) {
                        item.type = document.data?.get("type") as Long
                    }

                    if (document.data?.get("title") != null) {
                        // For language "de", "title-de" is read; if it is missing, casting null to
                        // String throws and the catch uses "title" instead.
                        if (activity.language == "en") {
                            item.title = document.data?.get("title") as String
                        } else {
                            // Falls back to the default title when no localized one exists
                            try {
                                item.title = document.data?.get("title-" + activity.language) as String
                            } catch (error: Exception) {
                                item.title = document.data?.get("title") as String
                            }
                        }
                    }

                    if (document.data?.get("occurence") != null) {
                        if (activity.language == "en") {
                            item.occurence = document.data?.get("occurence") as String
                        } else {
                            // Same fallback as title, e.g. "occurence-de" then "occurence".
                            try {
                                item.occurence = document.data?.get("occurence-" + activity.language) as String
                            } catch (error: Exception) {
                                item.occurence =
                                    document.data?.get("occurence") as String
                            }
                        }
                    }

                    if (document.data?.get("action") != null) {
                        item.action = document.data?.get("action") as String
                    }

                    // A document without "type" is left out. A repeated type overwrites the
                    // earlier item, so the later document wins.
                    (document.data?.get("type") as Long?)?.let { activity.pointsById[it] = item }
                }
                // Set after the loop; pointsById is not cleared here, so entries from earlier
                // calls stay in it.
                itemCache = activity.pointsById
            }
        }
    }
}
