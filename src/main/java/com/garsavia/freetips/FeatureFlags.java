package com.garsavia.freetips;

/** Switches for the app's optional features. */
public final class FeatureFlags {

  private FeatureFlags() {
  }

  /** The wallpaper action is offered in this app. */
  public static boolean isWallpaperDisabled() {
    return false;
  }
}
