/*
 * Connects PairActivity's image and two buttons to their view ids and sends button clicks to the
 * activity's handler methods. unbind undoes all of it, once only.
 */
package com.hp.impulse.panorama.activity;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.hp.impulse.panorama.R;
import com.hp.impulse.panorama.view.HPButton;

public class PairActivity_ViewBinding implements Unbinder {
  private PairActivity target;

  private View viewThreeMonthsButton;

  private View viewGoToGalleryButton;

  /**
   * Uses the window's decor view as the root that the ids are searched under.
   */
  public PairActivity_ViewBinding(PairActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public PairActivity_ViewBinding(final PairActivity target, View source) {
    this.target = target;

    View view;
    target.mImagePaired = Utils.findRequiredViewAsType(source, R.id.setup_img_center, "field 'mImagePaired'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.threeMonthsButton, "field 'activateSupplyBundleButton' and method 'onActivateThreeMonthsClick'");
    target.activateSupplyBundleButton = Utils.castView(view, R.id.threeMonthsButton, "field 'activateSupplyBundleButton'", HPButton.class);
    viewThreeMonthsButton = view;
    // The debouncing listener keeps a rapid double tap from running the handler twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onActivateThreeMonthsClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.goToGalleryButton, "field 'goToGalleryButton' and method 'onGoToGalleryClick'");
    target.goToGalleryButton = Utils.castView(view, R.id.goToGalleryButton, "field 'goToGalleryButton'", HPButton.class);
    viewGoToGalleryButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onGoToGalleryClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    PairActivity target = this.target;
    // A second unbind throws, because target is cleared on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mImagePaired = null;
    target.activateSupplyBundleButton = null;
    target.goToGalleryButton = null;

    // Removing the listeners drops their references to the activity.
    viewThreeMonthsButton.setOnClickListener(null);
    viewThreeMonthsButton = null;
    viewGoToGalleryButton.setOnClickListener(null);
    viewGoToGalleryButton = null;
  }
}
