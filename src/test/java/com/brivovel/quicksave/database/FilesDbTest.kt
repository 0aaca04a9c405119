/*
 * Checks the Room database FilesDb. Posts inserted through postDao must come back equal, with ids
 * and list fields, and building a database must fire an added create callback.
 * allowMainThreadQueries lets each DAO call run inline on the test thread.
 */
package com.brivovel.quicksave.database

import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.sqlite.db.SupportSQLiteDatabase
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class FilesDbTest {

    @Test
    fun insertedPostsComeBackWithTheirLists() {
        val context = RuntimeEnvironment.getApplication()
        val db = Room.databaseBuilder(context.applicationContext, FilesDb::class.java, "quicksave-files.db")
            .allowMainThreadQueries().build()
        val first = Post(postUrl = "https://www.instagram.com/p/A1/", userName = "one", postType = "image",
            mediaUrls = arrayListOf("https://cdn/a.jpg", "https://cdn/b.jpg"),
            localPaths = arrayListOf("/files/a.jpg", "/files/b.jpg"), hashTags = arrayListOf("#sun", "#sea"))
        val second = Post(postUrl = "https://www.instagram.com/p/B2/", userName = "two", postType = "video",
            mediaUrls = arrayListOf("https://cdn/c.mp4"), localPaths = arrayListOf("/files/c.mp4"))
        db.postDao().insert(first)
        db.postDao().insert(second)

        val all = db.postDao().getAll()
        db.close()

        assertEquals(2, all.size)
        // Ids are expected to start at 1 in insert order, so each post must equal its copy with
        // that id, lists included.
        assertEquals(first.copy(postId = 1), all[0])
        // its empty hashtag list too
        assertEquals(second.copy(postId = 2), all[1])
    }

    @Test
    fun aNewDatabaseFileRunsTheBuildersCreateCallback() {
        var created = false
        val db = Room.databaseBuilder(RuntimeEnvironment.getApplication(), FilesDb::class.java, "quicksave-files.db")
            .addCallback(object : RoomDatabase.Callback() {
                override fun onCreate(db: SupportSQLiteDatabase) { created = true }
            }).allowMainThreadQueries().build()
        // Room opens the file only on first access, so a query is needed before onCreate can have
        // run.
        db.postDao().getAll()
        db.close()
        assertTrue(created)
    }
}
