/*
 * Gives every grid item the same inset on all four sides, equal to half the spacing converted to
 * pixels, so neighbouring items end up one full spacing apart.
 */
package com.garsavia.freetips;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/** Even spacing around each item of a grid, given in dp. */
public class SpacingItemDecoration extends RecyclerView.ItemDecoration {

  private final int halfSpacing;

  public SpacingItemDecoration(final Context context, final float spacingDp) {
    // Example: 4 dp at density 1.0 gives round(4 × 1.0 / 2) = 2 px per side.
    halfSpacing = Math.round(spacingDp * context.getResources().getDisplayMetrics().density / 2);
  }

  @Override
  public void getItemOffsets(final Rect outRect, final View view, final RecyclerView parent,
      final RecyclerView.State state) {
    outRect.set(halfSpacing, halfSpacing, halfSpacing, halfSpacing);
  }
}
