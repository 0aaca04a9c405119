/*
 * Serves as the LoaderManager callbacks of one picker screen. onCreateLoader turns mediaType and
 * suffixes into a MediaStore query, and onLoadFinished copies each row into a new entity and
 * passes the whole list to the callback in one call. The entities keep no reference to the cursor,
 * so nothing needs releasing when the loader resets.
 */
package lib.picker.filter.loader;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import androidx.annotation.NonNull;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

import lib.picker.filter.entity.AudioFile;
import lib.picker.filter.entity.ImageFile;
import lib.picker.filter.entity.PickedFile;
import lib.picker.filter.entity.VideoFile;

import java.util.ArrayList;
import java.util.List;

/**
 * Queries MediaStore for one kind of file, chosen by mediaType, and hands the rows to the
 * picker's callback as entities: 0 images, 1 videos, 2 audio, 3 files whose names end in one of
 * the suffixes (every file, not folders, when there are none).
 */
public class MediaLoader implements LoaderManager.LoaderCallbacks<Cursor> {

  /**
   * Values for mediaType. Any value other than 0, 1 and 2 takes the default branch of both
   * switches, the same as TYPE_FILE.
   */
  public static final int TYPE_IMAGE = 0;
  public static final int TYPE_VIDEO = 1;
  public static final int TYPE_AUDIO = 2;
  public static final int TYPE_FILE = 3;

  /**
   * Gets the entities of one load, newest first.
   */
  public interface ResultCallback<T extends PickedFile> {
    void onResult(List<T> files);
  }

  private final Context context;
  /**
   * A raw type: the list handed over is built as PickedFile, but it holds only the subclass that
   * matches mediaType.
   */
  private final ResultCallback callback;
  private final int mediaType;
  private final String[] suffixes;

  public MediaLoader(Context context, ResultCallback callback, int mediaType, String[] suffixes) {
    this.context = context;
    this.callback = callback;
    this.mediaType = mediaType;
    this.suffixes = suffixes;
  }

  @NonNull @Override public Loader<Cursor> onCreateLoader(int id, Bundle args) {
    Uri uri;
    String selection = null;
    String[] selectionArgs = null;
    switch (mediaType) {
      case TYPE_IMAGE:
        uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        break;
      case TYPE_VIDEO:
        uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        break;
      case TYPE_AUDIO:
        uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
        break;
      default:
        uri = MediaStore.Files.getContentUri("external");
        // Example: suffixes {"pdf", "doc"} give the selection "_data LIKE ? OR _data LIKE ?" with
        // the arguments "%.pdf" and "%.doc", which match any path ending in either. Each suffix is
        // a bound argument, not part of the SQL text.
        if (suffixes != null && suffixes.length > 0) {
          StringBuilder where = new StringBuilder();
          selectionArgs = new String[suffixes.length];
          for (int i = 0; i < suffixes.length; i++) {
            if (i > 0) {
              where.append(" OR ");
            }
            where.append(MediaStore.Files.FileColumns.DATA).append(" LIKE ?");
            selectionArgs[i] = "%." + suffixes[i];
          }
          selection = where.toString();
        } else {
          selection = MediaStore.Files.FileColumns.MIME_TYPE + " IS NOT NULL";
        }
        break;
    }
    // All three media tables share these three columns, so onLoadFinished can read them by name
    // without knowing which uri was queried.
    String[] projection = new String[] {
        MediaStore.MediaColumns.DATA,
        MediaStore.MediaColumns.DISPLAY_NAME,
        MediaStore.MediaColumns.SIZE
    };
    // DATE_ADDED descending gives the newest-first order that ResultCallback promises.
    return new CursorLoader(context, uri, projection, selection, selectionArgs,
        MediaStore.MediaColumns.DATE_ADDED + " DESC");
  }

  @SuppressWarnings("unchecked")
  @Override public void onLoadFinished(@NonNull Loader<Cursor> loader, Cursor data) {
    List<PickedFile> files = new ArrayList<>();
    // A null cursor, or one with no rows, still reaches the callback, with an empty list.
    if (data != null && data.moveToFirst()) {
      do {
        String path = data.getString(data.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA));
        // In a do-while, continue jumps to the moveToNext condition, so a row without a path is
        // skipped and the loop goes on.
        if (path == null) {
          continue;
        }
        PickedFile file;
        switch (mediaType) {
          case TYPE_IMAGE:
            file = new ImageFile();
            break;
          case TYPE_VIDEO:
            file = new VideoFile();
            break;
          case TYPE_AUDIO:
            file = new AudioFile();
            break;
          default:
            file = new PickedFile();
            break;
        }
        file.path = path;
        file.name = data.getString(data.getColumnIndexOrThrow(MediaStore.MediaColumns.DISPLAY_NAME));
        // Fallback example: "/sdcard/DCIM/a.jpg" gives the name "a.jpg". A path without '/' makes
        // lastIndexOf return -1, so the whole path is kept.
        if (file.name == null) {
          file.name = path.substring(path.lastIndexOf("/") + 1);
        }
        file.size = data.getLong(data.getColumnIndexOrThrow(MediaStore.MediaColumns.SIZE));
        files.add(file);
      } while (data.moveToNext());
    }
    // With a null callback the query still runs, and the rows are dropped.
    if (callback != null) {
      callback.onResult(files);
    }
  }

  /**
   * There is nothing to clear, because onLoadFinished copied every value out of the cursor.
   */
  @Override public void onLoaderReset(@NonNull Loader<Cursor> loader) {
  }
}
