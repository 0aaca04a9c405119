package com.brivovel.quicksave.database

import app.downloads.Marker
import w.v.f

abstract class FilesDb: f() {
    companion object {
        /**
         * Starts null; every reader must handle the unassigned case.
         */
        var instance: FilesDb? = null
    }
    abstract val store: Marker
}
