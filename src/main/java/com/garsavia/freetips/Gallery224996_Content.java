/*
 * Shows one gallery photo at full size. The position from the launching intent picks a file name
 * from the photo list resource. The shared image cache then supplies the drawable, either at once
 * from memory or later from a background decode. Up navigation is handled by AndromoActivity
 * through isParentReachable.
 */
package com.garsavia.freetips;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.widget.ImageView;

/** The photo screen: one photo of the gallery, full size. */
public class Gallery224996_Content extends AndromoActivity {

  /**
   * One helper is shared by every instance; NavigationHelper has no fields, so sharing it carries
   * no state between screens.
   */
  private static AndromoActivity.NavigationHelper navigationHelper = new AndromoActivity.NavigationHelper();

  @Override
  public void onCreate(final Bundle icicle) {
    super.onCreate(icicle);

    setToolbarTitle(R.string.Gallery224996_activity_title);

    // When the extra is missing, the position defaults to 0, the first photo; a position past the
    // end of the array throws when indexing paths below.
    final int position = getIntent().getIntExtra("index_position", 0);
    final String[] paths = getResources().getStringArray(R.array.Gallery224996_photo_files);
    final String name = "Gallery224996/gallery_1033081_877386_224996/" + paths[position];

    final ImageView photo = findViewById(R.id.photo);
    // The tag marks the view as waiting for this asset. A background load sets the drawable only
    // while the tag still equals the name; a cache hit clears the tag right here.
    photo.setTag(name);
    final BitmapDrawable drawable = ImageCache.getInstance(this).getDrawable(name, new ImageLoadRequest(photo, name));
    if (drawable != null) {
      photo.setImageDrawable(drawable);
      photo.setTag(null);
    }
  }

  @Override
  protected String getActivityTitleForAnalytics() {
    return getString(R.string.Gallery224996_activity_title);
  }

  @Override
  protected String getActivityTypeForAnalytics() {
    return "Photo";
  }

  @Override
  protected boolean getHandleCustomWindowColor() {
    return false;
  }

  @Override
  public String[] getParentClassNamesArray() {
    return getResources().getStringArray(R.array.activity_000_classes);
  }

  @Override
  protected boolean isDetailActivity() {
    return true;
  }

  @Override
  protected boolean isParentReachable() {
    return navigationHelper.canReachParent(this, "material");
  }

  @Override
  protected boolean isToolbarEnabled() {
    return true;
  }

  @Override
  protected void setContentView() {
    setContentView(R.layout.photo_content);
  }
}
