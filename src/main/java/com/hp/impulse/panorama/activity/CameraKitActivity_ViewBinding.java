/*
 * Binds a CameraKitActivity layout to the activity using ButterKnife's Unbinder contract. The
 * constructor looks up each view by id in the window's view tree and stores it in the matching
 * activity field. Seven of those views also get a listener that forwards to an activity handler:
 * six forward clicks and the capture button forwards touches. Views with listeners are also kept
 * in this object, so unbind can detach their listeners after it clears the activity's fields.
 * Binding must happen before the activity touches those fields, and unbind may be called only
 * once.
 */
package com.hp.impulse.panorama.activity;

import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.ViewFlipper;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.hp.impulse.panorama.R;
import com.hp.impulse.panorama.view.CameraBackgroundView;
import com.hp.impulse.panorama.view.CircularProgressView;
import com.hp.impulse.panorama.view.HPTextView;
import com.hp.impulse.panorama.view.HPViewPager;
import com.hp.impulse.panorama.view.MultiplyBackgroundView;
import com.hp.impulse.panorama.view.RtlViewPager;
import com.hp.impulse.panorama.view.SlidingTabLayout;
import com.hp.impulse.panorama.view.TextureVideoView;

public class CameraKitActivity_ViewBinding implements Unbinder {
  private CameraKitActivity target;

  /**
   * These hold only the views that received listeners; views bound purely as fields need no
   * cleanup beyond nulling the activity's reference.
   */
  private View toggleFacingView;
  private View toggleFlashView;
  private View videoStopView;
  private View previousTipView;
  private View nextTipView;
  private View backToGalleryView;
  private View captureView;

  /**
   * Uses the decor view as the search root, so the ids resolve across the whole window rather than
   * inside one sub-layout.
   */
  public CameraKitActivity_ViewBinding(CameraKitActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public CameraKitActivity_ViewBinding(final CameraKitActivity target, View source) {
    this.target = target;

    View view;
    // Each lookup throws IllegalStateException with the quoted description if the id is absent or
    // the view has the wrong class. Binding therefore stops at the first missing view, and the
    // fields assigned before it stay set.
    target.rootView = Utils.findRequiredViewAsType(source, R.id.root,
        "field 'rootView'", ConstraintLayout.class);
    target.cameraContainer = Utils.findRequiredViewAsType(source, R.id.camera_container,
        "field 'cameraContainer'", RelativeLayout.class);
    target.containerCameraOverlay = Utils.findRequiredViewAsType(source,
        R.id.container_overlay, "field 'containerCameraOverlay'", RelativeLayout.class);
    target.progressOverlay = Utils.findRequiredViewAsType(source,
        R.id.progress_overlay, "field 'progressOverlay'", ProgressBar.class);
    target.imageOverlay = Utils.findRequiredViewAsType(source, R.id.image_overlay,
        "field 'imageOverlay'", ImageView.class);
    target.cameraTimerContainer = Utils.findRequiredViewAsType(source,
        R.id.camera_timer_container, "field 'cameraTimerContainer'", ViewFlipper.class);
    // This view serves both as a field and as a click source, so the description names both; an
    // error message then shows which binding failed.
    view = Utils.findRequiredView(source, R.id.camera_toggle_container, "field 'cameraToggleContainer' and method 'toggleFacing'");
    // The single lookup result is cast to ViewFlipper for the field and also kept as
    // toggleFacingView, so the field and the listener refer to the same object.
    target.cameraToggleContainer = Utils.castView(view, R.id.camera_toggle_container, "field 'cameraToggleContainer'", ViewFlipper.class);
    toggleFacingView = view;
    // The debouncing listener drops a second click that arrives in quick succession, so a rapid
    // double tap does not flip the facing twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.toggleFacing();
      }
    });
    view = Utils.findRequiredView(source, R.id.camera_flash_container, "field 'cameraFlashContainer' and method 'toggleFlash'");
    target.cameraFlashContainer = Utils.castView(view, R.id.camera_flash_container, "field 'cameraFlashContainer'", ViewFlipper.class);
    toggleFlashView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.toggleFlash();
      }
    });
    // The next several views are field-only bindings: they are looked up and cast without any
    // listener being attached.
    target.cameraPhotoIDContainer = Utils.findRequiredViewAsType(source,
        R.id.camera_photoid_container, "field 'cameraPhotoIDContainer'", ViewFlipper.class);
    target.photoBoothCountVF = Utils.findRequiredViewAsType(source,
        R.id.photoBoothCountVF, "field 'photoBoothCountVF'", ViewFlipper.class);
    target.cameraPhotoIDHelpContainer = Utils.findRequiredViewAsType(source,
        R.id.camera_photoid_help_container, "field 'cameraPhotoIDHelpContainer'", ViewFlipper.class);
    target.mIvShutterInner = Utils.findRequiredViewAsType(source,
        R.id.iv_shutter_inner, "field 'mIvShutterInner'", AppCompatImageView.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewPager,
        "field 'viewPager'", HPViewPager.class);
    target.tabs = Utils.findRequiredViewAsType(source, R.id.tabs,
        "field 'tabs'", SlidingTabLayout.class);
    target.cameraKitSnackBarContainer = Utils.findRequiredViewAsType(source,
        R.id.timeout_holder, "field 'cameraKitSnackBarContainer'", CoordinatorLayout.class);
    target.slidingTabLayoutExperiences = Utils.findRequiredViewAsType(source,
        R.id.slidingTabLayoutExperiences, "field 'slidingTabLayoutExperiences'", SlidingTabLayout.class);
    target.viewPagerExperiences = Utils.findRequiredViewAsType(source,
        R.id.viewPagerExperiences, "field 'viewPagerExperiences'", HPViewPager.class);
    target.cameraExperiencesBar = Utils.findRequiredViewAsType(source,
        R.id.camera_experiences_bar, "field 'cameraExperiencesBar'", LinearLayout.class);
    target.viewPagerTips = Utils.findRequiredViewAsType(source, R.id.viewPagerTips,
        "field 'viewPagerTips'", RtlViewPager.class);
    target.mCountdownBar = Utils.findRequiredViewAsType(source, R.id.hsv_countdown_bar,
        "field 'mCountdownBar'", HorizontalScrollView.class);
    target.mCountdownContainer = Utils.findRequiredViewAsType(source, R.id.ll_countdown,
        "field 'mCountdownContainer'", LinearLayout.class);
    target.mVideoShutterContainer = Utils.findRequiredViewAsType(source,
        R.id.video_shutter_container, "field 'mVideoShutterContainer'", RelativeLayout.class);
    target.mVideoProgressView = Utils.findRequiredViewAsType(source,
        R.id.cpv_video_progress, "field 'mVideoProgressView'", CircularProgressView.class);
    // The stop icon is both stored in mIvVideoStop and wired to onVideoStopClicked, following the
    // same find, cast, keep and listen steps as the toggles above.
    view = Utils.findRequiredView(source, R.id.iv_video_stop, "field 'mIvVideoStop' and method 'onVideoStopClicked'");
    target.mIvVideoStop = Utils.castView(view, R.id.iv_video_stop, "field 'mIvVideoStop'", ImageView.class);
    videoStopView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onVideoStopClicked();
      }
    });
    target.mVvVideoPlay = Utils.findRequiredViewAsType(source, R.id.vv_play_video,
        "field 'mVvVideoPlay'", TextureVideoView.class);
    target.mLlVideoPreview = Utils.findRequiredViewAsType(source, R.id.ll_video_preview,
        "field 'mLlVideoPreview'", LinearLayout.class);
    target.mSbVideoPreview = Utils.findRequiredViewAsType(source, R.id.sb_video_preview,
        "field 'mSbVideoPreview'", SeekBar.class);
    target.mLlVideoFrames = Utils.findRequiredViewAsType(source, R.id.ll_video_frames,
        "field 'mLlVideoFrames'", LinearLayout.class);
    target.mMBVTopBottom = Utils.findRequiredViewAsType(source,
        R.id.mpv_top_bottom, "field 'mMBVTopBottom'", MultiplyBackgroundView.class);
    target.mMBVBottom = Utils.findRequiredViewAsType(source,
        R.id.mpv_bottom, "field 'mMBVBottom'", MultiplyBackgroundView.class);
    target.mTopBottomContainer = Utils.findRequiredViewAsType(source,
        R.id.top_bottom_container, "field 'mTopBottomContainer'", FrameLayout.class);
    target.mBottomContainer = Utils.findRequiredViewAsType(source,
        R.id.bottom_container, "field 'mBottomContainer'", FrameLayout.class);
    target.mCameraTransitionOverlay = Utils.findRequiredViewAsType(source,
        R.id.camera_transition_overlay, "field 'mCameraTransitionOverlay'", RelativeLayout.class);
    target.mCameraTransitionImage = Utils.findRequiredViewAsType(source,
        R.id.camera_transition_image, "field 'mCameraTransitionImage'", ImageView.class);
    target.mRlRightNav = Utils.findRequiredViewAsType(source,
        R.id.rl_right_nav_container, "field 'mRlRightNav'", RelativeLayout.class);
    target.mIvRightNav = Utils.findRequiredViewAsType(source, R.id.iv_right_nav,
        "field 'mIvRightNav'", ImageView.class);
    target.mTvRightNav = Utils.findRequiredViewAsType(source, R.id.tv_right_nav,
        "field 'mTvRightNav'", HPTextView.class);
    target.mPhotoIDCroppView = Utils.findRequiredViewAsType(source,
        R.id.photo_id_view, "field 'mPhotoIDCroppView'", CameraBackgroundView.class);
    // The previous and next tip controls are HPTextView instances that act as buttons, and each
    // forwards its click to its own handler.
    view = Utils.findRequiredView(source, R.id.photo_id_prev,
        "field 'mPhotoIdPrev' and method 'onPreviousTipClicked'");
    target.mPhotoIdPrev = Utils.castView(view, R.id.photo_id_prev, "field 'mPhotoIdPrev'", HPTextView.class);
    previousTipView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onPreviousTipClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.photo_id_next, "field 'mPhotoIdNext' and method 'onNextTipClicked'");
    target.mPhotoIdNext = Utils.castView(view, R.id.photo_id_next, "field 'mPhotoIdNext'", HPTextView.class);
    nextTipView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onNextTipClicked();
      }
    });
    target.mNoPermissionsScreen = Utils.findRequiredViewAsType(source,
        R.id.no_permissions_screen, "field 'mNoPermissionsScreen'", LinearLayout.class);
    target.goToSettings = Utils.findRequiredViewAsType(source, R.id.go_to_settings,
        "field 'goToSettings'", HPTextView.class);
    // No class is checked for these bindings: whatever view sits under each id is assigned as
    // found.
    target.photoBoothVertically = Utils.findRequiredView(source, R.id.single_image_preview_container, "field 'photoBoothVertically'");
    target.minVertically = Utils.findRequiredView(source, R.id.minL, "field 'minVertically'");
    target.withoneLL = Utils.findRequiredView(source, R.id.withoneLL, "field 'withoneLL'");
    target.withTwoLL = Utils.findRequiredView(source, R.id.withTwoLL, "field 'withTwoLL'");
    target.blurBgView = Utils.findRequiredView(source, R.id.blurBgView, "field 'blurBgView'");
    target.disableView = Utils.findRequiredViewAsType(source,
        R.id.disableView, "field 'disableView'", ImageView.class);
    target.photoBoothOpacity = Utils.findRequiredViewAsType(source,
        R.id.photoBoothOpacity, "field 'photoBoothOpacity'", LinearLayout.class);
    target.photoBoothParentView = Utils.findRequiredView(source, R.id.photoBoothParentView, "field 'photoBoothParentView'");
    // This is a method-only binding: the activity gets no field for this view, so
    // backToGalleryView is the only reference that unbind can use to detach the listener.
    view = Utils.findRequiredView(source, R.id.iv_back_to_gallery, "method 'onBackToGalleryClicked'");
    backToGalleryView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBackToGalleryClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.bt_capture, "method 'onCaptureClick'");
    captureView = view;
    // This is a touch listener, not a debounced click listener: every MotionEvent of the gesture
    // reaches the activity.
    view.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View v, MotionEvent event) {
        // The activity's return value decides whether each event is consumed; returning false for
        // ACTION_DOWN stops the remaining events of that gesture from reaching this listener.
        return target.onCaptureClick(event);
      }
    });
  }

  @Override
  public void unbind() {
    // Copies the reference to a local so the activity's fields can still be cleared after
    // this.target is nulled.
    CameraKitActivity target = this.target;
    // A null target means unbind already ran, so a repeated call fails loudly instead of clearing
    // twice.
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    // Clearing these fields means any later access to the views from the activity sees null rather
    // than views from a window that may be gone.
    target.rootView = null;
    target.cameraContainer = null;
    target.containerCameraOverlay = null;
    target.progressOverlay = null;
    target.imageOverlay = null;
    target.cameraTimerContainer = null;
    target.cameraToggleContainer = null;
    target.cameraFlashContainer = null;
    target.cameraPhotoIDContainer = null;
    target.photoBoothCountVF = null;
    target.cameraPhotoIDHelpContainer = null;
    target.mIvShutterInner = null;
    target.viewPager = null;
    target.tabs = null;
    target.cameraKitSnackBarContainer = null;
    target.slidingTabLayoutExperiences = null;
    target.viewPagerExperiences = null;
    target.cameraExperiencesBar = null;
    target.viewPagerTips = null;
    target.mCountdownBar = null;
    target.mCountdownContainer = null;
    target.mVideoShutterContainer = null;
    target.mVideoProgressView = null;
    target.mIvVideoStop = null;
    target.mVvVideoPlay = null;
    target.mLlVideoPreview = null;
    target.mSbVideoPreview = null;
    target.mLlVideoFrames = null;
    target.mMBVTopBottom = null;
    target.mMBVBottom = null;
    target.mTopBottomContainer = null;
    target.mBottomContainer = null;
    target.mCameraTransitionOverlay = null;
    target.mCameraTransitionImage = null;
    target.mRlRightNav = null;
    target.mIvRightNav = null;
    target.mTvRightNav = null;
    target.mPhotoIDCroppView = null;
    target.mPhotoIdPrev = null;
    target.mPhotoIdNext = null;
    target.mNoPermissionsScreen = null;
    target.goToSettings = null;
    target.photoBoothVertically = null;
    target.minVertically = null;
    target.withoneLL = null;
    target.withTwoLL = null;
    target.blurBgView = null;
    target.disableView = null;
    target.photoBoothOpacity = null;
    target.photoBoothParentView = null;

    // The anonymous listeners capture the activity through the final constructor parameter, so
    // they are detached first; otherwise each view would keep the activity reachable.
    toggleFacingView.setOnClickListener(null);
    toggleFacingView = null;
    toggleFlashView.setOnClickListener(null);
    toggleFlashView = null;
    videoStopView.setOnClickListener(null);
    videoStopView = null;
    previousTipView.setOnClickListener(null);
    previousTipView = null;
    nextTipView.setOnClickListener(null);
    nextTipView = null;
    backToGalleryView.setOnClickListener(null);
    backToGalleryView = null;
    // The capture button is cleared through setOnTouchListener, matching the listener type it was
    // given.
    captureView.setOnTouchListener(null);
    captureView = null;
  }
}
