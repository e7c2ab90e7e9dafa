/*
 * Decides whether a one-time feature-introduction dialog may appear and builds it with shared
 * button, page and dismiss behaviour. Two in-memory maps track, for this process only, which modal
 * ids were already shown and which are on screen now. A comma-joined list is persisted under its
 * own key and names every id that has a stored "don't show again" flag, so resetDontShowAgain can
 * find and remove all of them. getDefaultBuilder runs the gating checks, marks the modal active
 * and shown, and wires the listeners; showCollage and showPhotobooth add content and show the
 * result, while hasModalActive lets the tooltip code hold tooltips back while a dialog is up.
 */
package com.hp.impulse.panorama.util;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.hp.impulse.panorama.ApplicationController;
import com.hp.impulse.panorama.R;
import com.hp.impulse.panorama.fragment.CustomDialogFragment;
import com.hp.impulse.panorama.presenter.manager.metrics.MetricsManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FeatureModalUtil {
    /**
     * Session-only record of modal ids already displayed; it is not persisted, so it starts empty
     * in each process and is cleared by resetDontShowAgain or per id by the reset methods.
     */
    private static Map<String, Boolean> mModalShown = new HashMap<>();
    /**
     * True from getDefaultBuilder until the dialog's dismiss listener runs; read by
     * hasModalActive.
     */
    private static Map<String, Boolean> mModalActive = new HashMap<>();
    private static final String FEATURE_MODAL_UTIL_STATE = "FEATURE_MODAL_UTIL_STATE";

    /**
     * Adds the id to the persisted list at most once. Example: with "A,B" stored, id "C" writes
     * "A,B,C", while id "A" writes nothing.
     */
    private static void addAndPersistDontShowAgain(String id, Context context) {
        String featureModalUtilStateString = StoreUtil.getValue(FEATURE_MODAL_UTIL_STATE, null, context);
        List<String> featureModalUtilState = new ArrayList<>();
        // With no stored list yet, the list starts empty.
        if (featureModalUtilStateString != null) {
            featureModalUtilState.addAll(Arrays.asList(featureModalUtilStateString.split(",")));
        }

        if (!featureModalUtilState.contains(id)) {
            featureModalUtilState.add(id);
            StoreUtil.savePair(FEATURE_MODAL_UTIL_STATE, TextUtils.join(",", featureModalUtilState), context);
        }
    }

    /**
     * A modal that never had its flag saved reads as false, so it may be shown.
     */
    private static boolean getDontShowAgain(String modalId, Context context) {
        return StoreUtil.getValue(modalId, false, context);
    }

    /**
     * Saving the flag also registers the id, which is what lets resetDontShowAgain remove it
     * later.
     */
    public static void setDontShowAgain(String modalId, boolean value, Context context) {
        StoreUtil.savePair(modalId, value, context);
        addAndPersistDontShowAgain(modalId, context);
    }

    /**
     * Clears every registered flag, the list itself and both session maps, so every modal can
     * appear again.
     */
    public static void resetDontShowAgain(Context context) {
        String featureModalUtilStateString = StoreUtil.getValue(FEATURE_MODAL_UTIL_STATE, null, context);
        // The fixed-size list from Arrays.asList is only read here, never added to.
        List<String> featureModalUtilState = featureModalUtilStateString != null ? Arrays.asList(featureModalUtilStateString.split(",")) : new ArrayList<>();

        for (String modalId : featureModalUtilState) {
            StoreUtil.remove(modalId, context);
        }
        StoreUtil.remove(FEATURE_MODAL_UTIL_STATE, context);
        mModalShown.clear();
        mModalActive.clear();
    }

    public static void setModalShown(String modalId, boolean shown) {
        mModalShown.put(modalId, shown);
    }

    private static boolean getModalShown(String modalId) {
        // A missing or null entry counts as not shown.
        return mModalShown.containsKey(modalId) && mModalShown.get(modalId) != null ? mModalShown.get(modalId) : false;
    }

    private static void setModalActive(String modalId, boolean active) {
        mModalActive.put(modalId, active);
        // Activating also marks the modal as shown, so it stays blocked for the rest of the
        // session even after it is dismissed.
        if (active) setModalShown(modalId, true);
    }

    public static boolean hasModalActive() {
        for (Map.Entry<String, Boolean> entry : mModalActive.entrySet()) {
            if (entry.getValue()) return true;
        }
        return false;
    }

    /**
     * Returns null when hints are turned off (the setting defaults to on), when the modal was
     * already shown this session, or when the user opted out; callers must check for null. On the
     * non-null path the state changes happen right away, before the dialog is displayed.
     */
    public static CustomDialogFragment.Builder getDefaultBuilder(final String modalId, final GoogleAnalyticsUtil.LabelName labelName) {
        final Context context = ApplicationController.getApplicationControlerContext();
        if (!StoreUtil.getValue("SHOW_APP_HINTS", true, context)) return null;
        if (getModalShown(modalId)) return null;
        if (getDontShowAgain(modalId, context)) return null;
        // Writing false on purpose registers the id in the persisted list, so a later reset clears
        // it.
        setDontShowAgain(modalId, false, context);
        setModalActive(modalId, true);

        // Tooltips are dismissed so they do not sit on top of the new dialog.
        FeatureTooltipUtil.dismissTooltips();

        final CustomDialogFragment.CustomDialogClickListener negativeListener = new CustomDialogFragment.CustomDialogClickListener() {
            @Override
            public void onClick(CustomDialogFragment dialogFragment) {
                // Persists the opt-out; the session flags are left to the dismiss listener.
                setDontShowAgain(modalId, true, context);

                if (labelName != null) {
                    MetricsManager.getInstance(context).sendEvent(GoogleAnalyticsUtil.CategoryName.FEATURE_CARD, GoogleAnalyticsUtil.ActionName.FEATURE_CARD_DONT_SHOW_AGAIN, labelName);
                }
            }
        };

        final CustomDialogFragment.CustomDialogClickListener positiveListener = new CustomDialogFragment.CustomDialogClickListener() {
            @Override
            public void onClick(final CustomDialogFragment dialogFragment) {
                // A dialog without a pager gets no paging and no OK metric.
                if (dialogFragment.mViewPager == null) return;

                int curr = dialogFragment.mViewPager.getCurrentItem();
                int next = curr + 1;

                // Example with 3 pages: on page 0, next is 1, which is at most 2, so the pager
                // advances; on page 2, next is 3, so the OK metric is sent instead.
                if (next <= dialogFragment.mPageIndicator.getCount() - 1) {
                    dialogFragment.cancelClick = true;
                    dialogFragment.mViewPager.setCurrentItem(next, true);
                } else {
                    if (labelName != null) {
                        MetricsManager.getInstance(context).sendEvent(GoogleAnalyticsUtil.CategoryName.FEATURE_CARD, GoogleAnalyticsUtil.ActionName.FEATURE_CARD_OK, labelName);
                    }
                }
            }
        };

        final CustomDialogFragment.CustomDialogCreateListener createListener = new CustomDialogFragment.CustomDialogCreateListener() {
            @Override
            public void onCreate(final CustomDialogFragment dialogFragment) {
                if (dialogFragment.mViewPager == null) return;

                // initial button label
                if (dialogFragment.mPageIndicator.getCount() > 1) {
                    // Multi-page dialogs start with Next in place of the builder's OK label.
                    dialogFragment.mPositive.setText(R.string.next);
                }

                dialogFragment.mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                    @Override
                    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                    }

                    @Override
                    public void onPageSelected(int position) {
                        // update positive button label depending on the page
                        if (position < dialogFragment.mPageIndicator.getCount() - 1) {
                            dialogFragment.mPositive.setText(R.string.next);
                        } else {
                            dialogFragment.mPositive.setText(R.string.dialog_ok);
                        }
                    }

                    @Override
                    public void onPageScrollStateChanged(int state) {

                    }
                });
            }
        };

        DialogInterface.OnDismissListener dismissListener = new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Only the active flag is cleared; shown stays true, so the modal will not
                // reappear until its reset method runs.
                setModalActive(modalId, false);
            }
        };

        return new CustomDialogFragment.Builder().setOnCreateListener(createListener).setOnDismissListener(dismissListener)
                .setNegativeButton(R.string.dont_show_again, negativeListener).setPositiveButton(R.string.dialog_ok, positiveListener)
                .setIsModal(true).setIsNotAllowedBackPress(true);
    }

    /**
     * Clears only the session flag; a persisted opt-out still blocks the modal.
     */
    public static void resetCollage() {
        final String modalId = "HANDLER_COLLAGE_MODAL";
        setModalShown(modalId, false);
    }

    public static void showCollage(FragmentManager fragmentManager) {
        final String modalId = "HANDLER_COLLAGE_MODAL";
        final GoogleAnalyticsUtil.LabelName labelName = GoogleAnalyticsUtil.LabelName.COLLAGE;

        // A null builder means a gating check failed and nothing is shown.
        CustomDialogFragment.Builder builder = getDefaultBuilder(modalId, labelName);
        if (builder != null) {
            builder.setCloseButton(false).setTitle(0, R.string.collage)
                    .setTitleImage(0, R.drawable.ic_collage).setMessage(0, R.string.feature_card_collage)
                    .setMessageImage(0, R.drawable.collage_example).build().show(fragmentManager);
        }
    }

    public static void resetPhotobooth() {
        final String modalId = "HANDLER_PHOTOBOOTH_MODAL";
        setModalShown(modalId, false);
    }

    public static void showPhotobooth(FragmentManager fragmentManager) {
        final String modalId = "HANDLER_PHOTOBOOTH_MODAL";
        final GoogleAnalyticsUtil.LabelName labelName = GoogleAnalyticsUtil.LabelName.PHOTOBOOTH;

        CustomDialogFragment.Builder builder = getDefaultBuilder(modalId, labelName);
        if (builder != null) {
            builder.setCloseButton(false).setTitle(0, R.string.photobooth)
                    .setMessage(0, R.string.feature_card_photobooth).setMessageImage(0, R.drawable.photobooth_example)
                    .build().show(fragmentManager);
        }
    }
}
