/*
 * Binds the how-to screen's views from a root view into fields of a HowToActivity and wires their
 * clicks to the activity's handler methods. The constructor looks up each view by resource id. A
 * required lookup fails when its id is missing, while an optional lookup may come back empty. It
 * then reads one integer resource into the activity. Click targets are also kept in this object's
 * own fields so that unbind can detach their listeners later. unbind clears the bound fields and
 * listeners and may run only once.
 */
package com.hp.impulse.panorama.activity;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.hp.impulse.panorama.R;
import com.hp.impulse.panorama.view.HPTextView;

public class HowToActivity_ViewBinding implements Unbinder {
    /**
     * The activity being bound. unbind sets it back to null, which is how a second unbind call is
     * detected.
     */
    private HowToActivity target;

    /**
     * Each of these views is kept only so unbind can remove the click listener set on it. The
     * studio, select and 500-container views stay null when the layout does not contain them.
     */
    private View viewDeviceSelection;

    private View viewDeviceSprocket;

    private View viewDeviceSprocket2in1;

    private View viewDeviceSprocketPlus;

    private View viewDeviceSprocket200;

    private View viewDeviceSprocket400;

    private View viewDeviceSprocketStudio;

    private View viewDeviceSprocketSelect;

    private View viewSprocket500Container;

    /**
     * Uses the window's decor view as the search root. The activity must already have set its
     * content view, or the required lookups below find nothing and fail.
     */
    public HowToActivity_ViewBinding(HowToActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public HowToActivity_ViewBinding(final HowToActivity target, View source) {
        this.target = target;

        // Reused as a scratch holder for each clickable view in turn, before the view is cast to
        // the field's type and stored.
        View view;
        target.toolbar = Utils.findRequiredViewAsType(source, R.id.how_to_tool_bar, "field 'toolbar'", Toolbar.class);
        target.blurredImage = Utils.findRequiredViewAsType(source, R.id.blurredImageView, "field 'blurredImage'", ImageView.class);
        target.spinner = Utils.findRequiredViewAsType(source, R.id.spinner, "field 'spinner'", ProgressBar.class);
        // The description string names both the field and the handler method. It only shows up in
        // the error raised when this id is missing from the layout.
        view = Utils.findRequiredView(source, R.id.device_selection, "field 'layoutDeviceSelect' and method 'onClickDeviceSelection'");
        target.layoutDeviceSelect = Utils.castView(view, R.id.device_selection, "field 'layoutDeviceSelect'", RelativeLayout.class);
        viewDeviceSelection = view;
        // The debouncing listener keeps a rapid repeat tap from calling the handler again before
        // the earlier click has been dispatched.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickDeviceSelection(v);
            }
        });
        target.textDeviceSelect = Utils.findRequiredViewAsType(source, R.id.device_select_text, "field 'textDeviceSelect'", TextView.class);
        target.arrowDeviceSelect = Utils.findRequiredViewAsType(source, R.id.device_select_arrow, "field 'arrowDeviceSelect'", ImageView.class);
        target.layoutDeviceOptions = Utils.findRequiredViewAsType(source, R.id.device_options, "field 'layoutDeviceOptions'", LinearLayout.class);
        view = Utils.findRequiredView(source, R.id.device_sprocket, "field 'layoutDeviceSprocket' and method 'onClickSprocket'");
        target.layoutDeviceSprocket = Utils.castView(view, R.id.device_sprocket, "field 'layoutDeviceSprocket'", RelativeLayout.class);
        viewDeviceSprocket = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickSprocket(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.device_sprocket_2in1, "field 'layoutDeviceSprocket2in1' and method 'onClickSprocket2in1'");
        target.layoutDeviceSprocket2in1 = Utils.castView(view, R.id.device_sprocket_2in1, "field 'layoutDeviceSprocket2in1'", RelativeLayout.class);
        viewDeviceSprocket2in1 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickSprocket2in1(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.device_sprocket_plus, "field 'layoutDeviceSprocketPlus' and method 'onClickSprocketPlus'");
        target.layoutDeviceSprocketPlus = Utils.castView(view, R.id.device_sprocket_plus, "field 'layoutDeviceSprocketPlus'", RelativeLayout.class);
        viewDeviceSprocketPlus = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickSprocketPlus(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.device_sprocket_200, "field 'layoutDeviceSprocket200' and method 'onClickSprocket200'");
        target.layoutDeviceSprocket200 = Utils.castView(view, R.id.device_sprocket_200, "field 'layoutDeviceSprocket200'", RelativeLayout.class);
        viewDeviceSprocket200 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickSprocket200(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.device_sprocket_400, "field 'layoutDeviceSprocket400' and method 'onClickSprocket400'");
        target.layoutDeviceSprocket400 = Utils.castView(view, R.id.device_sprocket_400, "field 'layoutDeviceSprocket400'", RelativeLayout.class);
        viewDeviceSprocket400 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickSprocket400(v);
            }
        });
        // The studio row is optional, so this plain findViewById lookup may return null. The field
        // is then left null, and the listener is attached only when the view exists.
        view = source.findViewById(R.id.device_sprocket_studio);
        target.layoutDeviceSprocketStudio = Utils.castView(view, R.id.device_sprocket_studio, "field 'layoutDeviceSprocketStudio'", RelativeLayout.class);
        if (view != null) {
            viewDeviceSprocketStudio = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View v) {
                    target.onClickSprocketStudio(v);
                }
            });
        }
        // Same optional pattern as the studio row. The field and the stored click view stay null
        // when the layout has no select row.
        view = source.findViewById(R.id.device_sprocket_select);
        target.layoutDeviceSprocketSelect = Utils.castView(view, R.id.device_sprocket_select, "field 'layoutDeviceSprocketSelect'", RelativeLayout.class);
        if (view != null) {
            viewDeviceSprocketSelect = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View v) {
                    target.onClickSprocketSelect(v);
                }
            });
        }
        target.textDeviceSprocket = Utils.findRequiredViewAsType(source, R.id.device_sprocket_text, "field 'textDeviceSprocket'", TextView.class);
        target.textDeviceSprocket2in1 = Utils.findRequiredViewAsType(source, R.id.device_sprocket_2in1_text, "field 'textDeviceSprocket2in1'", TextView.class);
        target.textDeviceSprocketPlus = Utils.findRequiredViewAsType(source, R.id.device_sprocket_plus_text, "field 'textDeviceSprocketPlus'", TextView.class);
        target.textDeviceSprocket200 = Utils.findRequiredViewAsType(source, R.id.device_sprocket_200_text, "field 'textDeviceSprocket200'", TextView.class);
        target.textDeviceSprocket400 = Utils.findRequiredViewAsType(source, R.id.device_sprocket_400_text, "field 'textDeviceSprocket400'", TextView.class);
        // The studio and select labels are optional too. Unlike the required label fields around
        // them, these two fields may be null, and the activity has to allow for that.
        target.textDeviceSprocketstudio = Utils.findOptionalViewAsType(source, R.id.device_sprocket_studio_text, "field 'textDeviceSprocketstudio'", TextView.class);
        target.textDeviceSprocketSelect = Utils.findOptionalViewAsType(source, R.id.device_sprocket_select_text, "field 'textDeviceSprocketSelect'", TextView.class);
        target.layoutOptionSelection = Utils.findRequiredViewAsType(source, R.id.option_selection, "field 'layoutOptionSelection'", RelativeLayout.class);
        target.listView = Utils.findRequiredViewAsType(source, R.id.list_item, "field 'listView'", ListView.class);
        target.rlType = Utils.findRequiredViewAsType(source, R.id.rlType, "field 'rlType'", RelativeLayout.class);
        target.rlTips = Utils.findRequiredViewAsType(source, R.id.rlTips, "field 'rlTips'", RelativeLayout.class);
        target.rlWebsite = Utils.findRequiredViewAsType(source, R.id.rlWebsite, "field 'rlWebsite'", RelativeLayout.class);
        target.rlForum = Utils.findRequiredViewAsType(source, R.id.rlForum, "field 'rlForum'", RelativeLayout.class);
        target.rlAgent = Utils.findRequiredViewAsType(source, R.id.rlAgent, "field 'rlAgent'", RelativeLayout.class);
        target.rlGuide = Utils.findRequiredViewAsType(source, R.id.rlGuide, "field 'rlGuide'", RelativeLayout.class);
        // The class passed must match the layout's real view, or the cast fails with an error
        // naming this field. Here device_selection_text has to be a RelativeLayout.
        target.selectTextOption = Utils.findRequiredViewAsType(source, R.id.device_selection_text, "field 'selectTextOption'", RelativeLayout.class);
        target.toolbar_title = Utils.findRequiredViewAsType(source, R.id.toolbar_title, "field 'toolbar_title'", HPTextView.class);
        // This container is bound to no field on the activity. It exists only as a click target,
        // and it is kept here so unbind can detach it.
        view = source.findViewById(R.id.select_sprocket_500_container);
        if (view != null) {
            viewSprocket500Container = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View v) {
                    // A click runs both handlers in this order with the same view:
                    // onClickSprocket500 first, then onClickPaperType.
                    target.onClickSprocket500(v);
                    target.onClickPaperType(v);
                }
            });
        }

        // The integer is read through the root view's context, so it resolves against that
        // context's resources and configuration.
        Context context = source.getContext();
        Resources res = context.getResources();
        target.resetSprocketTextSize = res.getInteger(R.integer.reset_sprocket_toolbar_text_size);
    }

    @Override
    public void unbind() {
        // Copied to a local before clearing, so the activity's fields can still be reached after
        // this.target is nulled.
        HowToActivity target = this.target;
        // Guards against a second unbind, because the first call already cleared the target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.toolbar = null;
        target.blurredImage = null;
        target.spinner = null;
        target.layoutDeviceSelect = null;
        target.textDeviceSelect = null;
        target.arrowDeviceSelect = null;
        target.layoutDeviceOptions = null;
        target.layoutDeviceSprocket = null;
        target.layoutDeviceSprocket2in1 = null;
        target.layoutDeviceSprocketPlus = null;
        target.layoutDeviceSprocket200 = null;
        target.layoutDeviceSprocket400 = null;
        target.layoutDeviceSprocketStudio = null;
        target.layoutDeviceSprocketSelect = null;
        target.textDeviceSprocket = null;
        target.textDeviceSprocket2in1 = null;
        target.textDeviceSprocketPlus = null;
        target.textDeviceSprocket200 = null;
        target.textDeviceSprocket400 = null;
        target.textDeviceSprocketstudio = null;
        target.textDeviceSprocketSelect = null;
        target.layoutOptionSelection = null;
        target.listView = null;
        target.rlType = null;
        target.rlTips = null;
        target.rlWebsite = null;
        target.rlForum = null;
        target.rlAgent = null;
        target.rlGuide = null;
        target.selectTextOption = null;
        target.toolbar_title = null;

        // These six click views came from required lookups in the constructor, so they are
        // non-null here and need no check.
        viewDeviceSelection.setOnClickListener(null);
        viewDeviceSelection = null;
        viewDeviceSprocket.setOnClickListener(null);
        viewDeviceSprocket = null;
        viewDeviceSprocket2in1.setOnClickListener(null);
        viewDeviceSprocket2in1 = null;
        viewDeviceSprocketPlus.setOnClickListener(null);
        viewDeviceSprocketPlus = null;
        viewDeviceSprocket200.setOnClickListener(null);
        viewDeviceSprocket200 = null;
        viewDeviceSprocket400.setOnClickListener(null);
        viewDeviceSprocket400 = null;
        // The optional click views are stored only when found, so each one is checked before its
        // listener is removed.
        if (viewDeviceSprocketStudio != null) {
            viewDeviceSprocketStudio.setOnClickListener(null);
            viewDeviceSprocketStudio = null;
        }
        if (viewDeviceSprocketSelect != null) {
            viewDeviceSprocketSelect.setOnClickListener(null);
            viewDeviceSprocketSelect = null;
        }
        if (viewSprocket500Container != null) {
            viewSprocket500Container.setOnClickListener(null);
            viewSprocket500Container = null;
        }
    }
}
