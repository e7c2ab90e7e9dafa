/*
 * Wires a NavDrawerFragment to its layout. The constructor looks up required views under the given
 * root, stores them in the fragment's fields, hooks the logo's click to clickLogo, and copies menu
 * labels from string resources into the fragment. unbind undoes the view and listener part once; a
 * second call throws because target is already null.
 */
package com.hp.impulse.panorama.fragment;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.hp.impulse.panorama.R;

public class NavDrawerFragment_ViewBinding implements Unbinder {
  private NavDrawerFragment target;

  /**
   * Kept so unbind can detach the logo's click listener.
   */
  private View view7f0a046c;

  public NavDrawerFragment_ViewBinding(final NavDrawerFragment target, View source) {
    this.target = target;

    View view;
    // Each lookup fails with an exception naming the quoted field when the id is missing from
    // source, or when typed as here, the view has another type, so the layout must contain every
    // one of these ids.
    target.batteryStatus = Utils.findRequiredViewAsType(source, R.id.battery_status, "field 'batteryStatus'", ImageView.class);
    target.connectionSpinner = Utils.findRequiredView(source, R.id.connection_spinner, "field 'connectionSpinner'");
    target.connectionLabel = Utils.findRequiredViewAsType(source, R.id.connection_info, "field 'connectionLabel'", TextView.class);
    target.printerConnectionStatus = Utils.findRequiredViewAsType(source, R.id.printer_connection_status, "field 'printerConnectionStatus'", ImageView.class);
    target.socialAccountLayout = Utils.findRequiredViewAsType(source, R.id.nav_social_accounts, "field 'socialAccountLayout'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.menu_img_logo, "method 'clickLogo'");
    view7f0a046c = view;
    // The debouncing listener drops a tap that arrives before the previous click has been handled,
    // so a fast double tap does not call clickLogo twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickLogo();
      }
    });

    // Labels are read through the context of the bound root, so they follow that context's locale
    // and configuration.
    Context context = source.getContext();
    Resources res = context.getResources();
    target.deviceOptionName = res.getString(R.string.app_settings);
    target.buyPaperOptionName = res.getString(R.string.buy_paper_option_text);
    target.getHelpOptionName = res.getString(R.string.get_help_option_text);
    target.accountSettingsName = res.getString(R.string.account_setting_text);
    target.takeSurveyOptionName = res.getString(R.string.take_survey_option_text);
    target.printQueue = res.getString(R.string.print_queue);
    target.managePrinterName = res.getString(R.string.manage_printers);
    target.legal = res.getString(R.string.legal);
  }

  @Override
  public void unbind() {
    NavDrawerFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.batteryStatus = null;
    target.connectionSpinner = null;
    target.connectionLabel = null;
    target.printerConnectionStatus = null;
    target.socialAccountLayout = null;

    view7f0a046c.setOnClickListener(null);
    view7f0a046c = null;
  }
}
