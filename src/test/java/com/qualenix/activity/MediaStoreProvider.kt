/*
 * Keeps every inserted row in one SQLite table, tagged with the URI's second path segment. Queries
 * filter on that tag, except on the file URI, which sees all rows.
 */
package com.qualenix.activity

import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.net.Uri

/**
 * Stands in for the system's media store (authority "media"), which Robolectric has not: it keeps
 * the rows a test inserts under .../images/media, .../video/media, .../audio/media or .../file and
 * answers queries on them; the file table holds every kind, as the system's does.
 */
class MediaStoreProvider : ContentProvider() {
    /**
     * create(null) gives an in-memory database that lives as long as this provider.
     */
    private val db = SQLiteDatabase.create(null).apply {
        execSQL("CREATE TABLE files (kind TEXT, _data TEXT, _display_name TEXT, _size INTEGER, date_added INTEGER, mime_type TEXT)")
    }

    override fun onCreate() = true

    override fun insert(uri: Uri, values: ContentValues?): Uri {
        // For a URI such as external/images/media, segment 1 is images. The URI is returned as
        // given, with no row id.
        db.insert("files", null, ContentValues(values).apply { put("kind", uri.pathSegments[1]) })
        return uri
    }

    override fun query(uri: Uri, projection: Array<String>?, selection: String?, args: Array<String>?, sort: String?): Cursor {
        val kind = uri.pathSegments[1]
        if (kind == "file") return db.query("files", projection, selection, args, null, null, sort)
        // The caller's selection is wrapped so its ORs stay inside: 'a = ? OR b = ?' becomes '(a =
        // ? OR b = ?) AND kind = ?', and the kind is appended last to match.
        val where = listOfNotNull(selection?.let { "($it)" }, "kind = ?").joinToString(" AND ")
        return db.query("files", projection, where, (args ?: arrayOf()) + kind, null, null, sort)
    }

    override fun getType(uri: Uri): String? = null
    override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<String>?) = 0
    override fun delete(uri: Uri, selection: String?, args: Array<String>?) = 0
}
