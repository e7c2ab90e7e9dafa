/*
 * Connects the StickerHelp screen's tutorial VideoView and close button through ButterKnife. The
 * one-argument constructor looks up views under the activity window's decor view. The close view
 * is kept so that unbind can detach its listener. unbind works once; a second call throws
 * IllegalStateException because target is already null.
 */
package com.hp.impulse.panorama.activity;

import android.view.View;
import android.widget.VideoView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.hp.impulse.panorama.R;

public class StickerHelp_ViewBinding implements Unbinder {
  private StickerHelp target;

  private View closeTutorialView;

  public StickerHelp_ViewBinding(StickerHelp target) {
    this(target, target.getWindow().getDecorView());
  }

  public StickerHelp_ViewBinding(final StickerHelp target, View source) {
    this.target = target;

    target.videoView = Utils.findRequiredViewAsType(source, R.id.sticker_tutorial_video, "field 'videoView'", VideoView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.close_tutorial, "method 'onCancelClicked'");
    closeTutorialView = view;
    // The debouncing listener ignores a repeated click until the previous one has been dispatched,
    // so a double tap calls onCancelClicked only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCancelClicked();
      }
    });
  }

  @Override
  public void unbind() {
    StickerHelp target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.videoView = null;

    closeTutorialView.setOnClickListener(null);
    closeTutorialView = null;
  }
}
