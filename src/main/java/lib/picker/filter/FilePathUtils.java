/*
 * getPath tries three cases in turn. A file Uri yields its own path. A document Uri from external
 * storage or the media provider has its document id split on ':' into a kind and a rest. Any other
 * content Uri has its DATA column read through getDataColumn. Every other Uri, and documents from
 * other providers, give null.
 */
package lib.picker.filter;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

/**
 * Turns a Uri from a file chooser into a file path, or null when the Uri has none.
 */
public class FilePathUtils {

  public static String getPath(Context context, Uri uri) {
    if ("file".equalsIgnoreCase(uri.getScheme())) {
      return uri.getPath();
    }
    if (DocumentsContract.isDocumentUri(context, uri)) {
      String[] split = DocumentsContract.getDocumentId(uri).split(":");
      if ("com.android.externalstorage.documents".equals(uri.getAuthority())) {
        // Only the primary volume is resolved: the id "primary:Download/a.pdf" gives the external
        // storage directory plus "/Download/a.pdf", and other volumes fall through to null.
        if ("primary".equalsIgnoreCase(split[0]) && split.length > 1) {
          return Environment.getExternalStorageDirectory() + "/" + split[1];
        }
      } else if ("com.android.providers.media.documents".equals(uri.getAuthority())
          && split.length > 1) {
        Uri contentUri;
        // The id's kind picks the media table and the rest is matched against _ID: "image:42"
        // queries the images table for row 42, and an unknown kind queries the general files
        // table.
        if ("image".equals(split[0])) {
          contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        } else if ("video".equals(split[0])) {
          contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        } else if ("audio".equals(split[0])) {
          contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
        } else {
          contentUri = MediaStore.Files.getContentUri("external");
        }
        return getDataColumn(context, contentUri, MediaStore.MediaColumns._ID + "=?",
            new String[] {split[1]});
      }
      return null;
    }
    if ("content".equalsIgnoreCase(uri.getScheme())) {
      return getDataColumn(context, uri, null, null);
    }
    return null;
  }

  private static String getDataColumn(Context context, Uri uri, String selection,
      String[] selectionArgs) {
    String[] projection = {MediaStore.MediaColumns.DATA};
    // try-with-resources closes the cursor, and a null cursor from query is skipped. Any failure,
    // such as a missing DATA column, is printed and yields null.
    try (Cursor cursor = context.getContentResolver()
        .query(uri, projection, selection, selectionArgs, null)) {
      if (cursor != null && cursor.moveToFirst()) {
        return cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA));
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    return null;
  }
}
