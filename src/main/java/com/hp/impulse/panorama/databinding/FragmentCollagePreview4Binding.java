/*
 * Holds typed references to the views of the fragment_collage_preview_4 layout, so callers use
 * fields instead of id lookups. The inflate and bind factories pass that layout id to the data
 * binding library, which builds the concrete subclass. That subclass gathers the views and hands
 * them to the protected constructor, which stores each in a final field. The fields cover eight
 * image slots with eight numbered text views, six guideline views, a spinner, a no-connection
 * panel and the root container.
 */
package com.hp.impulse.panorama.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.hp.impulse.panorama.R;
import com.hp.impulse.panorama.view.HPTextView;
import com.hp.impulse.panorama.view.InteractiveImageView;

/**
 * Abstract, so only the subclass that locates each view in the inflated tree can create it;
 * callers see only the fields.
 */
public abstract class FragmentCollagePreview4Binding extends ViewDataBinding {

    /**
     * Edit guideline views H1 to H3 and V1 to V3, typed as plain View.
     */
    public final View editGuidelineH1;

    public final View editGuidelineH2;

    public final View editGuidelineH3;

    public final View editGuidelineV1;

    public final View editGuidelineV2;

    public final View editGuidelineV3;

    /**
     * Final and assigned once in the constructor, like every field of this class.
     */
    public final ProgressBar loadingImageSpinner;

    /**
     * Text views one to eight, matching previewImg1 to previewImg8 by number.
     */
    public final HPTextView previewId1;

    public final HPTextView previewId2;

    public final HPTextView previewId3;

    public final HPTextView previewId4;

    public final HPTextView previewId5;

    public final HPTextView previewId6;

    public final HPTextView previewId7;

    public final HPTextView previewId8;

    /**
     * InteractiveImageView instances for the eight collage slots.
     */
    public final InteractiveImageView previewImg1;

    public final InteractiveImageView previewImg2;

    public final InteractiveImageView previewImg3;

    public final InteractiveImageView previewImg4;

    public final InteractiveImageView previewImg5;

    public final InteractiveImageView previewImg6;

    public final InteractiveImageView previewImg7;

    public final InteractiveImageView previewImg8;

    public final LinearLayout rlNoConnection;

    public final ConstraintLayout singleImagePreviewContainer;

  /**
   * Only stores arguments. Their order is grouped by type and number, so passing two same-typed
   * views in swapped positions compiles but binds the fields to the wrong views.
   */
  protected FragmentCollagePreview4Binding(Object _bindingComponent, View _root, int _localFieldCount,
      View editGuidelineH1, View editGuidelineH2, View editGuidelineH3, View editGuidelineV1,
      View editGuidelineV2, View editGuidelineV3, ProgressBar loadingImageSpinner,
      HPTextView previewId1, HPTextView previewId2, HPTextView previewId3, HPTextView previewId4,
      HPTextView previewId5, HPTextView previewId6, HPTextView previewId7, HPTextView previewId8,
      InteractiveImageView previewImg1, InteractiveImageView previewImg2,
      InteractiveImageView previewImg3, InteractiveImageView previewImg4,
      InteractiveImageView previewImg5, InteractiveImageView previewImg6,
      InteractiveImageView previewImg7, InteractiveImageView previewImg8, LinearLayout rlNoConnection,
      ConstraintLayout singleImagePreviewContainer) {
    // The base class keeps component and root, and sizes its listener array for observable fields
    // from _localFieldCount.
    super(_bindingComponent, _root, _localFieldCount);
    this.editGuidelineH1 = editGuidelineH1;
    this.editGuidelineH2 = editGuidelineH2;
    this.editGuidelineH3 = editGuidelineH3;
    this.editGuidelineV1 = editGuidelineV1;
    this.editGuidelineV2 = editGuidelineV2;
    this.editGuidelineV3 = editGuidelineV3;
    this.loadingImageSpinner = loadingImageSpinner;
    this.previewId1 = previewId1;
    this.previewId2 = previewId2;
    this.previewId3 = previewId3;
    this.previewId4 = previewId4;
    this.previewId5 = previewId5;
    this.previewId6 = previewId6;
    this.previewId7 = previewId7;
    this.previewId8 = previewId8;
    this.previewImg1 = previewImg1;
    this.previewImg2 = previewImg2;
    this.previewImg3 = previewImg3;
    this.previewImg4 = previewImg4;
    this.previewImg5 = previewImg5;
    this.previewImg6 = previewImg6;
    this.previewImg7 = previewImg7;
    this.previewImg8 = previewImg8;
    this.rlNoConnection = rlNoConnection;
    this.singleImagePreviewContainer = singleImagePreviewContainer;
  }

  /**
   * Uses the default component. The tree is added to parent only when attachToParent is true.
   */
  @NonNull
  public static FragmentCollagePreview4Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    return inflate(inflater, parent, attachToParent, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Inflates fragment_collage_preview_4 by resource id and returns the binding the library
   * creates. The component is passed on to binding adapters.
   */
  @Deprecated
  @NonNull
  public static FragmentCollagePreview4Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentCollagePreview4Binding>inflateInternal(inflater, R.layout.fragment_collage_preview_4, root, attachToRoot, component);
  }

  /**
   * No parent and no attaching; the caller places getRoot() in a hierarchy itself.
   */
  @NonNull
  public static FragmentCollagePreview4Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * With null and false, no parent layout params reach the root.
   */
  @Deprecated
  @NonNull
  public static FragmentCollagePreview4Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<FragmentCollagePreview4Binding>inflateInternal(inflater, R.layout.fragment_collage_preview_4, null, false, component);
  }

  /**
   * Binds a view that is already inflated, using the default component.
   */
  @NonNull
  public static FragmentCollagePreview4Binding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Assumes view is the root of a fragment_collage_preview_4 tree, since the lookup uses that
   * layout id.
   */
  @Deprecated
  @NonNull
  public static FragmentCollagePreview4Binding bind(@NonNull View view,
      @Nullable Object component) {
    return (FragmentCollagePreview4Binding)bind(component, view, R.layout.fragment_collage_preview_4);
  }
}
