/*
 * A Room database with a single table, DownloadedFiles, at schema version 1. createOpenHelper
 * wraps a delegate that Room calls to create, drop, validate and open the schema, and it builds
 * the platform helper from the configuration. Opening stores the live database and starts
 * invalidation tracking before any registered callback runs. clearAllTables empties the table
 * inside one transaction, and postDao hands out a single PostDao that is created lazily and shared
 * by all callers.
 */
package com.brivovel.quicksave.database;

import android.content.Context;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

import app.downloads.FileDao;
import app.downloads.PostDao;

public final class FilesDb_Impl extends FilesDb {
  /**
   * Volatile so that a store set inside the lock in postDao is seen by threads that read it
   * without locking.
   */
  public volatile FileDao fileDao;

  @Override
  public InvalidationTracker createInvalidationTracker() {
    // Both maps are empty because there are no shadow tables and no views, so change notifications
    // track only DownloadedFiles.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "DownloadedFiles");
  }

  @Override
  public SupportSQLiteOpenHelper createOpenHelper(final DatabaseConfiguration configuration) {
    // The delegate is built for version 1, and the first hash passed after it is the same string
    // that createAllTables writes into room_master_table.
    final RoomOpenHelper _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(final SupportSQLiteDatabase _db) {
        // Only postId may be left for SQLite to assign, through AUTOINCREMENT, and every other
        // column is NOT NULL TEXT, so inserting a null into any of them fails.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `DownloadedFiles` (`postId` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `postUrl` TEXT NOT NULL, `userName` TEXT NOT NULL, `postThumbnail` TEXT NOT NULL, `mediaUrls` TEXT NOT NULL, `description` TEXT NOT NULL, `postType` TEXT NOT NULL, `userProfileImage` TEXT NOT NULL, `localPaths` TEXT NOT NULL, `hashTags` TEXT NOT NULL)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // Because this is INSERT OR REPLACE on the fixed id 42, the master table keeps one row,
        // and repeating the create step overwrites that row rather than adding another.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'e31609b8f9c944ae9cfdb92ad2d838f9')");
      }

      @Override
      public void dropAllTables(final SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `DownloadedFiles`");
        // Callbacks are told about the destructive migration only after the table is gone, and a
        // null callback list skips this step.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      @Override
      public void onCreate(final SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(final SupportSQLiteDatabase _db) {
        // mDatabase is set and the tracker is initialised before the user callbacks run, so those
        // callbacks can already query the database and trigger change notifications.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      public void onPostMigrate(final SupportSQLiteDatabase _db) {
      }

      @Override
      public void onPreMigrate(final SupportSQLiteDatabase _db) {
        // Room's FTS sync triggers are removed before any migration step runs.
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(final SupportSQLiteDatabase _db) {
        final HashMap<String, TableInfo.Column> _columnsDownloadedFiles = new HashMap<String, TableInfo.Column>(10);
        // postId is the only column with primary-key position 1, while the others use 0 to mark
        // them as outside the key, and every column is flagged not-null to match the CREATE
        // statement.
        _columnsDownloadedFiles.put("postId", new TableInfo.Column("postId", "INTEGER", true, 1, null, 1));
        _columnsDownloadedFiles.put("postUrl", new TableInfo.Column("postUrl", "TEXT", true, 0, null, 1));
        _columnsDownloadedFiles.put("userName", new TableInfo.Column("userName", "TEXT", true, 0, null, 1));
        _columnsDownloadedFiles.put("postThumbnail", new TableInfo.Column("postThumbnail", "TEXT", true, 0, null, 1));
        _columnsDownloadedFiles.put("mediaUrls", new TableInfo.Column("mediaUrls", "TEXT", true, 0, null, 1));
        _columnsDownloadedFiles.put("description", new TableInfo.Column("description", "TEXT", true, 0, null, 1));
        _columnsDownloadedFiles.put("postType", new TableInfo.Column("postType", "TEXT", true, 0, null, 1));
        _columnsDownloadedFiles.put("userProfileImage", new TableInfo.Column("userProfileImage", "TEXT", true, 0, null, 1));
        _columnsDownloadedFiles.put("localPaths", new TableInfo.Column("localPaths", "TEXT", true, 0, null, 1));
        _columnsDownloadedFiles.put("hashTags", new TableInfo.Column("hashTags", "TEXT", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysDownloadedFiles = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesDownloadedFiles = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoDownloadedFiles = new TableInfo("DownloadedFiles", _columnsDownloadedFiles, _foreignKeysDownloadedFiles, _indicesDownloadedFiles);
        final TableInfo _existingDownloadedFiles = TableInfo.read(_db, "DownloadedFiles");
        // The schema actually on disk is compared in full, and a mismatch in any column name,
        // type, nullability or key position returns a failure that carries both descriptions,
        // which stops the open.
        if (! _infoDownloadedFiles.equals(_existingDownloadedFiles)) {
          return new RoomOpenHelper.ValidationResult(false, "DownloadedFiles(com.brivovel.quicksave.database.Post).\n"
                  + " Expected:\n" + _infoDownloadedFiles + "\n"
                  + " Found:\n" + _existingDownloadedFiles);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "e31609b8f9c944ae9cfdb92ad2d838f9", "b86b588b306570073f49e5a768b8a11e");
    final Context _context = configuration.context;
    final String _name = configuration.name;
    // A null context fails here, before any helper or database file is created.
    if (_context == null) {
      throw new IllegalArgumentException("Must set a non-null context to create the configuration.");
    }
    // The configuration's own factory builds the helper, so the name and callback chosen above
    // decide which file opens and which delegate runs.
    return configuration.sqliteOpenHelperFactory.create(SupportSQLiteOpenHelper.Configuration.builder(_context).name(_name).callback(_openCallback).build());
  }

  @Override
  public void clearAllTables() {
    // Calling this on the main thread throws unless the configuration allows main-thread queries.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // If the DELETE throws, setTransactionSuccessful is skipped and endTransaction rolls back,
      // so the rows survive a failed clear.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `DownloadedFiles`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
    }
  }

  @Override
  public FileDao postDao() {
    if (fileDao != null) {
      return fileDao;
    } else {
      synchronized(this) {
        // The check is repeated under the lock, so if two threads both saw null, the second one to
        // enter reuses the PostDao made by the first and only one instance exists.
        if(fileDao == null) {
          fileDao = new PostDao(this);
        }
        return fileDao;
      }
    }
  }
}
