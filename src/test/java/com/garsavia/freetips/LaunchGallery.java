package com.garsavia.freetips;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The app's start in its host, Robolectric: opens the launcher screen as Android would, lets the
 * main looper run until the thumbnails are in, and prints what the screen shows. Run by the
 * README's start command; the plain test run leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchGallery {

  @Test
  public void start() throws InterruptedException {
    final Gallery224996 gallery = open();
    final RecyclerView grid = gallery.findViewById(R.id.recycler);
    System.out.println("Screen: " + gallery.getSupportActionBar().getTitle());
    System.out.println("Grid: " + ((GridLayoutManager) grid.getLayoutManager()).getSpanCount()
        + " columns, " + grid.getChildCount() + " thumbnails shown");
    for (int i = 0; i < grid.getChildCount(); i++) {
      final ImageView thumbnail = (ImageView) grid.getChildAt(i).findViewById(R.id.thumbnail);
      System.out.println("Thumbnail " + (i + 1) + ": "
          + (thumbnail.getDrawable() == null ? "no image" : "image " + thumbnail.getDrawable().getIntrinsicWidth()
          + "x" + thumbnail.getDrawable().getIntrinsicHeight() + " px"));
    }
  }

  /** Starts the gallery and runs the main looper until every thumbnail shown has its image. */
  static Gallery224996 open() throws InterruptedException {
    final Gallery224996 gallery = Robolectric.buildActivity(Gallery224996.class).setup().get();
    final RecyclerView grid = gallery.findViewById(R.id.recycler);
    runUntil(() -> allImagesIn(grid));
    return gallery;
  }

  /** Runs the main looper, as the background image loads post to it, until the condition holds. */
  static void runUntil(final BooleanSupplier condition) throws InterruptedException {
    for (int wait = 0; wait < 500 && !condition.getAsBoolean(); wait++) {
      Thread.sleep(10);
      shadowOf(Looper.getMainLooper()).idle();
    }
  }

  private static boolean allImagesIn(final RecyclerView grid) {
    for (int i = 0; i < grid.getChildCount(); i++) {
      if (((ImageView) grid.getChildAt(i).findViewById(R.id.thumbnail)).getDrawable() == null) {
        return false;
      }
    }
    return grid.getChildCount() > 0;
  }
}
