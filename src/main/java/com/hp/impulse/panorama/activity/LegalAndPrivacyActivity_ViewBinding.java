/*
 * Connects the legal screen's layout to its activity. It stores the toolbar on the activity and
 * gives five row containers debounced click listeners, each calling the matching no-argument
 * handler. The container views are kept so that unbind can detach their listeners. unbind clears
 * the toolbar field and all five references, and throws if it is called again.
 */
package com.hp.impulse.panorama.activity;

import android.view.View;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.hp.impulse.panorama.R;

public class LegalAndPrivacyActivity_ViewBinding implements Unbinder {
  private LegalAndPrivacyActivity target;

  private View dcsContainer;
  private View privacyContainer;
  private View licensesContainer;
  private View tosContainer;
  private View eulaContainer;

  public LegalAndPrivacyActivity_ViewBinding(LegalAndPrivacyActivity target) {
    // The single-argument form searches the decor view, so it requires setContentView to have run
    // already.
    this(target, target.getWindow().getDecorView());
  }

  public LegalAndPrivacyActivity_ViewBinding(final LegalAndPrivacyActivity target, View view) {
    this.target = target;

    // The lookup checks both that the id exists and that the view is a Toolbar. The quoted text
    // names the field in the error raised on failure.
    target.toolbar = Utils.findRequiredViewAsType(view, R.id.app_settings_toolbar, "field 'toolbar'", Toolbar.class);
    dcsContainer = Utils.findRequiredView(view, R.id.dcs_container, "method 'onDcsClick'");
    dcsContainer.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        // The handlers take no View, so the clicked view is ignored.
        target.onDcsClick();
      }
    });
    privacyContainer = Utils.findRequiredView(view, R.id.privacy_container, "method 'startPrivacyActivity'");
    privacyContainer.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.startPrivacyActivity();
      }
    });
    licensesContainer = Utils.findRequiredView(view, R.id.licenses_container, "method 'startLicensesActivity'");
    licensesContainer.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.startLicensesActivity();
      }
    });
    tosContainer = Utils.findRequiredView(view, R.id.tos_container, "method 'startTosActivity'");
    tosContainer.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.startTosActivity();
      }
    });
    eulaContainer = Utils.findRequiredView(view, R.id.eula_container, "method 'startEulaActivity'");
    eulaContainer.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.startEulaActivity();
      }
    });
  }

  @Override
  public void unbind() {
    LegalAndPrivacyActivity target = this.target;
    // target doubles as the bound flag: it is null exactly after the first unbind.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;

    // Each container loses its listener before its reference is dropped, so no view keeps the
    // activity reachable.
    dcsContainer.setOnClickListener(null);
    dcsContainer = null;
    privacyContainer.setOnClickListener(null);
    privacyContainer = null;
    licensesContainer.setOnClickListener(null);
    licensesContainer = null;
    tosContainer.setOnClickListener(null);
    tosContainer = null;
    eulaContainer.setOnClickListener(null);
    eulaContainer = null;
  }
}
