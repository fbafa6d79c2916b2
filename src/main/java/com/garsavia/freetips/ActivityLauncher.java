/*
 * Starts a screen by handing the intent straight to the given activity's startActivity.
 */
package com.garsavia.freetips;

import android.app.Activity;
import android.content.Intent;

/** Starts the app's screens. */
public final class ActivityLauncher {

  private ActivityLauncher() {
  }

  public static void start(final Activity activity, final Intent intent) {
    activity.startActivity(intent);
  }
}
