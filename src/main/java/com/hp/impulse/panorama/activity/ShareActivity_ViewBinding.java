/*
 * Connects ShareActivity's annotated fields and handlers to its layout: views are looked up in a
 * source view (the window's decor view by default), stored into the activity, and given click or
 * touch listeners that call back into it. Views marked required throw when absent, while the
 * share-photos views and their touch listener are attached only when present. unbind reverses all
 * of this and may run only once per binding.
 */
package com.hp.impulse.panorama.activity;

import android.view.MotionEvent;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.hp.impulse.panorama.R;

public class ShareActivity_ViewBinding implements Unbinder {
  private ShareActivity target;

  private View startOverView;
  private View printDirectlyLayoutView;
  private View sharePhotosLayoutView;

  public ShareActivity_ViewBinding(ShareActivity target) {
    // Using the decor view lets lookups search the whole window, so it must run after
    // setContentView.
    this(target, target.getWindow().getDecorView());
  }

  public ShareActivity_ViewBinding(final ShareActivity target, View source) {
    this.target = target;

    target.printDirectlyButton = Utils.findRequiredView(source, R.id.print_directly_button, "field 'printDirectlyButton'");
    target.printDirectlyCircle = Utils.findRequiredView(source, R.id.print_directly_circle, "field 'printDirectlyCircle'");

    // Plain findViewById returns null when the layout lacks the id, leaving these fields null
    // instead of failing.
    target.sharePhotosButton = source.findViewById(R.id.share_photos_button);
    target.sharePhotosCircle = source.findViewById(R.id.share_photos_circle);

    View view;

    view = Utils.findRequiredView(source, R.id.start_over, "method 'onStartOverClick'");
    startOverView = view;
    // The debouncing listener drops repeated clicks that arrive in quick succession, so a double
    // tap starts one welcome screen.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onStartOverClick(p0);
      }
    });

    view = Utils.findRequiredView(source, R.id.print_directly_layout, "method 'onTouchPrintDirectly'");
    printDirectlyLayoutView = view;
    view.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View p0, MotionEvent p1) {
        // The activity's return value is passed back unchanged, so it decides whether the touch is
        // consumed.
        return target.onTouchPrintDirectly(p0, p1);
      }
    });

    view = source.findViewById(R.id.share_photos_layout);

    if (view != null) {
      sharePhotosLayoutView = view;
      view.setOnTouchListener(new View.OnTouchListener() {
        @Override
        public boolean onTouch(View p0, MotionEvent p1) {
          return target.onTouchSharePhotos(p0, p1);
        }
      });
    }
  }

  @Override
  public void unbind() {
    ShareActivity target = this.target;
    // Clearing target first makes a second unbind throw instead of detaching listeners again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.printDirectlyButton = null;
    target.printDirectlyCircle = null;
    target.sharePhotosButton = null;
    target.sharePhotosCircle = null;

    startOverView.setOnClickListener(null);
    startOverView = null;
    printDirectlyLayoutView.setOnTouchListener(null);
    printDirectlyLayoutView = null;

    // Mirrors the optional lookup: the listener was set only if the view existed.
    if (sharePhotosLayoutView != null) {
      sharePhotosLayoutView.setOnTouchListener(null);
      sharePhotosLayoutView = null;
    }
  }
}
