package com.garsavia.freetips;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;

/**
 * Stand-in for the ad service, which is not rebuilt here: it serves no ad, so the ad slot stays
 * empty and is collapsed.
 */
public final class AdLoader {

  private AdLoader() {
  }

  public static void loadAd(final Activity activity, final LinearLayout adLayout) {
    adLayout.removeAllViews();
    adLayout.setVisibility(View.GONE);
  }
}
