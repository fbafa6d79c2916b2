/*
 * Shows the bundled image assets as a scrollable grid of square thumbnails, opens a detail screen
 * when one is tapped and offers a long-press menu to set an image as wallpaper or share it.
 * onCreate sizes the thumbnails and columns from the display and attaches PhotoAdapter, whose view
 * holders report taps through onPhotoClick and build context menus whose item id is the adapter
 * position. A wallpaper choice first checks storage write permission, possibly through a rationale
 * dialog and onRequestPermissionsResult. setAsWallpaper then copies the asset into the public
 * Pictures folder, finds or inserts its media-store row and starts an attach-data chooser, or sets
 * the wallpaper straight from the asset stream. The wallpaperPending flag is shared with the
 * broadcast receiver registered in onCreate and unregistered in onDestroy, which shows a success
 * toast only while the flag is set.
 */
package com.garsavia.freetips;

import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.BaseColumns;
import android.provider.MediaStore.Images;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class Gallery224996 extends AndromoActivity implements OnItemClickListener {

  /**
   * Static so the static nested PhotoViewHolder can read it when deciding whether to attach a
   * context menu.
   */
  private static boolean shareEnabled = true;

  /**
   * Computed once when the class loads; it gates the wallpaper menu entry, its handler and
   * setAsWallpaper.
   */
  private static boolean wallpaperEnabled = !FeatureFlags.isWallpaperDisabled();

  /**
   * Shared by all instances; used only by isParentReachable.
   */
  private static AndromoActivity.NavigationHelper navigationHelper = new AndromoActivity.NavigationHelper();

  PhotoAdapter adapter;

  protected RecyclerView.LayoutManager layoutManager;

  protected RecyclerView recyclerView;

  /**
   * Set to 2 before a wallpaper permission request so the rationale dialog's listener sends the
   * code that onRequestPermissionsResult handles.
   */
  int permissionRequestCode;

  /**
   * Adapter position remembered while the permission prompt is open, so setAsWallpaper can run for
   * the same image once access is granted.
   */
  private int pendingPosition;

  /**
   * -1 means not yet looked up; onCreate fills it in once.
   */
  int screenDensityBucket = -1;

  private int selectedIndex = -1;

  /** True when a request to set the wallpaper to an image from this activity is
      pending.  Used by wallpaperChangeReceiver to know when to show up a
      notification. */
  private boolean wallpaperPending = false;

  /**
   * A single instance, so the object registered in onCreate is the same one unregistered in
   * onDestroy.
   */
  private final BroadcastReceiver wallpaperChangeReceiver =
      new WallpaperChangeReceiver();

  /**
   * Both are computed in onCreate from the display size before the adapter is built.
   */
  private int thumbnailSize = 0;
  private int columnCount = 0;
  /**
   * 1 selects the grid layout with spacing; 0 or any other value gives a vertical list.
   */
  private int layoutMode = 1;

  /**
   * Save image and return the uri, wallpaper image settings will be different
   *
   * @param forWallpaper true for wallpaper, false for other settings
   * @param position selected image index
   * @return file uri (for intent data) or null in case of error
   */
  private Uri saveImageToGallery(final int position, final boolean forWallpaper) {
    // An empty asset path means the position has no file, and the method then returns null without
    // touching storage.
    final String assetPath = getPhotoAssetPath(position);
    File destFile = null;
    Uri fileUri = null;
    if (assetPath != "") {
      fileUri = Uri.parse(assetPath);

      if (fileUri != null) {

        // The last segment is the asset's file name, for example "pic.png" from a path ending in
        // ".../pic.png".
        final String assetFileName = fileUri.getLastPathSegment();

        // The extension keeps its dot, so "pic.png" gives ".png"; the name must contain a dot,
        // since substring with index -1 throws.
        String extension = assetFileName.substring(assetFileName.lastIndexOf("."));
        String fileName = "";
        // Wallpaper copies are named "wallpaper" plus the asset's extension, so repeated picks
        // give wallpaper.png, wallpaper1.png and so on, while other copies keep the asset's own
        // name.
        if (forWallpaper) {
          if (assetFileName != null && !"".equals(assetFileName)) {
            extension = assetFileName.substring(assetFileName.lastIndexOf(".")); // get new extension
            fileName = "wallpaper";
          } else {
            fileName = "wallpaper";
            extension = ".jpg";
          }
        } else {
          if (assetFileName != null && !"".equals(assetFileName)) {
            fileName = assetFileName;
          } else {
            fileName = "image";
            extension = ".jpg";
          }
        }

        File fileDir = null;
        String dir = "";
        // FROYO and later use the platform's public Pictures directory; older builds assemble the
        // same path under the external storage root. Both add a "Guide Free Fire" subfolder.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
          fileDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Guide Free Fire");
        } else {
          fileDir = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator +"Guide Free Fire");
        }

        // If the folder cannot be created, opening the output stream later throws and the catch
        // below drops the file.
        if (!fileDir.exists()) {
          fileDir.mkdirs();
        }
        dir = fileDir.getAbsolutePath();

        if (dir != null) {
          String fileUriStr = findUniqueFileUri(dir, fileName, extension);

          if (fileUriStr != null) {
            fileUri = Uri.parse(fileUriStr);

            if (fileUri != null) {
              destFile = new File(fileUri.getPath());
            }
          }
        }

        if (destFile != null) {
          try {
            // openFd works only on assets stored uncompressed in the package and otherwise throws
            // an IOException, which lands in the catch below.
            AssetFileDescriptor afdesc = getResources().getAssets().openFd(assetPath);
            copyAssetToFile(afdesc, destFile);

            // send broadcast so the media scanner picks up the new file
            final Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, fileUri);
            sendBroadcast(intent);
          } catch (IOException e) {
            // On failure the partial file is removed and destFile cleared, so the method returns
            // null.
            e.printStackTrace();
            destFile.delete();
            destFile = null;
          }
        }
      }
    }

    // null when no destination file could be chosen or the copy failed.
    return destFile == null ? null : fileUri;
  }

  private static String findUniqueFileUri(final String dir, final String fileName,
      final String extension) {
    int i = 0;
    String sFileName = fileName;
    File destFile = new File(dir, sFileName + extension);

    while (destFile.exists()) {
      sFileName = fileName + (++i);
      destFile = new File(dir, sFileName + extension);
    }

    return "file://" + dir + File.separator + sFileName + extension;
  }

  /**
   * Copies in 8 KB chunks until read returns -1, closes both streams in the finally block and
   * rethrows any IOException so the caller can delete the partial file.
   */
  private static void copyAssetToFile(final AssetFileDescriptor afdesc, final File destFile) throws IOException {
    InputStream is = null;
    OutputStream os = null;

    try {
      final byte[] buff = new byte[8192];

      is = new BufferedInputStream(afdesc.createInputStream());
      os = new BufferedOutputStream(new FileOutputStream(destFile));

      while (true) {
        final int count = is.read(buff);

        if (count == -1) break;

        os.write(buff, 0, count);
      }

    } catch (IOException e) {
      e.printStackTrace();
      throw e;
    } finally {
      try {
        if (is != null) { is.close(); }
        if (os != null) { os.close(); }
      } catch (IOException e) {
        e.printStackTrace();
        throw e;
      }
    }
  }

  /**
   * Names come from the photo_files array, which PhotoAdapter does not read; it uses
   * photo_index_files for thumbnails, and the same position indexes both. The position must be
   * within the array, and an empty entry yields an empty path.
   */
  private String getPhotoAssetPath(final int position) {
    final String[] paths = getResources().getStringArray(R.array.Gallery224996_photo_files);
    return (paths[position] != "") ? "Gallery224996/gallery_1033081_877386_224996/" + paths[position] : "";
  }

  /**
   * Does nothing when the wallpaper feature is off. Callers reach it only after write permission
   * to external storage is granted, because the chooser path saves a copy into the public Pictures
   * folder.
   */
  private void setAsWallpaper(final int position) {
    if (!wallpaperEnabled) {
      return;
    }

    // The chooser path runs on GINGERBREAD and later or when WallpaperFallback prefers it;
    // otherwise the asset stream goes straight to WallpaperManager.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD || WallpaperFallback.prefersChooser()) {
      if (wallpaperEnabled) {
        final String assetPath = getPhotoAssetPath(position);

        if (assetPath != "") {
          // wallpaperEnabled is true here, so the copy is named "wallpaper"; a null result means
          // the copy failed and the user sees a toast.
          Uri fileUri = saveImageToGallery(position, wallpaperEnabled);
          if (fileUri == null) {
            Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
            return;
          }
          File destFile = new File(fileUri.getPath());

          String filePath = destFile.getAbsolutePath();
          // Looks for a media-store row whose DATA column equals the saved file's path, so a
          // content URI can be handed to other apps.
          Cursor cur = getContentResolver().query(
              Images.Media.EXTERNAL_CONTENT_URI,
              new String[] { BaseColumns._ID }, Images.Media.DATA + "=? ",
              new String[] { filePath }, null);

          Uri uri = null;

          // A found row gives a content URI ending in its id; otherwise a new row is inserted for
          // the file, if it exists on disk.
          if (cur != null && cur.moveToFirst()) {
            int imgId = cur.getInt(cur.getColumnIndex(BaseColumns._ID));
            uri = Uri.withAppendedPath(Images.Media.EXTERNAL_CONTENT_URI, String
                .valueOf(imgId));
          } else {
            if (destFile.exists()) {
              ContentValues values = new ContentValues();
              values.put(Images.Media.DATA, filePath);
              uri = getContentResolver().insert(
                  Images.Media.EXTERNAL_CONTENT_URI, values);
            }
          }
          if (cur != null) {
            cur.close();
          }

          // ACTION_ATTACH_DATA lets the user pick an app that takes the image, such as a wallpaper
          // picker; the grant flags give that app access to the content URI.
          if (uri != null) {
            Intent attach = new Intent(Intent.ACTION_ATTACH_DATA);
            attach.setDataAndType(uri, "image/*");
            attach.putExtra("mimeType", "image/*");
            attach.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            attach.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            Intent chooser = Intent.createChooser(attach, getString(R.string.set_as_chooser_title));
            // NEW_TASK starts the chooser as its own task.
            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            getActivityTitleForAnalytics();
            try {
              startActivity(chooser);
            } catch (ActivityNotFoundException e) {
              // When no activity can take the chooser, WallpaperFallback is shown if available;
              // otherwise the wallpaper is set directly from the asset.
              if (WallpaperFallback.isAvailable()) {
                WallpaperFallback.show(this);
                return;
              }

                try {
                    if (assetPath != "") {
                        try {
                            // Set before setStream so the wallpaper-changed broadcast that follows
                            // shows the success toast; cleared again if opening or writing the
                            // stream fails.
                            wallpaperPending = true;
                            InputStream is = getResources().getAssets().open(assetPath);
                            WallpaperManager.getInstance(this).setStream(is);
                            is.close();
                            getActivityTitleForAnalytics();
                        } catch (IOException ie) {
                            wallpaperPending = false;

                            Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                        }
                    }
                } catch (NullPointerException er) {

                }

            }
          }
        }
      }
    } else {
      // Older platforms without chooser preference set the wallpaper directly from the asset
      // stream.
      final String assetPath = getPhotoAssetPath(position);

      if (assetPath != "") {
        try {
          wallpaperPending = true;
          InputStream is = getResources().getAssets().open(assetPath);
          WallpaperManager.getInstance(this).setStream(is);
          is.close();
          getActivityTitleForAnalytics();
        } catch (IOException e) {
          wallpaperPending = false;

          Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
        }
      }
    }
  }

  /**
   * Builds a chooser intent for sharing the image at the given position,
   * or null if sharing is disabled or the image has no asset path.
   */
  private Intent getImageShareIntent(final int position) {
    if (!shareEnabled) {
      return null;
    }

    // The MIME type is always image/jpeg, whatever the asset's extension.
    final Intent send = new Intent(Intent.ACTION_SEND);
    send.setType("image/jpeg");
    final String path = getPhotoAssetPath(position);
    if (path != "") {
      // The stream URI names the FileAssetProvider authority followed by the asset path, so the
      // receiving app reads the asset through that provider and no copy is saved to storage.
      send.putExtra(Intent.EXTRA_STREAM,
          Uri.parse("content://com.garsavia.freetips.provider.FileAssetProvider/" + path));
      return Intent.createChooser(send, getString(R.string.share_using));
    }
    return null;
  }

  @Override
    public void onRequestPermissionsResult(final int requestCode, final String[] permissions, final int[] grantResults) {
        // Only request code 2, the wallpaper storage request, is handled here; every other code
        // goes to the superclass.
        if (requestCode != 2) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            return;
        }
        // An empty result array means the request was interrupted; only an explicit grant
        // continues with the remembered position.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            setAsWallpaper(pendingPosition);
        }
    }

  @Override
  public void onPhotoClick(final int position) {

    try {
      // The detail activity is looked up by name at run time; if the class cannot be found, the
      // tap is ignored.
      final Class<?> contentClass = Class.forName("com.garsavia.freetips.Gallery224996_Content");

      final Intent intent = new Intent(this, contentClass);
      // CLEAR_TOP reuses an existing detail screen in the back stack rather than stacking a new
      // one, and index_position tells it which image to show.
      intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
      intent.putExtra("index_position", position);

      ActivityLauncher.start(this, intent);
    } catch (final ClassNotFoundException e) {
    }
  }

  @Override
  protected String getActivityTitleForAnalytics() {
    return getString(R.string.Gallery224996_activity_title);
  }

  @Override
  protected String getActivityTypeForAnalytics() {
    return "Photo Index";
  }

  @Override
  protected boolean getHandleCustomWindowColor() {
    return false;
  }

  @Override
  public String[] getParentClassNamesArray() {
    return getResources().getStringArray(R.array.activity_000_classes);
  }

  @Override
  protected boolean isDetailActivity() {
    return false;
  }

  @Override
  protected boolean isParentReachable() {
    return navigationHelper.canReachParent(this, "material");
  }

  @Override
  protected boolean isToolbarEnabled() {
    return true;
  }

  @Override
  public void onBackPressed() {
    super.onBackPressed();
  }

  @Override
  public boolean onContextItemSelected(final MenuItem item) {
    // The item id carries the adapter position and the group id the action, both set in
    // PhotoViewHolder.onCreateContextMenu: 1 sets the wallpaper, 3 shares, 2 is consumed with no
    // action.
    final int position = item.getItemId();

    // RecyclerView.NO_POSITION is what getAdapterPosition returns when the holder is no
    // longer bound to a position.
    if (position != RecyclerView.NO_POSITION) {
      switch (item.getGroupId()) {
      case 1:
        if (wallpaperEnabled) {
          permissionRequestCode = 2;
          pendingPosition = position;

          // Saving the copy into Pictures needs write access; with it already granted the
          // wallpaper is set at once.
          if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager
              .PERMISSION_GRANTED) {
            // When the system advises a rationale, a dialog explains why first; OK requests the
            // permission and Cancel does nothing.
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
              final String message = getString(R.string.file_save_permission_request);

              final DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {

                @Override
                public final void onClick(final DialogInterface dialog, final int which) {

                  switch (which) {
                  case DialogInterface.BUTTON_POSITIVE:

                    ActivityCompat.requestPermissions(Gallery224996.this, new String[] { android.Manifest.permission.WRITE_EXTERNAL_STORAGE }, permissionRequestCode);
                    break;

                  case DialogInterface.BUTTON_NEGATIVE:
                    break;
                  }
                }
              };

              new android.support.v7.app.AlertDialog.Builder(this).setMessage(message).setPositiveButton(android.R.string.ok, listener).setNegativeButton(android.R.string.cancel, listener).create().show();
            } else {
              // The literal 2 matches permissionRequestCode, so the result reaches the wallpaper
              // branch of onRequestPermissionsResult.
              ActivityCompat.requestPermissions(this, new String[] { android.Manifest.permission.WRITE_EXTERNAL_STORAGE }, 2);
            }
          } else {
            setAsWallpaper(pendingPosition);
          }
        }
        return true;
      case 2:
        return true;
      case 3:
        if (shareEnabled) {
          Intent intent = getImageShareIntent(position);

          if (intent != null) {
            startActivity(intent);
            return true;
          }
        }
        // Share is consumed even when no share intent could be built.
        return true;
      default:
        return super.onContextItemSelected(item);
      }
    }

    return super.onContextItemSelected(item);
  }

  @Override
  public void onCreate(final Bundle icicle) {
    super.onCreate(icicle);

    // Registered here and unregistered in onDestroy, so the receiver lives as long as the
    // activity.
    IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
    registerReceiver(wallpaperChangeReceiver, filter);

    if (screenDensityBucket == -1) {
      screenDensityBucket = ResourceHelper.getDensityBucket(this);
    }

    // Set the toolbar title
    setToolbarTitle(R.string.Gallery224996_activity_title);


    // initialize the recycler view
    recyclerView = findViewById(R.id.recycler);

    if (recyclerView != null) {


      //calculate the size for thumbnail, item width = item height, one dimension of each index grid item thumbnail
      Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
      // Each thumbnail starts at a third of the shorter screen side; on a 1080x1920 portrait
      // screen that is 360.
      final int size = ((display.getWidth() > display.getHeight()) ? display.getHeight() : display.getWidth()) / 3;
      //calculate column number to fit thumbnail dimension
      double dblColumns = (double) display.getWidth() / size;
      columnCount = display.getWidth() / size;
      // Rounds the column count up when the width is not an exact multiple: on a 1920x1080
      // landscape screen, size 360 gives 5.33, so 6 columns are used.
      if (columnCount < dblColumns) {
        columnCount++;
      }

      //calculate actual dimension of thumbnail to fill up every column
      thumbnailSize = display.getWidth() / columnCount;

      // use this setting to improve performance if you know that changes
      // in content do not change the layout size of the RecyclerView
      recyclerView.setHasFixedSize(true);

      switch(layoutMode) {
        case 0:
          layoutManager = new LinearLayoutManager(this);
          break;

        case 1:
          // The grid's span count is the computed column count, so each row fills the screen
          // width.
          layoutManager= new GridLayoutManager(this, columnCount);
          break;
        default:
          layoutManager = new LinearLayoutManager(this);
      }

      // set the layout manager
      recyclerView.setLayoutManager(layoutManager);

      // photo adapter
      adapter = new PhotoAdapter(this, thumbnailSize, this);
      if (layoutMode == 1) {
        // Spacing is added only in grid mode.
        recyclerView.addItemDecoration(new SpacingItemDecoration(this, 4.0F));
      }
      recyclerView.setAdapter(adapter);
    }

        // Runs whether or not the recycler view was found; onDelayedAdLoad repeats the same call.
        AdLoader.loadAd(Gallery224996.this, findViewById(R.id.contentAdLayout));
    }

  @Override
  public boolean onCreateOptionsMenu(final Menu menu) {
    return super.onCreateOptionsMenu(menu);
  }

  @Override
  public void onDelayedAdLoad() {
    super.onDelayedAdLoad();

    AdLoader.loadAd(Gallery224996.this, findViewById(R.id.contentAdLayout));
  }

  @Override
  public void onDestroy() {
    super.onDestroy();

    // Pairs with the registration in onCreate; leaving the receiver registered after destruction
    // would leak the activity.
    unregisterReceiver(wallpaperChangeReceiver);
  }

  @Override
  public boolean onOptionsItemSelected(final MenuItem item) {
    return super.onOptionsItemSelected(item);
  }

  @Override
  protected void onPause() {
    super.onPause();
  }

  @Override
  protected void onResume() {
    super.onResume();
  }

  @Override
  protected void onStart() {
    super.onStart();
  }

  @Override
  protected void onStop() {
    super.onStop();
  }

  @Override
  protected void setContentView() {
    setContentView(R.layout.photo_index_main);
  }

  /**
   * Receiver used to show notifications when the wallpaper has changed.
   */
  private final class WallpaperChangeReceiver extends BroadcastReceiver {

    @Override
    public final void onReceive(final Context context, final Intent intent) {
      // Only a change this activity requested shows the toast, and clearing the flag stops later
      // wallpaper changes from elsewhere from showing it again.
      if (wallpaperPending) {
        Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();

        wallpaperPending = false;
      }
    }
  }

  /**
   * Serves thumbnails for every name in the photo_index_files array; the item count is that
   * array's length, and each position matches the same position in the photo_files array that
   * sharing and wallpaper use.
   */
  public static final class PhotoAdapter extends RecyclerView.Adapter {

    private final LayoutInflater inflater;
    private ImageCache imageCache = null;
    private int thumbnailSize;

    int photoFilesArrayId = R.array.Gallery224996_photo_index_files;
    String photoFiles[];
    Resources resources;

    private OnItemClickListener itemClickListener;


    public PhotoAdapter(Context context, int size, final OnItemClickListener itemClickListener) {
      inflater = LayoutInflater.from(context);
      imageCache = ImageCache.getInstance(context);
      resources = context.getResources();
      photoFiles = resources.getStringArray(photoFilesArrayId);
      this.thumbnailSize = size;
      this.itemClickListener = itemClickListener;
    }

    @Override
    public final int getItemCount() {
      return photoFiles.length;
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
      PhotoViewHolder photoViewHolder = (PhotoViewHolder) holder;


      if (photoViewHolder != null && photoViewHolder.thumbnail != null) {

        // Set the drawable for the thumbnail.
        final String name = "Gallery224996/gallery_1033081_877386_224996/" +photoFiles[position];
        final ImageLoadRequest request = new ImageLoadRequest(photoViewHolder.thumbnail, name);
        // The tag holds the asset name while a load may still be pending; when the cache already
        // holds the drawable, it is applied at once and the tag cleared.
        photoViewHolder.thumbnail.setTag(name);

        BitmapDrawable drawable = imageCache.getDrawable(name, request);
        if (drawable != null) {
          photoViewHolder.thumbnail.setImageDrawable(drawable);
          photoViewHolder.thumbnail.setTag(null);
        }
      }

    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
      View view = LayoutInflater.from(viewGroup.getContext())
          .inflate(R.layout.index_grid_entry, viewGroup, false);
      // Every holder gets the same square thumbnail size computed by the activity.
      return new PhotoViewHolder(view, thumbnailSize, itemClickListener);
    }

    public static final class PhotoViewHolder extends RecyclerView.ViewHolder implements  View.OnClickListener,  View.OnCreateContextMenuListener {

      ImageView thumbnail = null;
      private OnItemClickListener clickListener;

      public PhotoViewHolder(final View view, int size, final OnItemClickListener clickListener) {
        super(view);
        this.clickListener = clickListener;
        view.setOnClickListener(this);

        // The long-press menu is attached only when at least one of its two actions is on.
        if (wallpaperEnabled || shareEnabled) {
          view.setOnCreateContextMenuListener(this);
        }

        thumbnail = view.findViewById(R.id.thumbnail);
        if (thumbnail != null) {
          // The thumbnail is forced square, size by size pixels.
          LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
          thumbnail.setLayoutParams(params);
        }
      }

      @Override
      public final void onClick(View v) {
        if (clickListener != null) {
          // getAdapterPosition returns RecyclerView.NO_POSITION when the holder is no longer
          // bound, and that value is passed on unchanged.
          int position = getAdapterPosition();
          clickListener.onPhotoClick(position);
        }

      }

      /**
       * Creates the context menu.
       */
      @Override
      public final void onCreateContextMenu(final ContextMenu menu,
          final View v, final ContextMenu.ContextMenuInfo menuInfo) {
        // The position becomes each item's id and the group id names the action, which is how
        // onContextItemSelected knows which image and what to do.
        final int position = getAdapterPosition();

        menu.setHeaderTitle(R.string.photo_context_menu_title);

        if (wallpaperEnabled) {
          menu.add(1, position, 0, R.string.photo_context_menu_wallpaper);
        }

        if (shareEnabled) {
          menu.add(3, position, 0, R.string.photo_context_menu_share);
        }
      }
    }

  }
}
