/*
 * Connects a PreviewPrintActivity to the views of its layout, and later disconnects it. The
 * constructor looks up each required view by id and stores it in the matching activity field,
 * casting it where the field has a narrower type. It also attaches click listeners that pass taps
 * on to the activity's handler methods. Each view that gets a listener is also kept in this
 * object's own fields so that unbind can remove the listener. unbind may run once per binding: it
 * clears the activity's fields, detaches the listeners and drops the held views, and a second call
 * throws.
 */
package com.hp.impulse.panorama.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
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

import com.google.android.material.button.MaterialButton;
import com.hp.impulse.panorama.R;
import com.hp.impulse.panorama.view.FixedAspectPager;
import com.hp.impulse.panorama.view.HPViewPager;
import com.hp.impulse.panorama.view.OptionBarSwipeableView;
import com.hp.impulse.panorama.view.OptionsBarView;

import pl.droidsonroids.gif.GifImageView;

public class PreviewPrintActivity_ViewBinding implements Unbinder {
    /**
     * The bound activity. The constructor sets it and unbind nulls it, and unbind uses the null
     * value to detect a repeated call.
     */
    private PreviewPrintActivity target;
    /**
     * Views that were given click listeners, kept so unbind can detach them. previewBackButtonView
     * has no matching activity field, so this is the only reference to it.
     */
    private View previewBackButtonView;
    private View photoIdMessageControllerView;
    private View backButtonView;
    private View framePickerOverlayView;
    private View printButtonView;
    private View shareButtonView;
    private View addNewPrinterView;

    /**
     * Uses the activity's window decor view as the root for every lookup, so the layout must
     * already be set or the required-view lookups throw.
     */
    public PreviewPrintActivity_ViewBinding(PreviewPrintActivity activity) {
        this(activity, activity.getWindow().getDecorView());
    }

    /**
     * Each lookup throws an IllegalStateException naming the described field or method if the id
     * is absent from source, and a view of the wrong type also throws. A layout missing any of
     * these ids therefore fails here instead of leaving a null field.
     */
    public PreviewPrintActivity_ViewBinding(final PreviewPrintActivity target, View source) {
        this.target = target;

        // Reused holder for each view that needs both a field and a click listener.
        View view;
        // Plain bindings first: each id is assigned to one activity field of the stated type, with
        // no listener.
        target.fragmentContainer = Utils.findRequiredViewAsType(source, R.id.preview_container, "field 'fragmentContainer'", ViewGroup.class);
        target.topButtonsContainer = Utils.findRequiredViewAsType(source, R.id.top_buttons, "field 'topButtonsContainer'", ViewGroup.class);
        target.bottomButtonsContainer = Utils.findRequiredViewAsType(source, R.id.bottom_buttons, "field 'bottomButtonsContainer'", ViewGroup.class);
        target.imageContainer = Utils.findRequiredViewAsType(source, R.id.image_preview_container, "field 'imageContainer'", ViewGroup.class);
        target.numberOfPhotos = Utils.findRequiredViewAsType(source, R.id.number_of_photos, "field 'numberOfPhotos'", TextView.class);
        target.viewPager = Utils.findRequiredViewAsType(source, R.id.pager, "field 'viewPager'", FixedAspectPager.class);
        target.border_fl = Utils.findRequiredViewAsType(source, R.id.border_fl, "field 'border_fl'", FrameLayout.class);
        target.border_other_printer = Utils.findRequiredViewAsType(source, R.id.border_other_printer, "field 'border_other_printer'", FrameLayout.class);
        target.layoutBottomContainer = Utils.findRequiredViewAsType(source, R.id.layout_bottom_container, "field 'layoutBottomContainer'", LinearLayout.class);
        // Fields typed as plain View are found without a cast, so any widget type is accepted for
        // these ids.
        target.currentDeviceSelector = Utils.findRequiredView(source, R.id.device_selection_click_box, "field 'currentDeviceSelector'");
        target.jobColorDot = Utils.findRequiredViewAsType(source, R.id.preview_job_color, "field 'jobColorDot'", ImageView.class);
        target.img_collapse = Utils.findRequiredViewAsType(source, R.id.img_collapse, "field 'img_collapse'", Button.class);
        target.noColorDot = Utils.findRequiredViewAsType(source, R.id.preview_device_no_color, "field 'noColorDot'", ImageView.class);
        target.currentDeviceText = Utils.findRequiredViewAsType(source, R.id.preview_printer_name, "field 'currentDeviceText'", TextView.class);
        target.addPrinterIcon = Utils.findRequiredViewAsType(source, R.id.add_printer_icon, "field 'addPrinterIcon'", ImageView.class);
        target.currentDeviceSelectArrow = Utils.findRequiredView(source, R.id.current_device_select_arrow, "field 'currentDeviceSelectArrow'");
        target.fw_update_indicator_icon = Utils.findRequiredViewAsType(source, R.id.fw_update_indicator_icon, "field 'fw_update_indicator_icon'", GifImageView.class);
        // The print button is found once and cast to MaterialButton for the field. The uncast
        // reference is kept for unbind, and the same three steps repeat for each clickable view
        // below.
        view = Utils.findRequiredView(source, R.id.preview_img_print, "field 'printButton' and method 'clickPrint'");
        target.printButton = Utils.castView(view, R.id.preview_img_print, "field 'printButton'", MaterialButton.class);
        printButtonView = view;
        // DebouncingOnClickListener ignores further taps until the main thread re-enables
        // clicking, so a quick double tap calls clickPrint only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickPrint();
            }
        });
        // shareButton is a plain View field, so the found view is stored without a cast.
        view = Utils.findRequiredView(source, R.id.preview_img_share, "field 'shareButton' and method 'clickShare'");
        target.shareButton = view;
        shareButtonView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickShare();
            }
        });
        // Loading, sending and printing indicators. These are bound as plain fields with no
        // listeners.
        target.loadingImageSpinner = Utils.findRequiredViewAsType(source, R.id.loadingImageSpinner, "field 'loadingImageSpinner'", ProgressBar.class);
        target.blurredImage = Utils.findRequiredViewAsType(source, R.id.blurredImageView, "field 'blurredImage'", ImageView.class);
        target.tvWarningCloseScreen = Utils.findRequiredViewAsType(source, R.id.tvWarningCloseScreen, "field 'tvWarningCloseScreen'", TextView.class);
        target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBarSendingToPrinter, "field 'progressBar'", ProgressBar.class);
        target.progressBarConnectingToPrinter = Utils.findRequiredViewAsType(source, R.id.progressBarConnectingToPrinter, "field 'progressBarConnectingToPrinter'", ProgressBar.class);
        target.textViewPrinting = Utils.findRequiredViewAsType(source, R.id.textViewPrinting, "field 'textViewPrinting'", TextView.class);
        target.textViewPrintingQueueAdd = Utils.findRequiredViewAsType(source, R.id.textViewPrintingQueueAdd, "field 'textViewPrintingQueueAdd'", TextView.class);
        target.cleanIV = Utils.findRequiredViewAsType(source, R.id.cleanIV, "field 'cleanIV'", ImageView.class);
        target.previewOptionsView = Utils.findRequiredViewAsType(source, R.id.preview_options_swipeable, "field 'previewOptionsView'", OptionBarSwipeableView.class);
        target.previewOptionsViewPager = Utils.findRequiredViewAsType(source, R.id.preview_options_source_pager, "field 'previewOptionsViewPager'", HPViewPager.class);
        target.previewFooterContainer = Utils.findRequiredViewAsType(source, R.id.preview_footer_container, "field 'previewFooterContainer'", LinearLayout.class);
        target.optionsBar = Utils.findRequiredViewAsType(source, R.id.options_bar, "field 'optionsBar'", OptionsBarView.class);
        // preview_img_back goes to clickClosePreview. It is separate from preview_back_button,
        // bound at the end, which goes to onBackButtonClickEvent.
        view = Utils.findRequiredView(source, R.id.preview_img_back, "field 'backButton' and method 'clickClosePreview'");
        target.backButton = view;
        backButtonView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickClosePreview();
            }
        });
        target.framePickerContainer = Utils.findRequiredViewAsType(source, R.id.frame_picker_container, "field 'framePickerContainer'", RelativeLayout.class);
        // The overlay is stored both as a RelativeLayout field and as a tap target, and its taps
        // go to clickFramePickerOverlay.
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
        view = Utils.findRequiredView(source, R.id.cant_fit_photo_id_message_controller, "field 'cantFitPhotoIDMessageController' and method 'clickPhotoIDErrorMessageClose'");
        target.cantFitPhotoIDMessageController = view;
        photoIdMessageControllerView = view;
        // This is the only handler here that receives the tapped view as an argument.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickPhotoIDErrorMessageClose(v);
            }
        });
        target.flipperPhotoIDMessageController = Utils.findRequiredViewAsType(source, R.id.flipper_photo_id_message, "field 'flipperPhotoIDMessageController'", ViewFlipper.class);
        target.progressBarCollage = Utils.findRequiredView(source, R.id.collage_loading_layout, "field 'progressBarCollage'");
        target.preview_options_layout = Utils.findRequiredView(source, R.id.preview_options_layout, "field 'preview_options_layout'");
        target.printQueueBT = Utils.findRequiredView(source, R.id.printQueueBT, "field 'printQueueBT'");
        // The add-printer button follows the same cast-then-listen pattern as the print button.
        view = Utils.findRequiredView(source, R.id.preview_add_new_printer, "field 'printAddNewButton' and method 'onAddNewPrinterClick'");
        target.printAddNewButton = Utils.castView(view, R.id.preview_add_new_printer, "field 'printAddNewButton'", MaterialButton.class);
        addNewPrinterView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onAddNewPrinterClick();
            }
        });
        // Bound only for its click handler. No activity field receives this view.
        view = Utils.findRequiredView(source, R.id.preview_back_button, "method 'onBackButtonClickEvent'");
        previewBackButtonView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onBackButtonClickEvent();
            }
        });
    }

    @Override
    public void unbind() {
        PreviewPrintActivity target = this.target;
        // A second call finds target already null and throws, so each binding must be unbound at
        // most once.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared first, so any later call is caught by the check above.
        this.target = null;

        // Nulling the activity's view fields lets the view hierarchy be released while the
        // activity object lives on. Code that reads these fields after unbind gets null.
        target.fragmentContainer = null;
        target.topButtonsContainer = null;
        target.bottomButtonsContainer = null;
        target.imageContainer = null;
        target.numberOfPhotos = null;
        target.viewPager = null;
        target.border_fl = null;
        target.border_other_printer = null;
        target.layoutBottomContainer = null;
        target.currentDeviceSelector = null;
        target.jobColorDot = null;
        target.img_collapse = null;
        target.noColorDot = null;
        target.currentDeviceText = null;
        target.addPrinterIcon = null;
        target.currentDeviceSelectArrow = null;
        target.fw_update_indicator_icon = null;
        target.printButton = null;
        target.shareButton = null;
        target.loadingImageSpinner = null;
        target.blurredImage = null;
        target.tvWarningCloseScreen = null;
        target.progressBar = null;
        target.progressBarConnectingToPrinter = null;
        target.textViewPrinting = null;
        target.textViewPrintingQueueAdd = null;
        target.cleanIV = null;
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
        target.printQueueBT = null;
        target.printAddNewButton = null;

        // Removing each listener drops the activity reference it captured, so the views stop
        // holding the activity. All seven views are non-null here because the constructor sets
        // every one of them, and it throws before returning if any is missing.
        printButtonView.setOnClickListener(null);
        printButtonView = null;
        shareButtonView.setOnClickListener(null);
        shareButtonView = null;
        backButtonView.setOnClickListener(null);
        backButtonView = null;
        framePickerOverlayView.setOnClickListener(null);
        framePickerOverlayView = null;
        photoIdMessageControllerView.setOnClickListener(null);
        photoIdMessageControllerView = null;
        addNewPrinterView.setOnClickListener(null);
        addNewPrinterView = null;
        previewBackButtonView.setOnClickListener(null);
        previewBackButtonView = null;
    }
}
