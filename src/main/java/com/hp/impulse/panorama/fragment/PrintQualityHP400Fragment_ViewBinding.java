/*
 * Binds the views of a print-quality screen into the fields of a PrintQualityHP400Fragment, wires
 * six buttons to its scroll methods and loads two resource values into it, all inside the
 * constructor. Five buttons call scrollToItem with the clicked view, and the sixth calls
 * scrollToTopClick. unbind reverses this by nulling the fragment's view fields and detaching each
 * stored button's listener. It must be called at most once per binding, because a second call
 * throws.
 */
package com.hp.impulse.panorama.fragment;

import android.content.res.Resources;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.hp.impulse.panorama.R;
import com.hp.impulse.panorama.view.HPTextView;

public class PrintQualityHP400Fragment_ViewBinding implements Unbinder {
  /**
   * Holds the bound fragment until unbind; null means the bindings were already cleared.
   */
  private PrintQualityHP400Fragment target;

  /**
   * The button views are kept here, not on the target, so that unbind can detach their click
   * listeners.
   */
  private View coloredCardButton;

  private View updateFirmwareButton;

  private View editPhotosButton;

  private View hpPaperButton;

  private View coolDownButton;

  private View moveToTopButton;

  public PrintQualityHP400Fragment_ViewBinding(final PrintQualityHP400Fragment target, View source) {
    this.target = target;

    View view;
    // Each lookup fails with the quoted field description if the id is missing from source or the
    // view is not of the requested class.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.paperImage = Utils.findRequiredViewAsType(source, R.id.image_paper, "field 'paperImage'", ImageView.class);
    target.coloredCard = Utils.findRequiredViewAsType(source, R.id.colored_card, "field 'coloredCard'", LinearLayout.class);
    target.editPhotos = Utils.findRequiredViewAsType(source, R.id.edit_photos, "field 'editPhotos'", LinearLayout.class);
    target.hpPaper = Utils.findRequiredViewAsType(source, R.id.use_hp_paper, "field 'hpPaper'", LinearLayout.class);
    target.hpPaperText = Utils.findRequiredViewAsType(source, R.id.use_hp_paper_text, "field 'hpPaperText'", TextView.class);
    target.coolDown = Utils.findRequiredViewAsType(source, R.id.cool_down, "field 'coolDown'", LinearLayout.class);
    target.floatingButton = Utils.findRequiredViewAsType(source, R.id.frame_floating_button, "field 'floatingButton'", FrameLayout.class);
    target.scrollViewContainer = Utils.findRequiredViewAsType(source, R.id.scroll_view_container, "field 'scrollViewContainer'", ScrollView.class);
    target.buttonsContainer = Utils.findRequiredViewAsType(source, R.id.buttons_container, "field 'buttonsContainer'", LinearLayout.class);
    // The clicked view is cast to HPTextView before scrollToItem gets it, so the view with this
    // id, like the other four scrollToItem buttons, must be an HPTextView or the click fails at
    // the cast.
    view = Utils.findRequiredView(source, R.id.colored_card_btn, "method 'scrollToItem'");
    coloredCardButton = view;
    // A debouncing listener drops a click that arrives while an earlier debounced click is still
    // being handled, so fast repeated taps trigger one scroll.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.scrollToItem(Utils.castParam(clicked, "doClick", 0, "scrollToItem", 0, HPTextView.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.update_firmware_btn, "method 'scrollToItem'");
    updateFirmwareButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.scrollToItem(Utils.castParam(clicked, "doClick", 0, "scrollToItem", 0, HPTextView.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.edit_photos_btn, "method 'scrollToItem'");
    editPhotosButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.scrollToItem(Utils.castParam(clicked, "doClick", 0, "scrollToItem", 0, HPTextView.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.hp_paper_btn, "method 'scrollToItem'");
    hpPaperButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.scrollToItem(Utils.castParam(clicked, "doClick", 0, "scrollToItem", 0, HPTextView.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.cool_down_btn, "method 'scrollToItem'");
    coolDownButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.scrollToItem(Utils.castParam(clicked, "doClick", 0, "scrollToItem", 0, HPTextView.class));
      }
    });
    // scrollToTopClick takes no argument, so the type of this button is not checked.
    view = Utils.findRequiredView(source, R.id.move_to_top, "method 'scrollToTopClick'");
    moveToTopButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.scrollToTopClick();
      }
    });

    // Both values come from the resources of the source view's context at bind time and are not
    // refreshed later.
    Resources res = source.getContext().getResources();
    target.textSize = res.getInteger(R.integer.reset_sprocket_toolbar_text_size);
    target.actionBarTitle = res.getString(R.string.print_quality_tips_tricks);
  }

  @Override
  public void unbind() {
    PrintQualityHP400Fragment target = this.target;
    // A second unbind throws here, because the first call set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.paperImage = null;
    target.coloredCard = null;
    target.editPhotos = null;
    target.hpPaper = null;
    target.hpPaperText = null;
    target.coolDown = null;
    target.floatingButton = null;
    target.scrollViewContainer = null;
    target.buttonsContainer = null;

    // Removing the listeners stops these views from keeping the fragment reachable through the
    // anonymous click handlers.
    coloredCardButton.setOnClickListener(null);
    coloredCardButton = null;
    updateFirmwareButton.setOnClickListener(null);
    updateFirmwareButton = null;
    editPhotosButton.setOnClickListener(null);
    editPhotosButton = null;
    hpPaperButton.setOnClickListener(null);
    hpPaperButton = null;
    coolDownButton.setOnClickListener(null);
    coolDownButton = null;
    moveToTopButton.setOnClickListener(null);
    moveToTopButton = null;
  }
}
