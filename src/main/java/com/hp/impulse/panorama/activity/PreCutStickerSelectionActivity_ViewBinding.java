/*
 * Looks up each view the sticker-selection screen uses inside a root view, stores it in the
 * activity's fields, and attaches debouncing click listeners to five of them that call the
 * activity's handlers. The one-argument constructor uses the window's decor view as that root, so
 * the activity's content view must already be set or the required lookups fail. The clickable
 * views are also kept in this object's own fields, so unbind can detach their listeners after it
 * has nulled every activity field it set. unbind works once; a second call throws.
 */
package com.hp.impulse.panorama.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.card.MaterialCardView;
import com.hp.impulse.panorama.R;
import com.hp.impulse.panorama.view.HPTextView;
import com.hp.impulse.panorama.view.InteractiveImageView;

/**
 * A non-null target means the bindings are live; unbind sets it to null and nothing here sets it
 * again.
 */
public class PreCutStickerSelectionActivity_ViewBinding implements Unbinder {
  private PreCutStickerSelectionActivity target;

  /**
   * Kept apart from the activity's field so unbind can still reach the view to remove its listener
   * after the activity's field has been nulled.
   */
  private View interactiveTopImageView;

  private View interactiveBottomImageView;

  private View topStickerDeleteView;

  private View bottomStickerDeleteView;

  private View nextButton;

  /**
   * Binds against the whole window, so each id below is searched in the full view hierarchy,
   * toolbar included.
   */
  public PreCutStickerSelectionActivity_ViewBinding(PreCutStickerSelectionActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Each required lookup throws, with a message naming the field, if the id is absent from source,
   * so a layout change that drops or renames one of these ids stops binding here instead of
   * leaving a null field.
   */
  public PreCutStickerSelectionActivity_ViewBinding(final PreCutStickerSelectionActivity target,
      View source) {
    this.target = target;

    // Reused for each view that both fills an activity field and gets a click handler.
    View view;
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.tool_bar, "field 'toolbar'", Toolbar.class);
    target.toolbarIcon = Utils.findRequiredViewAsType(source, R.id.toolbar_icon, "field 'toolbarIcon'", ImageView.class);
    target.mTvAlbum = Utils.findRequiredViewAsType(source, R.id.tv_album, "field 'mTvAlbum'", TextView.class);
    target.mBottomSheetView = Utils.findRequiredViewAsType(source, R.id.bottom_sheet, "field 'mBottomSheetView'", RelativeLayout.class);
    target.mPreCutCanvasView = Utils.findRequiredViewAsType(source, R.id.precut_canvas_view, "field 'mPreCutCanvasView'", MaterialCardView.class);
    target.mStickerTopView = Utils.findRequiredViewAsType(source, R.id.sticker_top_view, "field 'mStickerTopView'", RelativeLayout.class);
    target.mStickerBottomView = Utils.findRequiredViewAsType(source, R.id.sticker_bottom_view, "field 'mStickerBottomView'", RelativeLayout.class);
    // The description names both the field and the handler, so a failed lookup reports both uses
    // of this id.
    view = Utils.findRequiredView(source, R.id.interactive_top_image_view, "field 'mInteractiveTopImageview' and method 'onTopStickerClick'");
    // castView checks the found view against InteractiveImageView; a view of any other class under
    // this id fails here.
    target.mInteractiveTopImageview = Utils.castView(view, R.id.interactive_top_image_view, "field 'mInteractiveTopImageview'", InteractiveImageView.class);
    interactiveTopImageView = view;
    // The debouncing listener drops a click that arrives too soon after another, so a quick double
    // tap does not run onTopStickerClick twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onTopStickerClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.interactive_bottom_image_view, "field 'mInteractiveBottomImageview' and method 'onBottomStickerClick'");
    target.mInteractiveBottomImageview = Utils.castView(view, R.id.interactive_bottom_image_view, "field 'mInteractiveBottomImageview'", InteractiveImageView.class);
    interactiveBottomImageView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBottomStickerClick();
      }
    });
    target.mTopImageProgressBar = Utils.findRequiredViewAsType(source, R.id.interactive_top_image_progress_bar, "field 'mTopImageProgressBar'", ProgressBar.class);
    target.mBottomImageProgressBar = Utils.findRequiredViewAsType(source, R.id.interactive_bottom_image_progress_bar, "field 'mBottomImageProgressBar'", ProgressBar.class);
    target.card_top_sticker = Utils.findRequiredViewAsType(source, R.id.card_top_sticker, "field 'card_top_sticker'", MaterialCardView.class);
    target.card_bottom_sticker = Utils.findRequiredViewAsType(source, R.id.card_bottom_sticker, "field 'card_bottom_sticker'", MaterialCardView.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.precut_recyclerview, "field 'mRecyclerView'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.top_sticker_delete, "field 'mDeleteTopStickerImageView' and method 'onDeleteTopStickerClick'");
    target.mDeleteTopStickerImageView = Utils.castView(view, R.id.top_sticker_delete, "field 'mDeleteTopStickerImageView'", ImageView.class);
    topStickerDeleteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onDeleteTopStickerClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.bottom_sticker_delete, "field 'mDeleteBottomStickerImageView' and method 'onDeleteBottomStickerClick'");
    target.mDeleteBottomStickerImageView = Utils.castView(view, R.id.bottom_sticker_delete, "field 'mDeleteBottomStickerImageView'", ImageView.class);
    bottomStickerDeleteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onDeleteBottomStickerClick();
      }
    });
    target.delete_buttons_parent = Utils.findRequiredViewAsType(source, R.id.delete_buttons_parent, "field 'delete_buttons_parent'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.action_next, "field 'mNextButton' and method 'onSelectImagesClick'");
    target.mNextButton = Utils.castView(view, R.id.action_next, "field 'mNextButton'", HPTextView.class);
    nextButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSelectImagesClick();
      }
    });
    // Both outlines are bound as plain View with no type check, so the layout may use any view
    // class for them.
    target.outlineBottomSticker = Utils.findRequiredView(source, R.id.outline_bottom_sticker, "field 'outlineBottomSticker'");
    target.outlineTopSticker = Utils.findRequiredView(source, R.id.outline_top_sticker, "field 'outlineTopSticker'");
  }

  @Override
  public void unbind() {
    // Reads target into a local first, so this.target can be cleared before the activity's fields
    // are nulled through the local.
    PreCutStickerSelectionActivity target = this.target;
    // A second unbind finds target null and throws here instead of calling setOnClickListener on
    // the already-null tracked views below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.toolbarIcon = null;
    target.mTvAlbum = null;
    target.mBottomSheetView = null;
    target.mPreCutCanvasView = null;
    target.mStickerTopView = null;
    target.mStickerBottomView = null;
    target.mInteractiveTopImageview = null;
    target.mInteractiveBottomImageview = null;
    target.mTopImageProgressBar = null;
    target.mBottomImageProgressBar = null;
    target.card_top_sticker = null;
    target.card_bottom_sticker = null;
    target.mRecyclerView = null;
    target.mDeleteTopStickerImageView = null;
    target.mDeleteBottomStickerImageView = null;
    target.delete_buttons_parent = null;
    target.mNextButton = null;
    target.outlineBottomSticker = null;
    target.outlineTopSticker = null;

    // Removing each listener drops the anonymous handler, which holds a reference to the activity
    // through the captured target.
    interactiveTopImageView.setOnClickListener(null);
    interactiveTopImageView = null;
    interactiveBottomImageView.setOnClickListener(null);
    interactiveBottomImageView = null;
    topStickerDeleteView.setOnClickListener(null);
    topStickerDeleteView = null;
    bottomStickerDeleteView.setOnClickListener(null);
    bottomStickerDeleteView = null;
    nextButton.setOnClickListener(null);
    nextButton = null;
  }
}
