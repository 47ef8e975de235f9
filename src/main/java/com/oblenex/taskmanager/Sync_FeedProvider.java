package com.oblenex.taskmanager;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.net.Uri;

public class Sync_FeedProvider extends ContentProvider {
  /*
   * Always return true, indicating that the
   * provider loaded correctly.
   */
  @Override
  public boolean onCreate() {
    return true;
  }

  @Override
  public Cursor query(Uri uri, String[] projection, String selection,
      String[] selectionArgs, String sortOrder) {
    // arguments ignored, since not using database
    return null;
  }

  @Override
  public String getType(Uri uri) {
    // Set the MIME type for returned content
    String contentType;
    // Choose the MIME based on the incoming URI pattern
    switch (uriMatcher.match(uri)) {
      case 1:
        contentType =
        "vnd.android.cursor.dir/vnd.basicsyncadapter.entries";
        break;
      case 2:
        contentType =
        "vnd.android.cursor.item/vnd.basicsyncadapter.entry";
        break;
      default:
        throw new UnsupportedOperationException("Unknown uri: " + uri);
    }
    return contentType;
  }

  
  @Override
  public Uri insert(Uri uri, ContentValues values) {
    // read-only provider - does nothing
    return null;
  }
  
  @Override
  public int delete(Uri uri, String selection, String[] selectionArgs) {
    // read-only provider - does nothing            
        return 0;
  }
  
  @Override
  public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // read-only provider - does nothing            
    return 0;
  }

  @Override
  public int hashCode() {
    return super.hashCode();
  }

  private static final UriMatcher uriMatcher;

  // Code 1 matches the entries directory, code 2 a single entry
  static {
    uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
    uriMatcher.addURI("com.oblenex.taskmanager", "entries", 1);
    uriMatcher.addURI("com.oblenex.taskmanager", "entries/*", 2);
  }

}
