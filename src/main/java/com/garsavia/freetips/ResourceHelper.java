package com.garsavia.freetips;

import android.content.Context;
import android.util.DisplayMetrics;

/** Screen facts read from the resources. */
public final class ResourceHelper {

  private static final int[] BUCKETS = { DisplayMetrics.DENSITY_LOW, DisplayMetrics.DENSITY_MEDIUM,
      DisplayMetrics.DENSITY_HIGH, DisplayMetrics.DENSITY_XHIGH, DisplayMetrics.DENSITY_XXHIGH };

  private ResourceHelper() {
  }

  /** The smallest DisplayMetrics.DENSITY_* bucket that holds the screen's density. */
  public static int getDensityBucket(final Context context) {
    final int dpi = context.getResources().getDisplayMetrics().densityDpi;
    for (final int bucket : BUCKETS) {
      if (dpi <= bucket) {
        return bucket;
      }
    }
    return DisplayMetrics.DENSITY_XXXHIGH;
  }
}
