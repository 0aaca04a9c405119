/*
 * Room database exposing FileDao; its companion holds a nullable shared instance.
 */
package com.brivovel.quicksave.database

import app.downloads.FileDao
import androidx.room.RoomDatabase

abstract class FilesDb: RoomDatabase() {
    companion object {
        var instance: FilesDb? = null
    }
    abstract fun postDao(): FileDao
}
