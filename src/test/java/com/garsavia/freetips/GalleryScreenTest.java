/*
 * Robolectric tests of the gallery launcher screen and the image cache. Each test opens the screen
 * through LaunchGallery, which pumps the main looper until the thumbnails' background loads have
 * arrived. The tests then check the title, the grid's columns and spacing, the filled thumbnails,
 * the collapsed ad slot, Up and Back. They also check that a late image load skips views that are
 * no longer waiting for it.
 */
package com.garsavia.freetips;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GalleryScreenTest {

  /**
   * The asset folder holding the gallery's photos, the same prefix the photo screen builds its
   * paths from.
   */
  private static final String FOLDER = "Gallery224996/gallery_1033081_877386_224996/";

  @Test
  public void launcherShowsTitledGridOfThumbnailsFromTheAssets() throws Exception {
    final Gallery224996 gallery = LaunchGallery.open();

    assertEquals("Gallery", gallery.getSupportActionBar().getTitle());
    final RecyclerView grid = gallery.findViewById(R.id.recycler);
    // 320 px wide screen: 106 px is a third of it, so 4 columns of 80 px.
    assertEquals(4, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
    assertEquals(3, grid.getChildCount());
    for (int i = 0; i < 3; i++) {
      final View entry = grid.getChildAt(i);
      // 4 dp at the default density, half on each side of a thumbnail.
      assertEquals(2, grid.getLayoutManager().getLeftDecorationWidth(entry));
      final ImageView thumbnail = entry.findViewById(R.id.thumbnail);
      assertEquals(80, thumbnail.getLayoutParams().width);
      // The thumbnail bitmaps are 96 px wide but sit in 80 px views, so the view width and the
      // bitmap width are expected to differ.
      assertEquals(96, ((BitmapDrawable) thumbnail.getDrawable()).getBitmap().getWidth());
      // A null tag shows that the load finished and the cache's callback cleared the waiting
      // marker.
      assertNull(thumbnail.getTag());
    }
    // The slot goes to the stand-in ad service, which serves no ad.
    final LinearLayout adSlot = gallery.findViewById(R.id.contentAdLayout);
    assertEquals(0, adSlot.getChildCount());
    assertEquals(View.GONE, adSlot.getVisibility());
  }

  @Test
  public void imageCacheSetsOnlyViewsStillWaitingForTheirImage() throws Exception {
    final ImageCache cache = ImageCache.getInstance(RuntimeEnvironment.getApplication());
    final String missing = FOLDER + "no_such_photo.jpg";
    final ImageView missingView = new ImageView(RuntimeEnvironment.getApplication());
    missingView.setTag(missing);
    // A missing asset returns null now, and its decode fails later, so nothing is cached and
    // missingView is never filled.
    assertNull(cache.getDrawable(missing, new ImageLoadRequest(missingView, missing)));
    final String photo = FOLDER + "photo1.jpg";
    final ImageView rebound = new ImageView(RuntimeEnvironment.getApplication());
    rebound.setTag(photo);
    // The first request for photo1.jpg misses the cache and queues a decode whose callback will
    // target rebound.
    assertNull(cache.getDrawable(photo, new ImageLoadRequest(rebound, photo)));
    // The view is bound to another photo before the load comes back.
    rebound.setTag("other");

    final ImageView later = new ImageView(RuntimeEnvironment.getApplication());
    // Polls with a fresh request until the decode has put the drawable in the cache. later has a
    // null tag, so its own callback never fills it. The idle call that follows then runs the
    // callbacks already posted to the main looper.
    LaunchGallery.runUntil(() -> cache.getDrawable(photo, new ImageLoadRequest(later, "")) != null);
    shadowOf(Looper.getMainLooper()).idle();

    // rebound's tag no longer equals the asset path, so the posted callback left both its drawable
    // and its tag alone.
    assertNull(rebound.getDrawable());
    assertEquals("other", rebound.getTag());
    assertNull(missingView.getDrawable());
    // Once cached, both calls return the very same drawable object; a hit never touches the
    // request, so null is accepted here.
    assertSame(cache.getDrawable(photo, null), cache.getDrawable(photo, null));
  }

  @Test
  public void galleryIsTheTopScreenWithoutUpAndBackFinishesIt() throws Exception {
    final Gallery224996 gallery = LaunchGallery.open();

    // The launcher must show no Up arrow. A home click then starts nothing, because
    // AndromoActivity only navigates when a parent is reachable.
    assertEquals(0, gallery.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP);
    shadowOf(gallery).clickMenuItem(android.R.id.home);
    assertNull(shadowOf(gallery).getNextStartedActivity());

    gallery.onBackPressed();
    assertTrue(gallery.isFinishing());
  }

  @Test
  public void delayedAdLoadHandsTheSlotToTheAdLoader() throws Exception {
    final Gallery224996 gallery = LaunchGallery.open();
    final View slot = gallery.findViewById(R.id.contentAdLayout);
    // Made visible first, so the GONE check proves that onDelayedAdLoad handed the slot on and it
    // was collapsed.
    slot.setVisibility(View.VISIBLE);

    gallery.onDelayedAdLoad();

    assertEquals(View.GONE, slot.getVisibility());
  }
}
