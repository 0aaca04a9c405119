package app.downloads;

import android.database.Cursor;

import com.brivovel.quicksave.database.Post;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import w.i.b.e_2;
import w.v.b;
import w.v.f;
import w.v.h;

/**
 * Stores and reads Post rows in the DownloadedFiles table. The three list fields (mediaUrls,
 * localPaths, hashTags) are kept as single text columns, joined by converters on write and split
 * back on read.
 */
public final class PostDao implements Marker {
    public final f database;

    public final TagListCodec converters;

    public final b<Post> insertAdapter;

    public PostDao(f database) {
        super();
        this.database = database;
        this.converters = new TagListCodec();
        // Placeholders 1 to 10 in d() must follow the column order listed in b(). Adding, removing
        // or moving a column means changing both together.
        this.insertAdapter = new b<Post>(database) {
            @Override
            public void d(w.x.a.f.f statement, Post entity) {
                long _tmp = entity.getPostId();
                statement.a.bindLong(1, _tmp);
                // Nullable text fields bind SQL NULL rather than passing null to bindString.
                if (entity.getPostUrl() == null) statement.a.bindNull(2); else statement.a.bindString(2, entity.getPostUrl());
                if (entity.getUserName() == null) statement.a.bindNull(3); else statement.a.bindString(3, entity.getUserName());
                if (entity.getPostThumbnail() == null) statement.a.bindNull(4); else statement.a.bindString(4, entity.getPostThumbnail());
                // List fields always go through joinCsv, so they must be read back with splitCsv
                // from the same converters.
                String _tmp_1 = PostDao.this.converters.joinCsv(entity.getMediaUrls());
                statement.a.bindString(5, _tmp_1);
                if (entity.getDescription() == null) statement.a.bindNull(6); else statement.a.bindString(6, entity.getDescription());
                if (entity.getPostType() == null) statement.a.bindNull(7); else statement.a.bindString(7, entity.getPostType());
                if (entity.getUserProfileImage() == null) statement.a.bindNull(8); else statement.a.bindString(8, entity.getUserProfileImage());
                String _tmp_2 = PostDao.this.converters.joinCsv(entity.getLocalPaths());
                statement.a.bindString(9, _tmp_2);
                String _tmp_3 = PostDao.this.converters.joinCsv(entity.getHashTags());
                statement.a.bindString(10, _tmp_3);
            }

            @Override
            public String b() {
                // nullif turns a postId of 0 into NULL, so 0 means "no id given". INSERT OR
                // REPLACE replaces any existing row that clashes on a unique column instead of
                // failing.
                return "INSERT OR REPLACE INTO `DownloadedFiles` (`postId`,`postUrl`,`userName`,`postThumbnail`,`mediaUrls`,`description`,`postType`,`userProfileImage`,`localPaths`,`hashTags`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?)";
            }
        }
        ;
        new AtomicBoolean(false);
    }

    @Override
    public void insert(Post post) {
        // g() sits in finally, so it runs after c() whether the insert succeeds or throws. l() is
        // reached only when e(post) returns normally.
        this.database.b();
        this.database.c();
        try {
            this.insertAdapter.e(post);
            this.database.l();
        } finally {
            this.database.g();
        }
    }

    @Override
    public List<Post> getAll() {
        // SQLite table names are case-insensitive, so this matches `DownloadedFiles` in the
        // insert.
        final String _tmp = "SELECT * from downloadedfiles";
        final int _argCount = 0;
        final h _statement = h.c(_tmp, _argCount);
        this.database.b();
        final Cursor _cursor = w.v.l.b.c(this.database, _statement, false, null);
        try {
            // Column positions are looked up by name once, before the loop, so the column order
            // that SELECT * returns does not matter.
            final int _cursorIndexOfPostId = e_2.A(_cursor, "postId");
            final int _cursorIndexOfPostUrl = e_2.A(_cursor, "postUrl");
            final int _cursorIndexOfUserName = e_2.A(_cursor, "userName");
            final int _cursorIndexOfPostThumbnail = e_2.A(_cursor, "postThumbnail");
            final int _cursorIndexOfMediaUrls = e_2.A(_cursor, "mediaUrls");
            final int _cursorIndexOfDescription = e_2.A(_cursor, "description");
            final int _cursorIndexOfPostType = e_2.A(_cursor, "postType");
            final int _cursorIndexOfUserProfileImage = e_2.A(_cursor, "userProfileImage");
            final int _cursorIndexOfLocalPaths = e_2.A(_cursor, "localPaths");
            final int _cursorIndexOfHashTags = e_2.A(_cursor, "hashTags");
            // An empty table gives an empty list, never null.
            final List<Post> _result = new ArrayList<Post>(_cursor.getCount());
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
                final Post _item = new Post(_tmpPostId,_tmpPostUrl,_tmpUserName,_tmpPostThumbnail,_tmpMediaUrls,_tmpDescription,_tmpPostType,_tmpUserProfileImage,_tmpLocalPaths,_tmpHashTags);
                _result.add(_item);
            }
            final List<Post> _result_1;
            _result_1 = _result;
            return _result_1;
        } finally {
            // The cursor is closed and j() is called even if mapping a row throws.
            _cursor.close();
            _statement.j();
        }
    }
}
