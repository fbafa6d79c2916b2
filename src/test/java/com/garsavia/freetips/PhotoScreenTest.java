/*
 * Robolectric test of the path from the gallery grid to the photo screen and back. A tap must
 * start Gallery224996_Content with the tapped position. That screen must show the full-size photo
 * through the image cache under the gallery's title. Its Up must return to the gallery with
 * CLEAR_TOP while the photo screen finishes.
 */
package com.garsavia.freetips;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PhotoScreenTest {

  @Test
  public void tappingAThumbnailOpensThatPhotoAndUpReturnsToTheGallery() throws Exception {
    final Gallery224996 gallery = LaunchGallery.open();
    final RecyclerView grid = gallery.findViewById(R.id.recycler);

    grid.findViewHolderForAdapterPosition(1).itemView.performClick();

    final Intent open = shadowOf(gallery).getNextStartedActivity();
    assertEquals(Gallery224996_Content.class.getName(), open.getComponent().getClassName());
    assertEquals(1, open.getIntExtra("index_position", -1));
    final Gallery224996_Content content =
        Robolectric.buildActivity(Gallery224996_Content.class, open).setup().get();
    final ImageView photo = content.findViewById(R.id.photo);
    // The photo arrives through the cache's background decode, so the main looper is pumped until
    // the drawable is set.
    LaunchGallery.runUntil(() -> photo.getDrawable() != null);
    // photo2.jpg is 320x240; its thumbnail is 96x96.
    final Bitmap shown = ((BitmapDrawable) photo.getDrawable()).getBitmap();
    assertEquals(320, shown.getWidth());
    assertEquals(240, shown.getHeight());
    assertEquals("Gallery", content.getSupportActionBar().getTitle());

    final ActionBar bar = content.getSupportActionBar();
    // Up is shown because findParent finds, among the photo screen's parent class names, an
    // activity of this app other than the screen itself.
    assertTrue((bar.getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
    shadowOf(content).clickMenuItem(android.R.id.home);
    final Intent up = shadowOf(content).getNextStartedActivity();
    assertEquals(Gallery224996.class.getName(), up.getComponent().getClassName());
    // CLEAR_TOP brings back the gallery already on the stack instead of stacking a second one, and
    // finish removes the photo screen.
    assertTrue((up.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
    assertTrue(content.isFinishing());
  }
}
