package com.garsavia.freetips;

import android.widget.ImageView;

/** An image view waiting for the drawable of one asset. */
public class ImageLoadRequest {

  final ImageView view;
  final String assetPath;

  public ImageLoadRequest(final ImageView view, final String assetPath) {
    this.view = view;
    this.assetPath = assetPath;
  }
}
