/*
 * Saves and loads Post rows in the DownloadedFiles table through Room's low-level statement and
 * cursor APIs. The constructor builds an insertion adapter whose SQL and bind() must agree column
 * by column; insert() runs that adapter inside a transaction, and getAll() reads every row back
 * and maps the columns to Post by name. The three list fields are flattened to one string each by
 * TagListCodec.joinCsv on write and rebuilt by splitCsv on read. Both methods assert they are not
 * on the main thread before touching the database.
 */
package app.downloads;

import android.database.Cursor;

import com.brivovel.quicksave.database.Post;

import java.util.ArrayList;
import java.util.List;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

public final class PostDao implements FileDao {
    /**
     * Used to check the calling thread, to open and close the transaction around each insert, and
     * as the target of getAll()'s query.
     */
    public final RoomDatabase database;

    /**
     * One codec instance serves both directions, joinCsv in bind() and splitCsv in getAll(), so
     * the two must stay inverses for lists to come back as they were saved.
     */
    public final TagListCodec converters;

    /**
     * Built once in the constructor and reused by every insert() call.
     */
    public final EntityInsertionAdapter<Post> insertAdapter;

    public PostDao(RoomDatabase database) {
        super();
        this.database = database;
        this.converters = new TagListCodec();
        // Placeholders 1 to 10 in bind() must follow the column order listed in createQuery(). Adding, removing
        // or moving a column means changing both together.
        this.insertAdapter = new EntityInsertionAdapter<Post>(database) {
            @Override
            public void bind(SupportSQLiteStatement statement, Post entity) {
                long _tmp = entity.getPostId();
                statement.bindLong(1, _tmp);
                // A nullable text column gets bindNull when its getter returns null, because
                // Android's bindString rejects a null value.
                if (entity.getPostUrl() == null) statement.bindNull(2); else statement.bindString(2, entity.getPostUrl());
                if (entity.getUserName() == null) statement.bindNull(3); else statement.bindString(3, entity.getUserName());
                if (entity.getPostThumbnail() == null) statement.bindNull(4); else statement.bindString(4, entity.getPostThumbnail());
                // The three list fields are each stored as one joined string per column; they are
                // the only values that go through the codec.
                String _tmp_1 = PostDao.this.converters.joinCsv(entity.getMediaUrls());
                statement.bindString(5, _tmp_1);
                if (entity.getDescription() == null) statement.bindNull(6); else statement.bindString(6, entity.getDescription());
                if (entity.getPostType() == null) statement.bindNull(7); else statement.bindString(7, entity.getPostType());
                if (entity.getUserProfileImage() == null) statement.bindNull(8); else statement.bindString(8, entity.getUserProfileImage());
                String _tmp_2 = PostDao.this.converters.joinCsv(entity.getLocalPaths());
                statement.bindString(9, _tmp_2);
                String _tmp_3 = PostDao.this.converters.joinCsv(entity.getHashTags());
                statement.bindString(10, _tmp_3);
            }

            @Override
            public String createQuery() {
                // OR REPLACE makes a row that clashes with an existing key replace that row
                // instead of failing the insert. nullif(?, 0) writes NULL for a postId of 0 and
                // the bound value for any other id.
                return "INSERT OR REPLACE INTO `DownloadedFiles` (`postId`,`postUrl`,`userName`,`postThumbnail`,`mediaUrls`,`description`,`postType`,`userProfileImage`,`localPaths`,`hashTags`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?)";
            }
        };
    }

    @Override
    public void insert(Post post) {
        // endTransaction() sits in finally, so it runs after beginTransaction() whether the insert
        // succeeds or throws. setTransactionSuccessful() is reached only when insert(post) returns
        // normally.
        this.database.assertNotMainThread();
        this.database.beginTransaction();
        try {
            this.insertAdapter.insert(post);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    public List<Post> getAll() {
        // SELECT * returns columns in table order; the lookups below find each column by name, so
        // that order does not matter.
        final String _tmp = "SELECT * from downloadedfiles";
        final int _argCount = 0;
        // acquire() takes a pooled query object sized for zero bind arguments; release() in the
        // finally block hands it back.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_tmp, _argCount);
        // Runs before the query, so a main-thread call fails before any database work.
        this.database.assertNotMainThread();
        final Cursor _cursor = DBUtil.query(this.database, _statement, false, null);
        try {
            // Indexes are resolved once before the loop; getColumnIndexOrThrow throws if the table
            // lacks a named column, for example if hashTags were dropped from the schema.
            final int _cursorIndexOfPostId = CursorUtil.getColumnIndexOrThrow(_cursor, "postId");
            final int _cursorIndexOfPostUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "postUrl");
            final int _cursorIndexOfUserName = CursorUtil.getColumnIndexOrThrow(_cursor, "userName");
            final int _cursorIndexOfPostThumbnail = CursorUtil.getColumnIndexOrThrow(_cursor, "postThumbnail");
            final int _cursorIndexOfMediaUrls = CursorUtil.getColumnIndexOrThrow(_cursor, "mediaUrls");
            final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
            final int _cursorIndexOfPostType = CursorUtil.getColumnIndexOrThrow(_cursor, "postType");
            final int _cursorIndexOfUserProfileImage = CursorUtil.getColumnIndexOrThrow(_cursor, "userProfileImage");
            final int _cursorIndexOfLocalPaths = CursorUtil.getColumnIndexOrThrow(_cursor, "localPaths");
            final int _cursorIndexOfHashTags = CursorUtil.getColumnIndexOrThrow(_cursor, "hashTags");
            // Presized from the row count. An empty table yields an empty list, never null.
            final List<Post> _result = new ArrayList<Post>(_cursor.getCount());
            // The cursor starts before the first row, so each row is visited once; with no ORDER
            // BY, rows come in whatever order SQLite returns them.
            while (_cursor.moveToNext()) {
                final int _tmpPostId;
                _tmpPostId = _cursor.getInt(_cursorIndexOfPostId);
                final String _tmpPostUrl;
                _tmpPostUrl = _cursor.getString(_cursorIndexOfPostUrl);
                final String _tmpUserName;
                _tmpUserName = _cursor.getString(_cursorIndexOfUserName);
                final String _tmpPostThumbnail;
                _tmpPostThumbnail = _cursor.getString(_cursorIndexOfPostThumbnail);
                final String _tmpMediaUrls_1;
                _tmpMediaUrls_1 = _cursor.getString(_cursorIndexOfMediaUrls);
                final ArrayList<String> _tmpMediaUrls;
                // splitCsv rebuilds the list from the stored string, reversing the joinCsv call in
                // bind().
                _tmpMediaUrls = this.converters.splitCsv(_tmpMediaUrls_1);
                final String _tmpDescription;
                _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
                final String _tmpPostType;
                _tmpPostType = _cursor.getString(_cursorIndexOfPostType);
                final String _tmpUserProfileImage;
                _tmpUserProfileImage = _cursor.getString(_cursorIndexOfUserProfileImage);
                final String _tmpLocalPaths_1;
                _tmpLocalPaths_1 = _cursor.getString(_cursorIndexOfLocalPaths);
                final ArrayList<String> _tmpLocalPaths;
                _tmpLocalPaths = this.converters.splitCsv(_tmpLocalPaths_1);
                final String _tmpHashTags_1;
                _tmpHashTags_1 = _cursor.getString(_cursorIndexOfHashTags);
                final ArrayList<String> _tmpHashTags;
                _tmpHashTags = this.converters.splitCsv(_tmpHashTags_1);
                // Values are passed in the same order as the insert columns, and the Post
                // constructor must accept them in that order.
                final Post _item = new Post(_tmpPostId,_tmpPostUrl,_tmpUserName,_tmpPostThumbnail,_tmpMediaUrls,_tmpDescription,_tmpPostType,_tmpUserProfileImage,_tmpLocalPaths,_tmpHashTags);
                _result.add(_item);
            }
            return _result;
        } finally {
            // The cursor is closed and the query released even if mapping a row throws.
            _cursor.close();
            _statement.release();
        }
    }
}
