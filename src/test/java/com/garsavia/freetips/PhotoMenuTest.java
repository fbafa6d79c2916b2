/*
 * Robolectric tests of the long-press menu on gallery thumbnails. They cover the menu's two
 * entries and the storage permission flow for saving a wallpaper: ask, refuse, show a rationale,
 * grant. They check that the saved copy is media-scanned and offered to a set-as chooser, that the
 * wallpaper is set directly when no app takes that chooser, and that a photo is shared through
 * FileAssetProvider. Each test opens a fresh gallery with MediaStoreRows registered under the
 * MediaStore authority, so a saved file gets a content id the chooser intent can carry.
 */
package com.garsavia.freetips;

import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.WallpaperManager;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.widget.ListAdapter;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PhotoMenuTest {

  /**
   * The assets in this folder are compared byte for byte with what gets saved or shared: grid
   * position 1 is photo2.jpg and position 2 is photo3.jpg.
   */
  private static final String FOLDER = "Gallery224996/gallery_1033081_877386_224996/";

  private Application app;
  private Gallery224996 gallery;

  @Before
  public void openGallery() throws Exception {
    app = RuntimeEnvironment.getApplication();
    // Registered before the gallery opens, so every MediaStore insert and lookup made during the
    // test reaches MediaStoreRows.
    Robolectric.setupContentProvider(MediaStoreRows.class, MediaStore.AUTHORITY);
    gallery = LaunchGallery.open();
  }

  /** Long-presses the photo at the position and returns the menu that opens. */
  private AlertDialog longPress(final int position) {
    final RecyclerView grid = gallery.findViewById(R.id.recycler);
    // performLongClick returns true only when a listener consumed the press, so a thumbnail
    // without the menu fails here rather than at the cast below.
    assertTrue(grid.findViewHolderForAdapterPosition(position).itemView.performLongClick());
    // The photo menu is a framework AlertDialog, unlike the support-library rationale dialog
    // checked later in this class.
    return (AlertDialog) ShadowDialog.getLatestDialog();
  }

  private void pick(final AlertDialog menu, final int item) {
    // Selects by list index, where 0 is the wallpaper entry and 1 is share; idling afterwards lets
    // work posted by the click run before the assertions.
    shadowOf(menu.getListView()).performItemClick(item);
    shadowOf(Looper.getMainLooper()).idle();
  }

  private byte[] asset(final String name) throws IOException {
    // Reference bytes for comparing the saved and shared copies with the original asset.
    return app.getAssets().open(FOLDER + name).readAllBytes();
  }

  @Test
  public void longPressMenuOffersWallpaperAndShareForThatPhoto() {
    final AlertDialog menu = longPress(1);

    assertEquals("Photo", shadowOf(menu).getTitle().toString());
    final ListAdapter items = menu.getListView().getAdapter();
    // There must be exactly two entries. Both use item id 1 and differ only in group id, 1 for
    // wallpaper and 3 for share, so the group is what tells them apart.
    assertEquals(2, items.getCount());
    final MenuItem wallpaper = (MenuItem) items.getItem(0);
    assertEquals("Set as wallpaper", wallpaper.getTitle().toString());
    assertEquals(1, wallpaper.getGroupId());
    assertEquals(1, wallpaper.getItemId());
    final MenuItem share = (MenuItem) items.getItem(1);
    assertEquals("Share", share.getTitle().toString());
    assertEquals(3, share.getGroupId());
    assertEquals(1, share.getItemId());
  }

  @Test
  public void wallpaperWithoutPermissionAsksAndDoesNothingWhenRefused() {
    pick(longPress(1), 0);

    final ShadowActivity.PermissionsRequest request = shadowOf(gallery).getLastRequestedPermission();
    // Request code 2 is how onRequestPermissionsResult recognises the answer as belonging to the
    // wallpaper action.
    assertEquals(2, request.requestCode);
    assertArrayEquals(new String[] { WRITE_EXTERNAL_STORAGE }, request.requestedPermissions);
    // A denial, and then empty result arrays, which Android delivers when the request is
    // interrupted, must both pass without any effect.
    gallery.onRequestPermissionsResult(2, request.requestedPermissions,
        new int[] { PackageManager.PERMISSION_DENIED });
    gallery.onRequestPermissionsResult(2, new String[0], new int[0]);
    // The only screen started is the system's permission request.
    assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(gallery).getNextStartedActivity().getAction());
    // Nothing else is started after the refusal: no chooser and no wallpaper screen.
    assertNull(shadowOf(gallery).getNextStartedActivity());
    // No copy is written to the pictures folder either.
    assertFalse(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
        "Guide Free Fire/wallpaper.jpg").exists());
  }

  @Test
  public void wallpaperRationaleAsksOnlyOnThePositiveButton() {
    // Makes the app expected to explain the permission first, so picking wallpaper shows a
    // support-library rationale dialog instead of requesting at once.
    shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(WRITE_EXTERNAL_STORAGE, true);
    pick(longPress(1), 0);

    final android.support.v7.app.AlertDialog rationale =
        (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
    assertTrue(rationale.isShowing());
    // The negative button only closes the rationale, and no permission request may be recorded.
    rationale.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
    shadowOf(Looper.getMainLooper()).idle();
    assertNull(shadowOf(gallery).getLastRequestedPermission());

    // Second round: this time the positive button must issue the request, with the same code 2.
    pick(longPress(1), 0);
    ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog())
        .getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals(2, shadowOf(gallery).getLastRequestedPermission().requestCode);
  }

  @Test
  public void grantedWallpaperIsSavedScannedAndOfferedToSetAs() throws Exception {
    pick(longPress(1), 0);
    // The permission is granted in the shadow first and then reported, so any later check of the
    // permission also succeeds.
    shadowOf(app).grantPermissions(WRITE_EXTERNAL_STORAGE);
    gallery.onRequestPermissionsResult(2, new String[] { WRITE_EXTERNAL_STORAGE },
        new int[] { PackageManager.PERMISSION_GRANTED });

    final File folder = new File(
        Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Guide Free Fire");
    final File saved = new File(folder, "wallpaper.jpg");
    // The copy made for position 1 must equal photo2.jpg byte for byte and be named wallpaper.jpg.
    assertArrayEquals(asset("photo2.jpg"), Files.readAllBytes(saved.toPath()));
    final List<Intent> broadcasts = shadowOf(app).getBroadcastIntents();
    // The most recent broadcast must be the media scan request for that exact file path.
    final Intent scan = broadcasts.get(broadcasts.size() - 1);
    assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
    assertEquals(saved.getPath(), scan.getData().getPath());
    // The chooser wraps an ATTACH_DATA intent whose data is MediaStore id 1. MediaStoreRows
    // numbers rows from 1, and this is the first file saved in this test.
    final Intent chooser = shadowOf(gallery).getNextStartedActivity();
    assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
    final Intent attach = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
    assertEquals(ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 1), attach.getData());

    // The permission is now held: the second copy takes the next free name.
    pick(longPress(1), 0);
    // wallpaper.jpg already exists, so the copy becomes wallpaper1.jpg; with the permission held,
    // no request comes in between and a chooser opens straight away.
    assertTrue(new File(folder, "wallpaper1.jpg").exists());
    assertNotNull(shadowOf(gallery).getNextStartedActivity());
  }

  @Test
  public void withoutSetAsAppWallpaperIsSetDirectlyAndChangeToastsOnce() throws Exception {
    shadowOf(app).grantPermissions(WRITE_EXTERNAL_STORAGE);
    // With checkActivities on, starting an intent that no activity resolves throws, as on a
    // device; this is the case where the pick must set the wallpaper itself.
    shadowOf(app).checkActivities(true);
    app.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
    shadowOf(Looper.getMainLooper()).idle();
    // A wallpaper change broadcast before any pick must not produce a toast.
    assertEquals(0, ShadowToast.shownToastCount());

    pick(longPress(0), 0);

    // The system wallpaper now has a bitmap, set through WallpaperManager.
    assertNotNull(shadowOf(WallpaperManager.getInstance(app)).getBitmap(WallpaperManager.FLAG_SYSTEM));
    app.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
    app.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
    shadowOf(Looper.getMainLooper()).idle();
    // Two change broadcasts after one set give a single toast, so the success message follows the
    // set and not each broadcast.
    assertEquals(1, ShadowToast.shownToastCount());
    assertEquals("Wallpaper set successfully", ShadowToast.getTextOfLatestToast());
  }

  @Test
  public void shareOffersThePhotoThroughTheAssetProvider() throws Exception {
    // Position 2 with menu entry 1 shares photo3.jpg.
    pick(longPress(2), 1);

    final Intent chooser = shadowOf(gallery).getNextStartedActivity();
    assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
    assertEquals("Share using", chooser.getStringExtra(Intent.EXTRA_TITLE));
    final Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    assertEquals(Intent.ACTION_SEND, send.getAction());
    assertEquals("image/jpeg", send.getType());
    final Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
    // The stream uri resolves through FileAssetProvider to the asset's exact bytes, and its type
    // comes from the .jpg extension.
    assertArrayEquals(asset("photo3.jpg"), app.getContentResolver().openInputStream(stream).readAllBytes());
    assertEquals("image/jpeg", app.getContentResolver().getType(stream));
    try {
      // A path that names no asset must come back from the resolver as FileNotFoundException.
      app.getContentResolver().openInputStream(
          Uri.parse("content://com.garsavia.freetips.provider.FileAssetProvider/" + FOLDER + "none.jpg"));
      fail();
    } catch (final FileNotFoundException expected) {
      // no such asset
    }
  }

  /** The host's MediaStore refuses rows that name a file: this one keeps them. */
  public static final class MediaStoreRows extends ContentProvider {

    /**
     * Saved file paths in insert order; a row's id is its list index plus one, which matches the
     * uri that insert returns.
     */
    private final List<String> paths = new ArrayList<>();

    @Override
    public boolean onCreate() {
      return true;
    }

    @Override
    public Cursor query(final Uri uri, final String[] projection, final String selection,
        final String[] selectionArgs, final String sortOrder) {
      // Only a projection naming one column, the id, fits the single value added per row.
      final MatrixCursor rows = new MatrixCursor(projection);
      // selectionArgs[0] is taken as the file path; the cursor holds one row with its id when the
      // path was inserted before, and no row otherwise.
      final int index = paths.indexOf(selectionArgs[0]);
      if (index >= 0) {
        rows.addRow(new Object[] { index + 1 });
      }
      return rows;
    }

    @Override
    public Uri insert(final Uri uri, final ContentValues values) {
      paths.add(values.getAsString(MediaStore.Images.Media.DATA));
      // Returns the base uri with the new list size appended, so ids start at 1 and agree with the
      // ones query reports.
      return ContentUris.withAppendedId(uri, paths.size());
    }

    @Override
    public String getType(final Uri uri) {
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
}
