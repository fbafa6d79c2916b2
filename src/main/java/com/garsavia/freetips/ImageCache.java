/*
 * Keeps decoded asset images as one process-wide instance. getDrawable answers from an LRU cache
 * of 64 entries, or queues a decode on a single background thread and returns null. The decode
 * thread stores the result in the cache, then posts to the main looper. There the drawable is set
 * on the waiting view only if the view's tag still names the asset, so a view rebound meanwhile
 * keeps its new content. A failed decode is not cached, so each later request for that asset tries
 * again.
 */
package com.garsavia.freetips;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** The app's decoded asset images, loaded off the main thread. */
public final class ImageCache {

  private static ImageCache instance;

  private final Resources resources;
  /**
   * The limit of 64 counts entries, not bytes, because sizeOf is not overridden.
   */
  private final LruCache<String, BitmapDrawable> drawables = new LruCache<>(64);
  /**
   * One thread decodes requests one at a time in submission order; repeated misses for the same
   * asset each queue their own decode.
   */
  private final ExecutorService loader = Executors.newSingleThreadExecutor();
  private final Handler mainHandler = new Handler(Looper.getMainLooper());

  private ImageCache(final Context context) {
    resources = context.getResources();
  }

  public static synchronized ImageCache getInstance(final Context context) {
    if (instance == null) {
      // The instance keeps the application context, so it is tied to the process rather than to
      // whichever activity asked first.
      instance = new ImageCache(context.getApplicationContext());
    }
    return instance;
  }

  /**
   * The cached drawable of the asset; else null, and once the asset is decoded in the
   * background, the drawable is set on the request's view if its tag still names the asset.
   */
  public BitmapDrawable getDrawable(final String assetPath, final ImageLoadRequest request) {
    final BitmapDrawable cached = drawables.get(assetPath);
    if (cached != null) {
      return cached;
    }
    loader.execute(new Runnable() {
      @Override
      public void run() {
        final BitmapDrawable drawable = decode(assetPath);
        if (drawable == null) {
          return;
        }
        drawables.put(assetPath, drawable);
        mainHandler.post(new Runnable() {
          @Override
          public void run() {
            // Calling equals on the path copes with a null tag, which is what a view has after it
            // has been filled or cleared.
            if (assetPath.equals(request.view.getTag())) {
              request.view.setImageDrawable(drawable);
              request.view.setTag(null);
            }
          }
        });
      }
    });
    return null;
  }

  private BitmapDrawable decode(final String assetPath) {
    InputStream in = null;
    try {
      in = resources.getAssets().open(assetPath);
      final Bitmap bitmap = BitmapFactory.decodeStream(in);
      return bitmap == null ? null : new BitmapDrawable(resources, bitmap);
    } catch (final IOException e) {
      e.printStackTrace();
      return null;
    } finally {
      try {
        if (in != null) { in.close(); }
      } catch (final IOException e) {
        e.printStackTrace();
      }
    }
  }
}
