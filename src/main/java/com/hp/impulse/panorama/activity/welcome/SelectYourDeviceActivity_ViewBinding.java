/*
 * Butter Knife binding for SelectYourDeviceActivity. Required views are fetched with
 * Utils.findRequiredView, which throws if the id is absent. The studio and select containers use
 * plain findViewById and are wired only when present. Each clickable view gets a
 * DebouncingOnClickListener that forwards to the matching activity handler. The view is also kept
 * in a private field here, so unbind can detach its listener after the activity's own fields are
 * nulled.
 */
package com.hp.impulse.panorama.activity.welcome;

import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.hp.impulse.panorama.R;

public class SelectYourDeviceActivity_ViewBinding implements Unbinder {
  private SelectYourDeviceActivity target;

  /**
   * Kept only so unbind can remove listeners; these mirror, but are independent of, the activity's
   * fields.
   */
  private View sprocket200ContainerView;

  private View sprocket400ContainerView;

  private View sprocket2in1ContainerView;

  private View sprocketPlusContainerView;

  private View sprocketContainerView;

  private View sprocketStudioContainerView;

  private View sprocketSelectContainerView;

  private View sprocket500ContainerView;

  private View startOverView;

  public SelectYourDeviceActivity_ViewBinding(SelectYourDeviceActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * target is final because every anonymous listener captures it to call the handler.
   */
  public SelectYourDeviceActivity_ViewBinding(final SelectYourDeviceActivity target, View source) {
    this.target = target;

    View view;
    // The container is bound for its field only and gets no click listener.
    target.container = Utils.findRequiredViewAsType(source, R.id.container, "field 'container'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.select_sprocket_200_container, "field 'sprocket200Container' and method 'onSelectSprocket200Click'");
    target.sprocket200Container = view;
    sprocket200ContainerView = view;
    // Butter Knife's debouncing listener ignores clicks that arrive in rapid succession, so a
    // double tap can't start two setup screens.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onSelectSprocket200Click(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.select_sprocket_400_container, "field 'sprocket400Container' and method 'onSelectSprocket400Click'");
    target.sprocket400Container = view;
    sprocket400ContainerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onSelectSprocket400Click(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.select_sprocket_2_in_1_container, "field 'sprocket21Container' and method 'onSelectSprocket2in1Click'");
    target.sprocket21Container = view;
    sprocket2in1ContainerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onSelectSprocket2in1Click(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.select_sprocket_plus_container, "field 'sprocketPlusContainer' and method 'onSelectSprocketPlusClick'");
    target.sprocketPlusContainer = view;
    sprocketPlusContainerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onSelectSprocketPlusClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.select_sprocket_container, "field 'sprocketContainer' and method 'onSelectSprocketClick'");
    target.sprocketContainer = view;
    sprocketContainerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onSelectSprocketClick(clicked);
      }
    });
    // findViewById returns null when the layout has no such id; the field is then set to null, no
    // listener is attached and the view field here stays null.
    view = source.findViewById(R.id.select_sprocket_studio_container);
    target.sprocketStudioContainer = view;
    if (view != null) {
      sprocketStudioContainerView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View clicked) {
          target.onSelectSprocketStudioClick(clicked);
        }
      });
    }
    view = source.findViewById(R.id.select_sprocket_select_container);
    target.sprocketSelectContainer = view;
    if (view != null) {
      sprocketSelectContainerView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View clicked) {
          target.onSelectSprocketSelectClick(clicked);
        }
      });
    }
    // A missing 500 container throws here even though its activity handler is marked @Optional.
    view = Utils.findRequiredView(source, R.id.select_sprocket_500_container, "field 'select_sprocket_500_container'");
    target.select_sprocket_500_container = view;
    sprocket500ContainerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onSelectSprocket500SelectClick(clicked);
      }
    });
    // start_over is bound only for its click; the activity has no field for it.
    view = Utils.findRequiredView(source, R.id.start_over, "method 'onStartOverClick'");
    startOverView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onStartOverClick(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    SelectYourDeviceActivity target = this.target;
    // The target is cleared first, so a second unbind fails here instead of touching nulled views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.container = null;
    target.sprocket200Container = null;
    target.sprocket400Container = null;
    target.sprocket21Container = null;
    target.sprocketPlusContainer = null;
    target.sprocketContainer = null;
    target.sprocketStudioContainer = null;
    target.sprocketSelectContainer = null;
    target.select_sprocket_500_container = null;

    // Removing each listener drops the view's reference to the captured activity.
    sprocket200ContainerView.setOnClickListener(null);
    sprocket200ContainerView = null;
    sprocket400ContainerView.setOnClickListener(null);
    sprocket400ContainerView = null;
    sprocket2in1ContainerView.setOnClickListener(null);
    sprocket2in1ContainerView = null;
    sprocketPlusContainerView.setOnClickListener(null);
    sprocketPlusContainerView = null;
    sprocketContainerView.setOnClickListener(null);
    sprocketContainerView = null;
    // These null checks match the optional lookups; the views may never have been bound.
    if (sprocketStudioContainerView != null) {
      sprocketStudioContainerView.setOnClickListener(null);
      sprocketStudioContainerView = null;
    }
    if (sprocketSelectContainerView != null) {
      sprocketSelectContainerView.setOnClickListener(null);
      sprocketSelectContainerView = null;
    }
    sprocket500ContainerView.setOnClickListener(null);
    sprocket500ContainerView = null;
    startOverView.setOnClickListener(null);
    startOverView = null;
  }
}
