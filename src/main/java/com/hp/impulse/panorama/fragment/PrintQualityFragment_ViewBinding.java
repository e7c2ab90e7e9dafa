/*
 * Connects PrintQualityFragment to its inflated layout. The constructor looks up each annotated
 * view by id and stores it in the fragment's fields, and attaches click listeners that forward to
 * scrollToItem or scrollToTopClick. It also reads the toolbar text size and title from resources.
 * ButterKnife.bind locates this class through the fragment class name plus _ViewBinding. unbind
 * reverses the work, nulling the fragment's view fields and detaching each stored listener, and
 * may run only once per binding.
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

public class PrintQualityFragment_ViewBinding implements Unbinder {
  /**
   * Fragment that receives the views; unbind sets it to null, and that null is how a second unbind
   * is detected.
   */
  private PrintQualityFragment target;

  /**
   * Each clickable view is kept so unbind can remove its listener; otherwise the view would keep
   * referencing the fragment through that listener.
   */
  private View coloredCardBtnView;

  private View updateFirmwareBtnView;

  private View editPhotosBtnView;

  private View hpPaperBtnView;

  private View coolDownBtnView;

  private View cleaningSheetBtnView;

  private View moveToTopView;

  public PrintQualityFragment_ViewBinding(final PrintQualityFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws IllegalStateException when the id is missing from the layout
    // or has another type, quoting the field name. A layout change therefore fails here, at bind
    // time, not later as a null field.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.paperImage = Utils.findRequiredViewAsType(source, R.id.image_paper, "field 'paperImage'", ImageView.class);
    target.updateFirmware = Utils.findRequiredViewAsType(source, R.id.update_firmware, "field 'updateFirmware'", LinearLayout.class);
    target.llCleaningSheet = Utils.findRequiredViewAsType(source, R.id.llCleaningSheet, "field 'llCleaningSheet'", LinearLayout.class);
    target.hpPaper = Utils.findRequiredViewAsType(source, R.id.use_hp_paper, "field 'hpPaper'", LinearLayout.class);
    target.hpPaperText = Utils.findRequiredViewAsType(source, R.id.use_hp_paper_text, "field 'hpPaperText'", TextView.class);
    target.tvCleaningSheetDescription = Utils.findRequiredViewAsType(source, R.id.tvCleaningSheetDescription, "field 'tvCleaningSheetDescription'", TextView.class);
    target.tvViewInstuctions = Utils.findRequiredViewAsType(source, R.id.tvViewInstuctions, "field 'tvViewInstuctions'", TextView.class);
    target.coolDown = Utils.findRequiredViewAsType(source, R.id.cool_down, "field 'coolDown'", LinearLayout.class);
    target.floatingButton = Utils.findRequiredViewAsType(source, R.id.frame_floating_button, "field 'floatingButton'", FrameLayout.class);
    target.scrollViewContainer = Utils.findRequiredViewAsType(source, R.id.scroll_view_container, "field 'scrollViewContainer'", ScrollView.class);
    target.buttonsContainer = Utils.findRequiredViewAsType(source, R.id.buttons_container, "field 'buttonsContainer'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.colored_card_btn, "method 'scrollToItem'");
    coloredCardBtnView = view;
    // DebouncingOnClickListener ignores further clicks until the main thread re-enables it, so a
    // quick double tap reaches scrollToItem once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        // castParam turns the clicked View into an HPTextView and throws IllegalStateException
        // naming scrollToItem's parameter if the button is of another type.
        target.scrollToItem(Utils.<HPTextView>castParam(clickedView, "doClick", 0, "scrollToItem", 0, HPTextView.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.update_firmware_btn, "method 'scrollToItem'");
    updateFirmwareBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.scrollToItem(Utils.<HPTextView>castParam(clickedView, "doClick", 0, "scrollToItem", 0, HPTextView.class));
      }
    });
    // Wired to scrollToItem like the other shortcut buttons; what the click does is decided by
    // that method's switch.
    view = Utils.findRequiredView(source, R.id.edit_photos_btn, "method 'scrollToItem'");
    editPhotosBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.scrollToItem(Utils.<HPTextView>castParam(clickedView, "doClick", 0, "scrollToItem", 0, HPTextView.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.hp_paper_btn, "method 'scrollToItem'");
    hpPaperBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.scrollToItem(Utils.<HPTextView>castParam(clickedView, "doClick", 0, "scrollToItem", 0, HPTextView.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.cool_down_btn, "method 'scrollToItem'");
    coolDownBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.scrollToItem(Utils.<HPTextView>castParam(clickedView, "doClick", 0, "scrollToItem", 0, HPTextView.class));
      }
    });
    view = Utils.findRequiredView(source, R.id.tvCleaningSheet, "method 'scrollToItem'");
    cleaningSheetBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.scrollToItem(Utils.<HPTextView>castParam(clickedView, "doClick", 0, "scrollToItem", 0, HPTextView.class));
      }
    });
    // No cast is needed here because scrollToTopClick takes no argument.
    view = Utils.findRequiredView(source, R.id.move_to_top, "method 'scrollToTopClick'");
    moveToTopView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.scrollToTopClick();
      }
    });

    // Resource values depend only on the context, not on the layout, so they are read after all
    // view lookups.
    Resources res = source.getContext().getResources();
    target.textSize = res.getInteger(R.integer.reset_sprocket_toolbar_text_size);
    target.actionBarTitle = res.getString(R.string.print_quality_tips_tricks);
  }

  @Override
  public void unbind() {
    PrintQualityFragment target = this.target;
    // Guards against a second call; this.target is nulled before the fields are cleared, so the
    // guard holds from this point on.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.paperImage = null;
    target.updateFirmware = null;
    target.llCleaningSheet = null;
    target.hpPaper = null;
    target.hpPaperText = null;
    target.tvCleaningSheetDescription = null;
    target.tvViewInstuctions = null;
    target.coolDown = null;
    target.floatingButton = null;
    target.scrollViewContainer = null;
    target.buttonsContainer = null;

    // Passing null removes the listener, cutting the view-to-fragment link before the stored
    // reference is dropped.
    coloredCardBtnView.setOnClickListener(null);
    coloredCardBtnView = null;
    updateFirmwareBtnView.setOnClickListener(null);
    updateFirmwareBtnView = null;
    editPhotosBtnView.setOnClickListener(null);
    editPhotosBtnView = null;
    hpPaperBtnView.setOnClickListener(null);
    hpPaperBtnView = null;
    coolDownBtnView.setOnClickListener(null);
    coolDownBtnView = null;
    cleaningSheetBtnView.setOnClickListener(null);
    cleaningSheetBtnView = null;
    moveToTopView.setOnClickListener(null);
    moveToTopView = null;
  }
}
