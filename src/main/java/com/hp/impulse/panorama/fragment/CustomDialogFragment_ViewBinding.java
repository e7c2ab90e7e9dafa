/*
 * Wires a CustomDialogFragment to the views of its inflated layout and routes clicks on the
 * negative, neutral and positive buttons, the close icon, the dialog container and the optional
 * checkbox text to the fragment's handler methods. The constructor fills the fragment's view
 * fields and keeps each clickable view in a field of this binding, so that unbind can later detach
 * the listener it attached. Views looked up as optional leave a null field when the layout lacks
 * them, while required ones make Utils throw. unbind may run only once after construction; it
 * nulls the fragment's fields and this binding's own references.
 */
package com.hp.impulse.panorama.fragment;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.hp.impulse.panorama.R;
import com.hp.impulse.panorama.view.HPButton;
import com.hp.impulse.panorama.view.HPTextView;
import com.hp.impulse.panorama.view.RtlViewPager;
import com.rd.PageIndicatorView;

public class CustomDialogFragment_ViewBinding implements Unbinder {
  /**
   * Fragment receiving the bindings; unbind sets this to null, and that null is how a second
   * unbind call is detected.
   */
  private CustomDialogFragment target;

  /**
   * Clickable views kept only so unbind can remove their listeners; the first five come from
   * required lookups and are non-null until unbind, while viewDontAskAgainText is null when the
   * layout has no such view.
   */
  private View viewNegative;
  private View viewNeutral;
  private View viewPositive;
  private View viewClose;
  private View viewDialogContainer;
  private View viewDontAskAgainText;

  /**
   * Lookups run in statement order; a required view that is missing or of the wrong class makes
   * Utils throw, so construction stops and every later field stays unset.
   */
  public CustomDialogFragment_ViewBinding(final CustomDialogFragment target, View source) {
    this.target = target;

    // Optional lookups return null instead of throwing, so fragment code has to null-check
    // mTitleContainer, mTitle, mMessage and mLink before using them.
    target.mTitleContainer = Utils.findOptionalViewAsType(source, R.id.title_container, "field 'mTitleContainer'", LinearLayout.class);
    target.mTitle = Utils.findOptionalViewAsType(source, R.id.dialog_title, "field 'mTitle'", HPTextView.class);
    target.mMessage = Utils.findOptionalViewAsType(source, R.id.dialog_message, "field 'mMessage'", HPTextView.class);
    target.mLink = Utils.findOptionalViewAsType(source, R.id.dialog_link, "field 'mLink'", HPTextView.class);
    // The description names both the field and the click method, so the exception for a missing
    // button says which binding needed it.
    viewNegative = Utils.findRequiredView(source, R.id.button_negative, "field 'mNegative' and method 'onNegative'");
    target.mNegative = Utils.castView(viewNegative, R.id.button_negative, "field 'mNegative'", HPButton.class);
    // DebouncingOnClickListener drops a click that arrives while an earlier debounced click is
    // still being handled, so a quick repeated tap does not call onNegative twice.
    viewNegative.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onNegative();
      }
    });

    viewNeutral = Utils.findRequiredView(source, R.id.button_neutral, "field 'mNeutral' and method 'onNeutral'");
    target.mNeutral = Utils.castView(viewNeutral, R.id.button_neutral, "field 'mNeutral'", HPButton.class);
    viewNeutral.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onNeutral();
      }
    });

    viewPositive = Utils.findRequiredView(source, R.id.button_positive, "field 'mPositive' and method 'onPositive'");
    target.mPositive = Utils.castView(viewPositive, R.id.button_positive, "field 'mPositive'", HPButton.class);
    viewPositive.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPositive();
      }
    });

    viewClose = Utils.findRequiredView(source, R.id.close_button, "field 'mCloseButton' and method 'onClose'");
    target.mCloseButton = Utils.castView(viewClose, R.id.close_button, "field 'mCloseButton'", ImageView.class);
    viewClose.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClose();
      }
    });

    // mLoadingContainer and mButtonsContainer are required, unlike the checkbox, custom container,
    // pager and page indicator lookups around them, which may leave null fields.
    target.mLoadingContainer = Utils.findRequiredViewAsType(source, R.id.loading_container, "field 'mLoadingContainer'", FrameLayout.class);
    target.mDontAskAgainCheckBoxContainer = Utils.findOptionalViewAsType(source, R.id.dont_ask_again_checkbox_container, "field 'mDontAskAgainCheckBoxContainer'", ConstraintLayout.class);
    target.mDontAskAgainCheckBox = Utils.findOptionalViewAsType(source, R.id.dont_ask_again_checkbox, "field 'mDontAskAgainCheckBox'", AppCompatCheckBox.class);
    target.mButtonsContainer = Utils.findRequiredViewAsType(source, R.id.buttons_container, "field 'mButtonsContainer'", LinearLayout.class);
    target.mCustomContainer = Utils.findOptionalViewAsType(source, R.id.custom_container, "field 'mCustomContainer'", FrameLayout.class);
    target.mViewPager = Utils.findOptionalViewAsType(source, R.id.pager, "field 'mViewPager'", RtlViewPager.class);
    target.mPageIndicator = Utils.findOptionalViewAsType(source, R.id.page_indicator, "field 'mPageIndicator'", PageIndicatorView.class);

    // Only a click handler is bound for the dialog container; no fragment field receives this
    // view.
    viewDialogContainer = Utils.findRequiredView(source, R.id.dialog_container, "method 'onForegroundClick'");
    viewDialogContainer.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onForegroundClick();
      }
    });

    // The checkbox text is optional in the layout
    viewDontAskAgainText = source.findViewById(R.id.dont_ask_again_checkbox_text);
    // findViewById returns null when the id is absent, so the listener is attached only if the
    // text view exists; unbind repeats the same check.
    if (viewDontAskAgainText != null) {
      viewDontAskAgainText.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClickDontAskAgainCheckboxText();
        }
      });
    }
  }

  @Override
  public void unbind() {
    CustomDialogFragment target = this.target;
    // A second call finds target already null and throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    this.target = null;
    target.mTitleContainer = null;
    target.mTitle = null;
    target.mMessage = null;
    target.mLink = null;
    target.mNegative = null;
    target.mNeutral = null;
    target.mPositive = null;
    target.mCloseButton = null;
    target.mLoadingContainer = null;
    target.mDontAskAgainCheckBoxContainer = null;
    target.mDontAskAgainCheckBox = null;
    target.mButtonsContainer = null;
    target.mCustomContainer = null;
    target.mViewPager = null;
    target.mPageIndicator = null;
    // Listeners are removed before the references are dropped, so the views no longer hold
    // listeners that reach the fragment.
    viewNegative.setOnClickListener(null);
    viewNegative = null;
    viewNeutral.setOnClickListener(null);
    viewNeutral = null;
    viewPositive.setOnClickListener(null);
    viewPositive = null;
    viewClose.setOnClickListener(null);
    viewClose = null;
    viewDialogContainer.setOnClickListener(null);
    viewDialogContainer = null;
    // Read into a local so the check and the clearing act on one value; when the layout had no
    // text view there is no listener to remove.
    View dontAskAgainText = this.viewDontAskAgainText;
    if (dontAskAgainText != null) {
      dontAskAgainText.setOnClickListener(null);
      this.viewDontAskAgainText = null;
    }
  }
}
