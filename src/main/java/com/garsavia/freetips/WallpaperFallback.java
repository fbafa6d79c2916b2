package com.garsavia.freetips;

import android.app.Activity;
import android.content.Intent;

/**
 * The system's own wallpaper picker, for when no app takes the "set as" chooser. This app sets
 * the wallpaper itself instead, so it neither prefers nor offers the picker.
 */
public final class WallpaperFallback {

  private WallpaperFallback() {
  }

  public static boolean prefersChooser() {
    return false;
  }

  public static boolean isAvailable() {
    return false;
  }

  public static void show(final Activity activity) {
    activity.startActivity(new Intent(Intent.ACTION_SET_WALLPAPER));
  }
}
