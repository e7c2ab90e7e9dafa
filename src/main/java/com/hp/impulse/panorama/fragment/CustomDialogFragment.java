/*
 * Builds and runs a full-screen dialog whose text, resource ids, flags and per-page bundles are
 * kept in the fragment's argument Bundle. Listeners, the message callback and a custom View are
 * copied straight onto fields by Builder.build. onCreateView picks one of four layouts from the
 * page count and the vertical flag, then fills either a pager of page fragments or the title,
 * message and link, followed by the buttons, close button, don't-ask-again checkbox and custom
 * content. A button click saves the checkbox state, runs its listener and dismisses unless the
 * listener set cancelClick or the spinner is showing. Both show paths skip showing when the stored
 * don't-ask-again value is true.
 */
package com.hp.impulse.panorama.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.StringRes;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Optional;
import butterknife.Unbinder;

import com.hp.impulse.panorama.ApplicationController;
import com.hp.impulse.panorama.R;
import com.hp.impulse.panorama.activity.CustomDialogActivity;
import com.hp.impulse.panorama.util.Log;
import com.hp.impulse.panorama.util.StoreUtil;
import com.hp.impulse.panorama.view.HPButton;
import com.hp.impulse.panorama.view.HPTextView;
import com.hp.impulse.panorama.view.RtlViewPager;
import com.rd.PageIndicatorView;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

public class CustomDialogFragment extends DialogFragment {

    /**
     * Used as the log tag for every message here and as the default fragment tag in
     * show(FragmentManager).
     */
    public static final String DIALOG_TAG = "CustomDialogFragment";

    private static final String ARG_NEGATIVE_TEXT = "negative_text";
    private static final String ARG_NEUTRAL_TEXT = "neutral_text";
    private static final String ARG_POSITIVE_TEXT = "positive_text";
    private static final String ARG_TITLE_TEXT = "title_text";
    private static final String ARG_MESSAGE_TEXT = "message_text";
    private static final String ARG_LINK_TEXT = "link_text";
    private static final String ARG_NEGATIVE_ID = "negative_id";
    private static final String ARG_NEUTRAL_ID = "neutral_id";
    private static final String ARG_POSITIVE_ID = "positive_id";
    private static final String ARG_TITLE_ID = "title_id";
    private static final String ARG_MESSAGE_ID = "message_id";
    private static final String ARG_LINK_ID = "link_id";
    private static final String ARG_USE_NEGATIVE = "use_negative";
    private static final String ARG_USE_NEUTRAL = "use_neutral";
    private static final String ARG_USE_POSITIVE = "use_positive";
    private static final String ARG_CENTER_TEXT = "center_text";
    private static final String ARG_SHOW_CLOSE = "show_close";
    private static final String ARG_IS_MODAL = "is_modal";
    private static final String ARG_DONT_ASK_AGAIN = "dont_ask_again";
    private static final String ARG_IS_NOT_ALLOWED_BACK_PRESS = "is_not_allowed_back_press";
    private static final String ARG_CANCEL_IS_NEGATIVE = "cancel_is_negative";
    private static final String ARG_IS_VERTICAL = "is_vertical";
    /**
     * Each page's settings live in a nested Bundle under this prefix plus the page index, e.g.
     * "page_0", "page_1"; ARG_PAGES holds how many indices have been reserved.
     */
    private static final String ARG_PAGE_PREFIX = "page_";
    private static final String ARG_PAGES = "page_count";
    private static final String ARG_CUSTOM_CONTENT_ID = "custom_content_id";
    private static final String ARG_TITLE_IMAGE = "title_image";
    private static final String ARG_MESSAGE_IMAGE = "message_image";

    /**
     * Filled by ButterKnife.bind in onCreateView from whichever of the four layouts was chosen
     * there.
     */
    @BindView(R.id.dialog_title) public HPTextView mTitle;
    @BindView(R.id.dialog_message) public HPTextView mMessage;
    @BindView(R.id.dialog_link) public HPTextView mLink;
    @BindView(R.id.title_container) LinearLayout mTitleContainer;
    @BindView(R.id.button_negative) public HPButton mNegative;
    @BindView(R.id.button_neutral) public HPButton mNeutral;
    @BindView(R.id.button_positive) public HPButton mPositive;
    @BindView(R.id.buttons_container) LinearLayout mButtonsContainer;
    @BindView(R.id.close_button) public ImageView mCloseButton;
    @BindView(R.id.dont_ask_again_checkbox) AppCompatCheckBox mDontAskAgainCheckBox;
    @BindView(R.id.dont_ask_again_checkbox_container) ConstraintLayout mDontAskAgainCheckBoxContainer;
    @BindView(R.id.loading_container) FrameLayout mLoadingContainer;
    @BindView(R.id.custom_container) FrameLayout mCustomContainer;
    @BindView(R.id.pager) public RtlViewPager mViewPager;
    @BindView(R.id.page_indicator) public PageIndicatorView mPageIndicator;

    /**
     * Holds the ButterKnife binding so onDestroyView can release the bound views.
     */
    private Unbinder mUnbinder;

    /**
     * Set only by Builder.build, not from the argument Bundle.
     */
    private CustomDialogMessage sSetMessage;
    private CustomDialogClickListener sOnNegative;
    private CustomDialogClickListener sOnNeutral;
    private CustomDialogClickListener sOnPositive;
    private DialogInterface.OnDismissListener sOnDismiss;
    private DialogInterface.OnShowListener sOnShow;
    private DialogInterface.OnCancelListener sOnCancel;
    private View sCustomContent;
    private CustomDialogCreateListener sOnCreate;

    /**
     * Static, so it is shared by every instance; show(Context) pushes the dialog here before
     * starting CustomDialogActivity.
     */
    public static Stack<CustomDialogFragment> dialogs = new Stack<>();

    /**
     * True only after show(Context), which makes onDismiss finish the host activity as well.
     */
    private boolean sMustCloseParentActivity = false;

    /**
     * Receives the dialog itself so the handler can call showSpinner or set cancelClick to keep it
     * open.
     */
    public interface CustomDialogClickListener {
        void onClick(CustomDialogFragment dialog);
    }

    /**
     * Lets the caller fill the message view directly; setText uses it only when neither message
     * text nor a message id was given.
     */
    public interface CustomDialogMessage {
        void setMessage(HPTextView message);
    }

    /**
     * Runs at the end of onCreateView, after all bound views are filled.
     */
    public interface CustomDialogCreateListener {
        void onCreate(CustomDialogFragment dialog);
    }

    /**
     * Fluent builder: plain values go into mArgs, while callbacks and the custom View stay in
     * fields until build copies them over.
     */
    public static class Builder {

        private Bundle mArgs;

        private CustomDialogMessage mSetMessage;
        private CustomDialogClickListener mOnNegative;
        private CustomDialogClickListener mOnNeutral;
        private CustomDialogClickListener mOnPositive;
        private DialogInterface.OnDismissListener mOnDismiss;
        private DialogInterface.OnShowListener mOnShow;
        private DialogInterface.OnCancelListener mOnCancel;
        private View mCustomContent;
        private CustomDialogCreateListener mOnCreate;

        public Builder() {
            mArgs = new Bundle();
        }

        /**
         * If both a title string and a title id are set, the string wins, because setText checks
         * the text key first.
         */
        public Builder setTitle(String title) {
            mArgs.putString(ARG_TITLE_TEXT, title);
            return this;
        }

        public Builder setTitle(@StringRes int resId) {
            mArgs.putInt(ARG_TITLE_ID, resId);
            return this;
        }

        /**
         * Only consulted when no message text or id was set; the string and id overloads take
         * precedence.
         */
        public Builder setMessage(CustomDialogMessage setMessage) {
            mSetMessage = setMessage;
            return this;
        }

        public Builder setMessage(String message) {
            mArgs.putString(ARG_MESSAGE_TEXT, message);
            return this;
        }

        public Builder setMessage(@StringRes int resId) {
            mArgs.putInt(ARG_MESSAGE_ID, resId);
            return this;
        }

        /**
         * Alignment is applied only in the non-paginated branch of onCreateView.
         */
        public Builder alignTextToCenter() {
            mArgs.putBoolean(ARG_CENTER_TEXT, true);
            return this;
        }

        public Builder alignTextToStart() {
            mArgs.putBoolean(ARG_CENTER_TEXT, false);
            return this;
        }

        /**
         * The negative listener also runs on cancel when setCancelIsNegative(true) was called.
         */
        public Builder setNegativeButton(String text, CustomDialogClickListener listener) {
            mArgs.putBoolean(ARG_USE_NEGATIVE, true);
            mArgs.putString(ARG_NEGATIVE_TEXT, text);
            mOnNegative = listener;
            return this;
        }

        public Builder setNegativeButton(@StringRes int resId, CustomDialogClickListener listener) {
            mArgs.putBoolean(ARG_USE_NEGATIVE, true);
            mArgs.putInt(ARG_NEGATIVE_ID, resId);
            mOnNegative = listener;
            return this;
        }

        public Builder setNeutralButton(String text, CustomDialogClickListener listener) {
            mArgs.putBoolean(ARG_USE_NEUTRAL, true);
            mArgs.putString(ARG_NEUTRAL_TEXT, text);
            mOnNeutral = listener;
            return this;
        }

        public Builder setNeutralButton(@StringRes int resId, CustomDialogClickListener listener) {
            mArgs.putBoolean(ARG_USE_NEUTRAL, true);
            mArgs.putInt(ARG_NEUTRAL_ID, resId);
            mOnNeutral = listener;
            return this;
        }

        public Builder setPositiveButton(String text, CustomDialogClickListener listener) {
            mArgs.putBoolean(ARG_USE_POSITIVE, true);
            mArgs.putString(ARG_POSITIVE_TEXT, text);
            mOnPositive = listener;
            return this;
        }

        public Builder setPositiveButton(@StringRes int resId, CustomDialogClickListener listener) {
            mArgs.putBoolean(ARG_USE_POSITIVE, true);
            mArgs.putInt(ARG_POSITIVE_ID, resId);
            mOnPositive = listener;
            return this;
        }

        public Builder setIsModal(boolean isModal) {
            mArgs.putBoolean(ARG_IS_MODAL, isModal);
            return this;
        }

        /**
         * The key names a stored boolean; when it is already true both show methods return without
         * showing, and when set the checkbox row is shown.
         */
        public Builder setDontAskAgain(String dontAskAgainKey) {
            mArgs.putString(ARG_DONT_ASK_AGAIN, dontAskAgainKey);
            return this;
        }

        /**
         * When true, onCreateDialog builds a Dialog whose back press does nothing.
         */
        public Builder setIsNotAllowedBackPress(boolean isNotAllowedBackPress) {
            mArgs.putBoolean(ARG_IS_NOT_ALLOWED_BACK_PRESS, isNotAllowedBackPress);
            return this;
        }

        /**
         * Reserves index page and returns its Bundle, creating it on first use. Example: on a
         * fresh builder, getPage(2) raises page_count from 0 to 3 and creates "page_2" only;
         * "page_0" and "page_1" stay absent until set.
         */
        private Bundle getPage(int page) {
            Bundle args = null;
            if(mArgs.getInt(ARG_PAGES, 0) <= page) {
                mArgs.putInt(ARG_PAGES, page+1);
            }
            String argPage = ARG_PAGE_PREFIX+page;
            if(!mArgs.containsKey(argPage)) {
                args = new Bundle();
                mArgs.putBundle(argPage, args);
            } else {
                args = mArgs.getBundle(argPage);
            }
            return args;
        }

        /**
         * Each per-page setter stores into that page's own Bundle, so the same keys as the
         * single-page dialog can be reused without clashing.
         */
        public Builder setTitleImage(int page, @DrawableRes int resId) {
            Bundle args = getPage(page);
            args.putInt(ARG_TITLE_IMAGE, resId);
            return this;
        }
        public Builder setTitle(int page, String title) {
            Bundle args = getPage(page);
            args.putString(ARG_TITLE_TEXT, title);
            return this;
        }

        public Builder setTitle(int page, @StringRes int resId) {
            Bundle args = getPage(page);
            args.putInt(ARG_TITLE_ID, resId);
            return this;
        }

        public Builder setMessageImage(int page, @DrawableRes int resId) {
            Bundle args = getPage(page);
            args.putInt(ARG_MESSAGE_IMAGE, resId);
            return this;
        }

        public Builder setMessage(int page, String message) {
            Bundle args = getPage(page);
            args.putString(ARG_MESSAGE_TEXT, message);
            return this;
        }

        public Builder setMessage(int page, @StringRes int resId) {
            Bundle args = getPage(page);
            args.putInt(ARG_MESSAGE_ID, resId);
            return this;
        }

        public Builder setOnCreateListener(CustomDialogCreateListener onCreate) {
            mOnCreate = onCreate;
            return this;
        }

        /**
         * Arguments carry the Bundle-backed settings; the callbacks and custom View are assigned
         * to the new fragment's fields.
         */
        public CustomDialogFragment build() {
            CustomDialogFragment dialogFragment = new CustomDialogFragment();
            dialogFragment.setArguments(mArgs);
            dialogFragment.sSetMessage = mSetMessage;
            dialogFragment.sOnNegative = mOnNegative;
            dialogFragment.sOnNeutral = mOnNeutral;
            dialogFragment.sOnPositive = mOnPositive;
            dialogFragment.sOnDismiss = mOnDismiss;
            dialogFragment.sOnShow = mOnShow;
            dialogFragment.sOnCancel = mOnCancel;
            dialogFragment.sCustomContent = mCustomContent;
            dialogFragment.sOnCreate = mOnCreate;
            return dialogFragment;
        }

        /**
         * Drives the close button's visibility; onClose cancels the dialog.
         */
        public Builder setCloseButton(boolean visible) {
            mArgs.putBoolean(ARG_SHOW_CLOSE, visible);
            return this;
        }

        /**
         * Makes onCancel call the negative listener before any cancel listener.
         */
        public Builder setCancelIsNegative(boolean isNegative) {
            mArgs.putBoolean(ARG_CANCEL_IS_NEGATIVE, isNegative);
            return this;
        }

        public Builder setOnDismissListener(DialogInterface.OnDismissListener onDismiss) {
            mOnDismiss = onDismiss;
            return this;
        }
        public Builder setOnShowListener(DialogInterface.OnShowListener onShow) {
            mOnShow = onShow;
            return this;
        }

        /**
         * The bottom, middle and top button setters simply delegate to negative, neutral and
         * positive respectively.
         */
        public Builder setBottomButton(String text, CustomDialogClickListener listener) {
            return setNegativeButton(text, listener);
        }

        public Builder setBottomButton(@StringRes int resId, CustomDialogClickListener listener) {
            return setNegativeButton(resId, listener);
        }

        public Builder setMiddleButton(String text, CustomDialogClickListener listener) {
            return setNeutralButton(text, listener);
        }

        public Builder setMiddleButton(@StringRes int resId, CustomDialogClickListener listener) {
            return setNeutralButton(resId, listener);
        }

        public Builder setTopButton(String text, CustomDialogClickListener listener) {
            return setPositiveButton(text, listener);
        }

        public Builder setTopButton(@StringRes int resId, CustomDialogClickListener listener) {
            return setPositiveButton(resId, listener);
        }

        /**
         * Link text follows the same string-over-id rule as the title and message.
         */
        public Builder setLink(String text) {
            mArgs.putString(ARG_LINK_TEXT, text);
            return this;
        }

        public Builder setLink(@StringRes int resId) {
            mArgs.putInt(ARG_LINK_ID, resId);
            return this;
        }

        public Builder setOnCancelListener(DialogInterface.OnCancelListener onCancel) {
            mOnCancel = onCancel;
            return this;
        }

        /**
         * Selects the vertical layouts and skips setting the button container's weight sum.
         */
        public Builder setIsVertical(boolean isVertical) {
            mArgs.putBoolean(ARG_IS_VERTICAL, isVertical);
            return this;
        }

        /**
         * A View passed here is used in preference to a layout id from setCustomContent(int).
         */
        public Builder setCustomContent(View customContent) {
            mCustomContent = customContent;
            return this;
        }

        public Builder setCustomContent(int customContentId) {
            mArgs.putInt(ARG_CUSTOM_CONTENT_ID, customContentId);
            return this;
        }
    }

    /**
     * A click listener can set this to true to keep the dialog open; each button handler resets it
     * before and after the listener runs.
     */
    public boolean cancelClick = false;

    @Override
    public View onCreateView( LayoutInflater inflater, ViewGroup container,
                              Bundle savedInstanceState) {
        // Layout choice, e.g. pages 0 and not vertical gives fragment_dialog_custom; pages 2 and
        // vertical gives fragment_dialog_paginated_vertical.
        boolean isVertical = getBoolean(ARG_IS_VERTICAL);
        int pages = getInt(ARG_PAGES, 0);
        int layoutId;
        if (pages == 0) {
            if (!isVertical) {
                layoutId = R.layout.fragment_dialog_custom;
            } else {
                layoutId = R.layout.fragment_dialog_custom_vertical;
            }
        } else {
            if (!isVertical) {
                layoutId = R.layout.fragment_dialog_paginated;
            } else {
                layoutId = R.layout.fragment_dialog_paginated_vertical;
            }
        }
        View view = inflater.inflate (layoutId, container, false );
        mUnbinder = ButterKnife.bind(this, view);

        // With no arguments nothing below is configured, but the create listener still runs.
        Bundle extras = getArguments();
        if (extras != null) {
            if (pages > 0) {
                CustomDialogPageAdapter adapter;
                final List<CustomDialogPageItem> items = new ArrayList<>();
                // Pages with no Bundle are skipped, so items may hold fewer entries than pages.
                for(int i=0; i < pages; i++) {
                    String page = ARG_PAGE_PREFIX+i;
                    if(extras.containsKey(page)) {
                        Bundle pageArgs = extras.getBundle(page);
                        if(pageArgs != null) {
                            CustomDialogPageItem item = new CustomDialogPageItem(pageArgs, pages);
                            items.add(item);
                        }
                    }
                }
                adapter = new CustomDialogPageAdapter(getChildFragmentManager(), items);

                if (null != mViewPager) {
                    mViewPager.setAdapter(adapter);
                    // A limit equal to the page count keeps every page fragment alive while
                    // swiping.
                    mViewPager.setOffscreenPageLimit(pages);
                    mViewPager.setCurrentItem(0);

                    // Only onPageSelected does work: it moves the indicator to the selected page.
                    ViewPager.OnPageChangeListener listener = new ViewPager.OnPageChangeListener() {
                        @Override
                        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                        }

                        @Override
                        public void onPageSelected(int position) {
                            mPageIndicator.setSelection(position);
                        }

                        @Override
                        public void onPageScrollStateChanged(int state) {

                        }
                    };
                    mViewPager.addOnPageChangeListener(listener);

                    mPageIndicator.setCount(pages);
                }
            } else {
                // The title container takes the title's visibility, so it disappears when no title
                // was set.
                setText(extras, ARG_TITLE_ID, ARG_TITLE_TEXT, mTitle);
                if (null != mTitleContainer) {
                    mTitleContainer.setVisibility(mTitle.getVisibility());
                }
                setText(extras, ARG_MESSAGE_ID, ARG_MESSAGE_TEXT, mMessage);
                setText(extras, ARG_LINK_ID, ARG_LINK_TEXT, mLink);

                // Defaults to start alignment when ARG_CENTER_TEXT is absent, since getBoolean
                // returns false.
                int params = extras.getBoolean(ARG_CENTER_TEXT) ?
                        View.TEXT_ALIGNMENT_CENTER :
                        View.TEXT_ALIGNMENT_TEXT_START;
                mTitle.setTextAlignment(params);
                mMessage.setTextAlignment(params);
            }
            // Counts shown buttons to size the row and to hide the container when none are used.
            int visibleButtonCount = 0;
            if (extras.getBoolean(ARG_USE_NEGATIVE)) {
                mNegative.setVisibility(View.VISIBLE);
                setText(extras, ARG_NEGATIVE_ID, ARG_NEGATIVE_TEXT, mNegative);
                visibleButtonCount += 1;
            } else {
                mNegative.setVisibility(View.GONE);
            }
            if (extras.getBoolean(ARG_USE_NEUTRAL)) {
                mNeutral.setVisibility(View.VISIBLE);
                setText(extras, ARG_NEUTRAL_ID, ARG_NEUTRAL_TEXT, mNeutral);
                visibleButtonCount += 1;
            } else {
                mNeutral.setVisibility(View.GONE);
            }
            if (extras.getBoolean(ARG_USE_POSITIVE)) {
                mPositive.setVisibility(View.VISIBLE);
                setText(extras, ARG_POSITIVE_ID, ARG_POSITIVE_TEXT, mPositive);
                visibleButtonCount += 1;
            } else {
                mPositive.setVisibility(View.GONE);
            }

            if (!isVertical) {
                // One or two buttons give a weight sum of 2.0, three give 3.0.
                float weight = visibleButtonCount > 2 ? 3.0f : 2.0f;
                mButtonsContainer.setWeightSum(weight);
            }

            mButtonsContainer.setVisibility(visibleButtonCount > 0 ? View.VISIBLE : View.GONE);

            mCloseButton.setVisibility(extras.getBoolean(ARG_SHOW_CLOSE) ? View.VISIBLE : View.GONE);

            // The key is read only when the checkbox row exists; otherwise mDontAskAgainKey stays
            // null and saveDontAskAgain does nothing.
            if (null != mDontAskAgainCheckBoxContainer) {
                mDontAskAgainKey = extras.getString(ARG_DONT_ASK_AGAIN);
                mDontAskAgainCheckBoxContainer.setVisibility(mDontAskAgainKey != null ? View.VISIBLE : View.GONE);
            }

            // A View from the builder wins; a layout id is inflated only when no View was
            // supplied.
            if (null != mCustomContainer) {
                View customView = sCustomContent;
                if(customView == null && extras.containsKey(ARG_CUSTOM_CONTENT_ID)) {
                    customView = inflater.inflate (
                            extras.getInt(ARG_CUSTOM_CONTENT_ID),
                            container,
                            false );
                }

                if(customView != null) {
                    mCustomContainer.addView(customView,
                            new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                }
            }

            // The spinner starts hidden; while it is visible, button clicks do not dismiss.
            mLoadingContainer.setVisibility(View.GONE);
        }
        // Runs last so the listener sees the fully configured views.
        if(sOnCreate != null) {
            sOnCreate.onCreate(this);
        }
        return view;
    }

    /**
     * Keeps the dialog open after a button listener returns, since the handlers only dismiss when
     * this container is not visible.
     */
    public void showSpinner() {
        mLoadingContainer.setVisibility(View.VISIBLE);
    }

    public void hideSpinner() {
        mLoadingContainer.setVisibility(View.GONE);
    }

    private String mDontAskAgainKey;
    /**
     * Writes the checkbox state under the configured key via StoreUtil so dontAskAgain can read it
     * on a later show.
     */
    protected void saveDontAskAgain() {
        if(mDontAskAgainKey != null) {
            boolean dontAskAgain = mDontAskAgainCheckBox.isChecked();
            Log.d(DIALOG_TAG, "dontAskAgain("+mDontAskAgainKey+")="+dontAskAgain);
            StoreUtil.savePair(mDontAskAgainKey, dontAskAgain, ApplicationController.getApplicationControlerContext());
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Back press either does nothing or cancels, which routes through onCancel and its
        // listeners.
        Dialog dialog = null;
        if(getBoolean(ARG_IS_NOT_ALLOWED_BACK_PRESS)) {
            dialog= new Dialog(getActivity(),getTheme()){
                @Override
                public void onBackPressed() {
                }
            };
        } else {
            dialog= new Dialog(getActivity(), getTheme()) {
                @Override
                public void onBackPressed() {
                    cancel();
                }
            };
        }
        // Full-size transparent window, so the layout supplies its own background and margins.
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        // Modal dialogs ignore outside touches and, through setCancelable(false), are not
        // cancelled by the framework.
        if(getBoolean(ARG_IS_MODAL)) {
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
        }
        // Show listener is attached to the Dialog itself, so it fires when the window appears.
        if(sOnShow != null) {
            dialog.setOnShowListener(sOnShow);
        }
        return dialog;
    }

    /**
     * Window attributes are set here, after the Dialog exists, to apply the fade style.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getDialog().getWindow().getAttributes().windowAnimations = R.style.DialogFragmentFade;
    }

    /**
     * Unbinds after the view is torn down so the bound fields no longer point at the old views.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mUnbinder.unbind();
    }

    /**
     * Order is negative listener (if cancel-is-negative), then cancel listener, then the
     * framework, which dismisses the dialog.
     */
    @Override
    public void onCancel(DialogInterface dialog) {
        Log.d(DIALOG_TAG, "onCancel");
        if(getBoolean(ARG_CANCEL_IS_NEGATIVE) && sOnNegative != null) {
            sOnNegative.onClick(this);
        }
        if(sOnCancel !=null) {
            sOnCancel.onCancel(dialog);
        }
        super.onCancel(dialog);
    }

    /**
     * Each button handler follows the same steps: save the checkbox, reset cancelClick, run its
     * listener, then dismiss unless the listener set cancelClick or showed the spinner.
     */
    @OnClick(R.id.button_negative)
    public void onNegative() {
        Log.d(DIALOG_TAG, "onNegative");
        saveDontAskAgain();
        cancelClick = false;
        if (null != sOnNegative) sOnNegative.onClick(this);
        if(cancelClick) {
            cancelClick = false;
        } else if(mLoadingContainer.getVisibility() != View.VISIBLE) {
            dismiss();
        }
    }

    @OnClick(R.id.button_neutral)
    public void onNeutral() {
        Log.d(DIALOG_TAG, "onNeutral");
        saveDontAskAgain();
        cancelClick = false;
        if (null != sOnNeutral) sOnNeutral.onClick(this);
        if(cancelClick) {
            cancelClick = false;
        } else if(mLoadingContainer.getVisibility() != View.VISIBLE) {
            dismiss();
        }
    }

    @OnClick(R.id.button_positive)
    public void onPositive() {
        Log.d(DIALOG_TAG, "onPositive");
        saveDontAskAgain();
        cancelClick = false;
        if (null != sOnPositive) sOnPositive.onClick(this);
        if(cancelClick) {
            cancelClick = false;
        } else if(mLoadingContainer.getVisibility() != View.VISIBLE) {
            dismiss();
        }
    }

    /**
     * An empty handler still marks the custom container as clickable, so taps on it are consumed
     * there.
     */
    @OnClick(R.id.custom_container)
    public void onForegroundClick() {}

    /**
     * Cancel rather than dismiss, so the cancel-is-negative and cancel listener rules in onCancel
     * apply.
     */
    @OnClick(R.id.close_button)
    public void onClose() {
        Log.d(DIALOG_TAG, "onClose");
        getDialog().cancel();
    }

    /**
     * Optional because the checkbox label may not exist in every layout; tapping it toggles the
     * box.
     */
    @Optional
    @OnClick(R.id.dont_ask_again_checkbox_text)
    public void onClickDontAskAgainCheckboxText() {
        mDontAskAgainCheckBox.setChecked(!mDontAskAgainCheckBox.isChecked());
    }

    /**
     * Activity path: skipped when don't-ask-again is stored true; otherwise pushes this dialog and
     * starts CustomDialogActivity, which is finished again on dismiss.
     */
    public void show(Context context) {
        if(dontAskAgain()) {
            Log.d(DIALOG_TAG, "aborted activity");
        } else {
            Log.d(DIALOG_TAG, "show activity");
            dialogs.push(this);
            sMustCloseParentActivity = true;
            Intent intent = new Intent(context, CustomDialogActivity.class);
            context.startActivity(intent);
        }
    }

    /**
     * The dismiss listener runs on every dismissal, including ones following a cancel, before the
     * host activity is finished for the activity path.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        Log.d(DIALOG_TAG, "onDismiss");
        super.onDismiss(dialog);
        if (null != sOnDismiss) {
            sOnDismiss.onDismiss(dialog);
        }
        if(sMustCloseParentActivity) {
            Activity activity = getActivity();
            if(activity != null) {
                activity.finish();
            }
        }
    }

    /**
     * Uses DIALOG_TAG as the fragment tag.
     */
    public void show(FragmentManager manager) {
        show(manager, DIALOG_TAG);
    }

    /**
     * Adds the fragment with a plain transaction; an IllegalStateException from beginTransaction,
     * add or commit is logged and the dialog is not shown.
     */
    @Override
    public void show(FragmentManager manager, String tag) {
        if(dontAskAgain()) {
            Log.d(DIALOG_TAG, "aborted fragment");
        } else {
            Log.d(DIALOG_TAG, "show fragment");
            try {
                FragmentTransaction ft = manager.beginTransaction();
                ft.add(this, tag);
                ft.commit();
            } catch (IllegalStateException e) {
                Log.d(DIALOG_TAG, "Exception", e);
            }
        }
    }

    /**
     * Reads the stored flag only when a key was configured; with no key the dialog always shows.
     */
    private boolean dontAskAgain() {
        boolean dontAskAgain = false;
        String dontAskAgainKey = getString(ARG_DONT_ASK_AGAIN);
        if(dontAskAgainKey != null) {
            dontAskAgain = StoreUtil.getValue(dontAskAgainKey, false, ApplicationController.getApplicationControlerContext());
        }
        return dontAskAgain;
    }

    /**
     * Precedence is text, then resource id, then, for the message only, the callback; with none of
     * these the view is hidden.
     */
    private void setText(Bundle extras, String resIdKey, String resTxtKey, TextView component) {
        if (null != component) {
            if (extras.containsKey(resTxtKey)) {
                component.setText(extras.getString(resTxtKey));
                component.setVisibility(View.VISIBLE);
            } else if (extras.containsKey(resIdKey)) {
                component.setText(extras.getInt(resIdKey));
                component.setVisibility(View.VISIBLE);
            } else {
                // The callback always receives mMessage, which is the component here because this
                // branch only runs for the message keys.
                if(ARG_MESSAGE_ID.equals(resIdKey) && sSetMessage != null) {
                    sSetMessage.setMessage(mMessage);
                    component.setVisibility(View.VISIBLE);
                } else {
                    component.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * The three argument readers return null, false or the default when no arguments are set.
     */
    private String getString(String key) {
        Bundle args = getArguments();
        return args != null ? args.getString(key) : null;
    }

    private boolean getBoolean(String key) {
        Bundle args = getArguments();
        return args != null ? args.getBoolean(key) : false;
    }

    private int getInt(String key, int defaultValue) {
        Bundle args = getArguments();
        // containsKey makes a missing page count return 0 rather than relying on Bundle's own
        // default.
        return args != null && args.containsKey(key) ? args.getInt(key, defaultValue) : defaultValue;
    }

    /**
     * False before the Dialog is created or after it is cleared.
     */
    public boolean isShowing() {
        if(getDialog() != null) {
            return getDialog().isShowing();
        }
        return false;
    }

    /**
     * Pairs one page's Bundle with the total page count for CustomDialogPageFragment.newInstance.
     */
    class CustomDialogPageItem {
        Bundle mBundle;
        int mPages;

        public CustomDialogPageItem(Bundle bundle, int pages) {
            mBundle = bundle;
            mPages = pages;
        }

        public CustomDialogPageFragment getPageFragment() {
            return CustomDialogPageFragment.newInstance(mBundle, mPages);
        }
    }

    /**
     * Each getItem call builds a new page fragment from the stored Bundle; getCount is the number
     * of pages that actually had a Bundle.
     */
    class CustomDialogPageAdapter extends FragmentStatePagerAdapter {
        List<CustomDialogPageItem> mItems;

        CustomDialogPageAdapter(FragmentManager fm, List<CustomDialogPageItem> items) {
            super(fm);
            mItems = items;
        }

        @Override
        public Fragment getItem(int position) {
            return mItems.get(position).getPageFragment();
        }

        @Override
        public int getCount() {
            return mItems.size();
        }
    }
}
