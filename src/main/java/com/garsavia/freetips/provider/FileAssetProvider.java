/*
 * Serves app assets to other apps as read-only file descriptors. The uri path, minus its leading
 * slash, is the asset path, and getType guesses the MIME type from that path's extension. Query,
 * insert, delete and update do nothing and report no rows.
 */
package com.garsavia.freetips.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.net.Uri;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.URLConnection;

/** Opens the app's assets to other apps: the uri's path names the asset. */
public class FileAssetProvider extends ContentProvider {

  @Override
  public boolean onCreate() {
    return true;
  }

  @Override
  public AssetFileDescriptor openAssetFile(final Uri uri, final String mode) throws FileNotFoundException {
    try {
      // openFd works only for assets stored uncompressed in the package; any other IO failure is
      // rethrown as FileNotFoundException, the only checked exception this override may throw.
      return getContext().getAssets().openFd(assetPath(uri));
    } catch (final FileNotFoundException e) {
      throw e;
    } catch (final IOException e) {
      throw new FileNotFoundException(e.getMessage());
    }
  }

  @Override
  public String getType(final Uri uri) {
    return URLConnection.guessContentTypeFromName(assetPath(uri));
  }

  private static String assetPath(final Uri uri) {
    // A path of /dir/a.jpg gives dir/a.jpg; an empty path makes substring throw.
    return uri.getPath().substring(1);
  }

  @Override
  public Cursor query(final Uri uri, final String[] projection, final String selection,
      final String[] selectionArgs, final String sortOrder) {
    return null;
  }

  @Override
  public Uri insert(final Uri uri, final ContentValues values) {
    return null;
  }

  @Override
  public int delete(final Uri uri, final String selection, final String[] selectionArgs) {
    return 0;
  }

  @Override
  public int update(final Uri uri, final ContentValues values, final String selection,
      final String[] selectionArgs) {
    return 0;
  }
}
