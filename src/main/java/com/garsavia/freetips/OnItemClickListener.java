package com.garsavia.freetips;

/** Receives taps on the gallery's thumbnails. */
public interface OnItemClickListener {

  void onPhotoClick(int position);
}
