/*
 * Binds the preview screen: it looks up each view the activity uses inside a root view, assigns it
 * to the activity's fields, and attaches debouncing click listeners to seven of them that call the
 * activity's handlers. Lookups run in one pass, and a missing id or a view of the wrong class
 * stops binding with an exception. The seven clickable views are also held here, so unbind can
 * detach their listeners after it has nulled every activity field. unbind clears target first, so
 * calling it twice throws.
 */
package com.hp.impulse.panorama.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.hp.impulse.panorama.R;
import com.hp.impulse.panorama.view.FixedAspectPager;
import com.hp.impulse.panorama.view.HPViewPager;
import com.hp.impulse.panorama.view.OptionBarSwipeableView;
import com.hp.impulse.panorama.view.OptionsBarView;

/**
 * A non-null target means the bindings are live; unbind sets it to null and nothing here sets it
 * again.
 */
public class PreviewActivity_ViewBinding implements Unbinder {
    private PreviewActivity target;

    /**
     * One field per clickable view, held only for unbinding; all seven are set in the constructor
     * and all seven are cleared in unbind.
     */
    private View previewbackButton;

    private View previewNextButton;

    private View printButton;

    private View shareButton;

    private View backButton;

    private View framePickerOverlayView;

    private View cantFitPhotoIDMessageControllerView;

    /**
     * Uses the window decor view as the root, so the activity's content view must already be set
     * before this runs.
     */
    public PreviewActivity_ViewBinding(PreviewActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    /**
     * Two handlers, clickNextOpenEditor and clickPhotoIDErrorMessageClose, receive the clicked
     * view; the other five take no argument.
     */
    public PreviewActivity_ViewBinding(final PreviewActivity target, View source) {
        this.target = target;

        View view;
        // The four containers only have to be some ViewGroup, so any layout class passes the type
        // check.
        target.fragmentContainer = Utils.findRequiredViewAsType(source, R.id.preview_container, "field 'fragmentContainer'", ViewGroup.class);
        target.topButtonsContainer = Utils.findRequiredViewAsType(source, R.id.top_buttons, "field 'topButtonsContainer'", ViewGroup.class);
        target.bottomButtonsContainer = Utils.findRequiredViewAsType(source, R.id.bottom_buttons, "field 'bottomButtonsContainer'", ViewGroup.class);
        target.imageContainer = Utils.findRequiredViewAsType(source, R.id.image_preview_container, "field 'imageContainer'", ViewGroup.class);
        target.numberOfPhotos = Utils.findRequiredViewAsType(source, R.id.number_of_photos, "field 'numberOfPhotos'", TextView.class);
        // viewPager must be a FixedAspectPager; the type check inside findRequiredViewAsType fails
        // for any other class under this id.
        target.viewPager = Utils.findRequiredViewAsType(source, R.id.pager, "field 'viewPager'", FixedAspectPager.class);
        target.border_fl = Utils.findRequiredViewAsType(source, R.id.border_fl, "field 'border_fl'", FrameLayout.class);
        target.border_other_printer = Utils.findRequiredViewAsType(source, R.id.border_other_printer, "field 'border_other_printer'", FrameLayout.class);
        target.layoutBottomContainer = Utils.findRequiredViewAsType(source, R.id.layout_bottom_container, "field 'layoutBottomContainer'", LinearLayout.class);
        // The activity field and this binder's tracking field share the name previewbackButton;
        // both refer to the same view.
        view = Utils.findRequiredView(source, R.id.preview_back_button, "field 'previewbackButton' and method 'clickBackPreview'");
        target.previewbackButton = Utils.castView(view, R.id.preview_back_button, "field 'previewbackButton'", ImageView.class);
        previewbackButton = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickBackPreview();
            }
        });
        target.previewPaperLength = Utils.findRequiredViewAsType(source, R.id.preview_paper_length, "field 'previewPaperLength'", TextView.class);
        // The activity field is mBtpreviewNext, but the view is tracked here as previewNextButton,
        // the name unbind uses to remove its listener.
        view = Utils.findRequiredView(source, R.id.preview_next, "field 'mBtpreviewNext' and method 'clickNextOpenEditor'");
        target.mBtpreviewNext = Utils.castView(view, R.id.preview_next, "field 'mBtpreviewNext'", TextView.class);
        previewNextButton = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                // Passes the clicked view through to the handler.
                target.clickNextOpenEditor(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.preview_img_print, "field 'printButton' and method 'clickPrint'");
        target.printButton = Utils.castView(view, R.id.preview_img_print, "field 'printButton'", ImageView.class);
        printButton = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickPrint();
            }
        });
        // No cast: the activity's shareButton is a plain View, so the class of the view under this
        // id is not checked.
        view = Utils.findRequiredView(source, R.id.preview_img_share, "field 'shareButton' and method 'clickShare'");
        target.shareButton = view;
        shareButton = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickShare();
            }
        });
        target.loadingImageSpinner = Utils.findRequiredViewAsType(source, R.id.loadingImageSpinner, "field 'loadingImageSpinner'", ProgressBar.class);
        target.blurredImage = Utils.findRequiredViewAsType(source, R.id.blurredImageView, "field 'blurredImage'", ImageView.class);
        // The field progressBar is bound to the view with id progressBarSendingToPrinter, so the
        // field name and the id differ.
        target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBarSendingToPrinter, "field 'progressBar'", ProgressBar.class);
        target.progressBarConnectingToPrinter = Utils.findRequiredViewAsType(source, R.id.progressBarConnectingToPrinter, "field 'progressBarConnectingToPrinter'", ProgressBar.class);
        target.textViewPrinting = Utils.findRequiredViewAsType(source, R.id.textViewPrinting, "field 'textViewPrinting'", TextView.class);
        target.textViewPrintingQueueAdd = Utils.findRequiredViewAsType(source, R.id.textViewPrintingQueueAdd, "field 'textViewPrintingQueueAdd'", TextView.class);
        target.previewOptionsView = Utils.findRequiredViewAsType(source, R.id.preview_options_swipeable, "field 'previewOptionsView'", OptionBarSwipeableView.class);
        target.previewOptionsViewPager = Utils.findRequiredViewAsType(source, R.id.preview_options_source_pager, "field 'previewOptionsViewPager'", HPViewPager.class);
        target.previewFooterContainer = Utils.findRequiredViewAsType(source, R.id.preview_footer_container, "field 'previewFooterContainer'", LinearLayout.class);
        target.optionsBar = Utils.findRequiredViewAsType(source, R.id.options_bar, "field 'optionsBar'", OptionsBarView.class);
        // Like shareButton, backButton is bound as plain View with no type check.
        view = Utils.findRequiredView(source, R.id.preview_img_back, "field 'backButton' and method 'clickClosePreview'");
        target.backButton = view;
        backButton = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickClosePreview();
            }
        });
        target.framePickerContainer = Utils.findRequiredViewAsType(source, R.id.frame_picker_container, "field 'framePickerContainer'", RelativeLayout.class);
        // The overlay has its own click handler while framePickerContainer has none; the activity
        // field is framePickerOverlay and the tracking field here is framePickerOverlayView.
        view = Utils.findRequiredView(source, R.id.frame_picker_overlay, "field 'framePickerOverlay' and method 'clickFramePickerOverlay'");
        target.framePickerOverlay = Utils.castView(view, R.id.frame_picker_overlay, "field 'framePickerOverlay'", RelativeLayout.class);
        framePickerOverlayView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickFramePickerOverlay();
            }
        });
        target.gsfSnackBarContainer = Utils.findRequiredViewAsType(source, R.id.gsf_snackbar_container, "field 'gsfSnackBarContainer'", RelativeLayout.class);
        target.previewSnackbarContainer = Utils.findRequiredViewAsType(source, R.id.preview_snackbar_container, "field 'previewSnackbarContainer'", FrameLayout.class);
        target.cantFitPhotoIDMessage = Utils.findRequiredViewAsType(source, R.id.cant_fit_photo_id_message, "field 'cantFitPhotoIDMessage'", TextView.class);
        // The controller is bound as plain View, and its handler receives the clicked view.
        view = Utils.findRequiredView(source, R.id.cant_fit_photo_id_message_controller, "field 'cantFitPhotoIDMessageController' and method 'clickPhotoIDErrorMessageClose'");
        target.cantFitPhotoIDMessageController = view;
        cantFitPhotoIDMessageControllerView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                // Passes the clicked view through to the handler.
                target.clickPhotoIDErrorMessageClose(v);
            }
        });
        target.flipperPhotoIDMessageController = Utils.findRequiredViewAsType(source, R.id.flipper_photo_id_message, "field 'flipperPhotoIDMessageController'", ViewFlipper.class);
        // These six are bound as plain View with no type check, so their class in the layout can
        // change without breaking binding.
        target.progressBarCollage = Utils.findRequiredView(source, R.id.collage_loading_layout, "field 'progressBarCollage'");
        target.preview_options_layout = Utils.findRequiredView(source, R.id.preview_options_layout, "field 'preview_options_layout'");
        target.llLandPort = Utils.findRequiredView(source, R.id.ll_land_port, "field 'llLandPort'");
        target.llFitFill = Utils.findRequiredView(source, R.id.ll_fit_fill, "field 'llFitFill'");
        target.lllandport2 = Utils.findRequiredView(source, R.id.ll_land_port2, "field 'lllandport2'");
        target.llFitfillAndRotation = Utils.findRequiredView(source, R.id.ll_fitfill_rotation, "field 'llFitfillAndRotation'");
        // From here on, views are typed again, so each id must hold a LinearLayout or
        // RelativeLayout as named.
        target.llPager = Utils.findRequiredViewAsType(source, R.id.ll_pager, "field 'llPager'", LinearLayout.class);
        target.dottedLandView = Utils.findRequiredViewAsType(source, R.id.dotted_land_view, "field 'dottedLandView'", LinearLayout.class);
        target.dottedPortView = Utils.findRequiredViewAsType(source, R.id.dotted_port_view, "field 'dottedPortView'", LinearLayout.class);
        target.rl2 = Utils.findRequiredViewAsType(source, R.id.rl_2, "field 'rl2'", RelativeLayout.class);
        target.disableClickView = Utils.findRequiredViewAsType(source, R.id.disableClickView, "field 'disableClickView'", RelativeLayout.class);
    }

    @Override
    public void unbind() {
        // A local copy lets the method null this.target before clearing the activity's fields
        // through the local.
        PreviewActivity target = this.target;
        // Guards against a second unbind, which would otherwise reach the already-null tracked
        // views below and fail on setOnClickListener.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulls every activity field set in the constructor, in the same order, so the activity
        // holds no view references after unbind.
        target.fragmentContainer = null;
        target.topButtonsContainer = null;
        target.bottomButtonsContainer = null;
        target.imageContainer = null;
        target.numberOfPhotos = null;
        target.viewPager = null;
        target.border_fl = null;
        target.border_other_printer = null;
        target.layoutBottomContainer = null;
        target.previewbackButton = null;
        target.previewPaperLength = null;
        target.mBtpreviewNext = null;
        target.printButton = null;
        target.shareButton = null;
        target.loadingImageSpinner = null;
        target.blurredImage = null;
        target.progressBar = null;
        target.progressBarConnectingToPrinter = null;
        target.textViewPrinting = null;
        target.textViewPrintingQueueAdd = null;
        target.previewOptionsView = null;
        target.previewOptionsViewPager = null;
        target.previewFooterContainer = null;
        target.optionsBar = null;
        target.backButton = null;
        target.framePickerContainer = null;
        target.framePickerOverlay = null;
        target.gsfSnackBarContainer = null;
        target.previewSnackbarContainer = null;
        target.cantFitPhotoIDMessage = null;
        target.cantFitPhotoIDMessageController = null;
        target.flipperPhotoIDMessageController = null;
        target.progressBarCollage = null;
        target.preview_options_layout = null;
        target.llLandPort = null;
        target.llFitFill = null;
        target.lllandport2 = null;
        target.llFitfillAndRotation = null;
        target.llPager = null;
        target.dottedLandView = null;
        target.dottedPortView = null;
        target.rl2 = null;
        target.disableClickView = null;

        // Each listener is removed before its reference is dropped; the anonymous listeners
        // capture target, so this breaks the link from the views back to the activity.
        previewbackButton.setOnClickListener(null);
        previewbackButton = null;
        previewNextButton.setOnClickListener(null);
        previewNextButton = null;
        printButton.setOnClickListener(null);
        printButton = null;
        shareButton.setOnClickListener(null);
        shareButton = null;
        backButton.setOnClickListener(null);
        backButton = null;
        framePickerOverlayView.setOnClickListener(null);
        framePickerOverlayView = null;
        cantFitPhotoIDMessageControllerView.setOnClickListener(null);
        cantFitPhotoIDMessageControllerView = null;
    }
}
