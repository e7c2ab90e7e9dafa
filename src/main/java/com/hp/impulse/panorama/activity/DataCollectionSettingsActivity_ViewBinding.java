/*
 * Connects DataCollectionSettingsActivity's five view fields to the views in a layout and clears
 * them again. The one-argument constructor uses the activity window's decor view as the root. The
 * two-argument constructor looks up each id under the given root, and Utils.findRequiredViewAsType
 * fails with the quoted field name if a view is absent or has the wrong type. unbind nulls every
 * field and may be called only once.
 */
package com.hp.impulse.panorama.activity;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.hp.impulse.panorama.R;

public class DataCollectionSettingsActivity_ViewBinding implements Unbinder {
  private DataCollectionSettingsActivity target;

  public DataCollectionSettingsActivity_ViewBinding(DataCollectionSettingsActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public DataCollectionSettingsActivity_ViewBinding(DataCollectionSettingsActivity target,
      View source) {
    this.target = target;

    target.toolbar = Utils.findRequiredViewAsType(source, R.id.tool_bar, "field 'toolbar'", Toolbar.class);
    target.mCbDcsMetrics = Utils.findRequiredViewAsType(source, R.id.cb_dcs_metrics_allow, "field 'mCbDcsMetrics'", CheckBox.class);
    target.mCbDcsAnalytics = Utils.findRequiredViewAsType(source, R.id.cb_dcs_analytics_allow, "field 'mCbDcsAnalytics'", CheckBox.class);
    target.mTvDcsApplicationDesc = Utils.findRequiredViewAsType(source, R.id.tv_dcs_application_desc, "field 'mTvDcsApplicationDesc'", TextView.class);
    target.dataCollectionstatment = Utils.findRequiredViewAsType(source, R.id.dataCollectionstatment, "field 'dataCollectionstatment'", TextView.class);
  }

  @Override
  public void unbind() {
    DataCollectionSettingsActivity target = this.target;
    // A second unbind throws, because the first call already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.mCbDcsMetrics = null;
    target.mCbDcsAnalytics = null;
    target.mTvDcsApplicationDesc = null;
    target.dataCollectionstatment = null;
  }
}
