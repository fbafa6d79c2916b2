package com.garsavia.freetips;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

/**
 * Base of the app's screens: sets the screen's content, shows Up in the action bar when the
 * screen's parent can be reached, and goes to that parent on Up.
 */
public abstract class AndromoActivity extends AppCompatActivity {

  @Override
  protected void onCreate(final Bundle icicle) {
    super.onCreate(icicle);

    // The subclass's views exist before its own onCreate goes on.
    setContentView();

    final ActionBar actionBar = getSupportActionBar();
    if (actionBar != null) {
      actionBar.setDisplayHomeAsUpEnabled(isParentReachable());
    }
  }

  @Override
  public boolean onOptionsItemSelected(final MenuItem item) {
    if (item.getItemId() == android.R.id.home && isParentReachable()) {
      final Intent intent = new Intent().setClassName(this, NavigationHelper.findParent(this));
      intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
      startActivity(intent);
      finish();
      return true;
    }
    return super.onOptionsItemSelected(item);
  }

  /** Hook for the screens that load their ad after the screen is shown. */
  public void onDelayedAdLoad() {
  }

  protected void setToolbarTitle(final int titleId) {
    setTitle(titleId);
  }

  protected abstract void setContentView();

  public abstract String[] getParentClassNamesArray();

  protected abstract boolean isParentReachable();

  protected abstract boolean isDetailActivity();

  protected abstract boolean isToolbarEnabled();

  protected abstract boolean getHandleCustomWindowColor();

  protected abstract String getActivityTitleForAnalytics();

  protected abstract String getActivityTypeForAnalytics();

  public static class NavigationHelper {

    /** True when one of the activity's parents is another activity of this app. */
    public boolean canReachParent(final AndromoActivity activity, final String style) {
      return findParent(activity) != null;
    }

    /** The first of the activity's parent class names that is another activity of this app. */
    static String findParent(final AndromoActivity activity) {
      for (final String name : activity.getParentClassNamesArray()) {
        if (name.equals(activity.getClass().getName())) {
          continue;
        }
        try {
          activity.getPackageManager().getActivityInfo(new ComponentName(activity, name), 0);
          return name;
        } catch (final PackageManager.NameNotFoundException e) {
          // not an activity of this app
        }
      }
      return null;
    }
  }
}
