/*
 * Copies views from a fragment's inflated layout into the fragment's fields and wires two click
 * handlers onto it, then undoes all of that in unbind. The constructor looks up each view by id,
 * fails if one is missing or has the wrong type, and stores it in the matching field on the
 * target. It also keeps its own references to the two clickable views, because unbind needs them
 * to detach their listeners after the fragment fields are cleared. Bindings are used once: a
 * second unbind call throws.
 */
package com.hp.impulse.panorama.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.hp.impulse.panorama.R;
import com.hp.impulse.panorama.view.HPTextView;

public class SelectPhotoFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which then serves as the marker that bindings were already cleared.
   */
  private SelectPhotoFragment target;

  /**
   * Kept only so unbind can remove the click listener from this view.
   */
  private View viewRelativeToolbar;

  private View viewNotFoundTryAgain;

  public SelectPhotoFragment_ViewBinding(final SelectPhotoFragment target, View source) {
    this.target = target;

    View view;
    target.refreshView = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_layout, "field 'refreshView'", SwipeRefreshLayout.class);
    target.photoGridView = Utils.findRequiredViewAsType(source, R.id.item_list_view, "field 'photoGridView'", RecyclerView.class);
    target.recommendedPhotoGridView = Utils.findRequiredViewAsType(source, R.id.recommended_item_list_view, "field 'recommendedPhotoGridView'", RecyclerView.class);
    target.recommendPhotosTitleArrow = Utils.findRequiredViewAsType(source, R.id.recommendphotos_title_arrow, "field 'recommendPhotosTitleArrow'", ImageView.class);
    // This view fills a field and also receives a click handler, so it is fetched untyped first
    // and cast separately; the description string names both uses for the error message.
    view = Utils.findRequiredView(source, R.id.relative_toolbar, "field 'relativeLayoutToolBar' and method 'RecommendForPrintToolbarClick'");
    target.relativeLayoutToolBar = Utils.castView(view, R.id.relative_toolbar, "field 'relativeLayoutToolBar'", RelativeLayout.class);
    viewRelativeToolbar = view;
    // The anonymous listener holds the final target, so the view keeps the fragment reachable
    // until unbind clears it.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.RecommendForPrintToolbarClick();
      }
    });
    target.recommendedAppBarLayout = Utils.findRequiredViewAsType(source, R.id.recommended_app_bar, "field 'recommendedAppBarLayout'", AppBarLayout.class);
    target.recommendBarContent = Utils.findRequiredViewAsType(source, R.id.recommend_bar_content, "field 'recommendBarContent'", RelativeLayout.class);
    target.recommendedAppToolbarLayout = Utils.findRequiredViewAsType(source, R.id.recommended_app_toolbar_layout, "field 'recommendedAppToolbarLayout'", CollapsingToolbarLayout.class);
    target.recommendedBarError = Utils.findRequiredViewAsType(source, R.id.recommend_bar_error, "field 'recommendedBarError'", RelativeLayout.class);
    target.recommendBarBlock = Utils.findRequiredViewAsType(source, R.id.recommend_bar_block, "field 'recommendBarBlock'", HPTextView.class);
    target.recommendedTryAgain = Utils.findRequiredViewAsType(source, R.id.recommended_try_again, "field 'recommendedTryAgain'", RelativeLayout.class);
    // This view gets only a click handler and no fragment field, so it is never cast.
    view = Utils.findRequiredView(source, R.id.recommended_not_found_try_again, "method 'loadRecommendPhotosTryAgain'");
    viewNotFoundTryAgain = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.loadRecommendPhotosTryAgain();
      }
    });
  }

  @Override
  public void unbind() {
    SelectPhotoFragment target = this.target;
    // Throws on a repeated call rather than clearing an already detached fragment a second time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.refreshView = null;
    target.photoGridView = null;
    target.recommendedPhotoGridView = null;
    target.recommendPhotosTitleArrow = null;
    target.relativeLayoutToolBar = null;
    target.recommendedAppBarLayout = null;
    target.recommendBarContent = null;
    target.recommendedAppToolbarLayout = null;
    target.recommendedBarError = null;
    target.recommendBarBlock = null;
    target.recommendedTryAgain = null;

    // Removing the listeners drops the anonymous classes that captured the fragment, so the views
    // no longer keep it alive.
    viewRelativeToolbar.setOnClickListener(null);
    viewRelativeToolbar = null;
    viewNotFoundTryAgain.setOnClickListener(null);
    viewNotFoundTryAgain = null;
  }
}
