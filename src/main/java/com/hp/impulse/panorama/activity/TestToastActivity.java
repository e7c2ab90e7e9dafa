/*
 * Lets a tester set up and show an HPToast from form controls, and drag an anchor button around
 * the screen. onCreate binds the views with Butter Knife and fills the two spinners. onTouch moves
 * the button by rewriting its RelativeLayout margins, then prints the screen centre and the
 * button's centre. showTooltip reads every control, maps the spinner positions to an anchor and an
 * HPToast.Position, and builds the toast with the parsed offsets and delay. The drag offsets are
 * shared between the ACTION_DOWN and ACTION_MOVE events of one gesture.
 */
package com.hp.impulse.panorama.activity;

import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnTouch;

import com.hp.impulse.panorama.R;
import com.hp.impulse.panorama.view.HPToast;

public class TestToastActivity extends BaseActivity {

    /**
     * One fixed id for every toast from this screen, so showTooltip can dismiss the previous toast
     * by the same id before showing a new one.
     */
    private final String TOAST_ID = "TEST_TOAST";

    @BindView(R.id.button_anchor) public Button buttonAnchor;
    @BindView(R.id.container) public View container;
    @BindView(R.id.status) public TextView textStatus;
    @BindView(R.id.tooltip_message) public EditText tooltipMessage;
    @BindView(R.id.tooltip_anchor) public Spinner tooltipAnchor;
    @BindView(R.id.tooltip_position) public Spinner tooltipPosition;
    @BindView(R.id.offset_x) public EditText offsetX;
    @BindView(R.id.offset_y) public EditText offsetY;
    @BindView(R.id.delay_millis) public EditText delayMillis;
    @BindView(R.id.tooltip_icon) public Switch tooltipIcon;
    @BindView(R.id.tooltip_dismiss_on_touch) public Switch tooltipDismissOnTouch;
    @BindView(R.id.tooltip_touchable) public Switch tooltipTouchable;
    @BindView(R.id.tooltip_focusable) public Switch tooltipFocusable;
    @BindView(R.id.tooltip_outside_touchable) public Switch tooltipOutsideTouchable;
    @BindView(R.id.tooltip_split_touch) public Switch tooltipSplitTouch;

    /**
     * Distance from the raw touch point to the button's left and top margins. It is recorded on
     * ACTION_DOWN and reused on each ACTION_MOVE so the button keeps its position under the
     * finger.
     */
    private int touchOffsetX, touchOffsetY;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test_toast);
        ButterKnife.bind(this);

        // showTooltip switches on this item order: index 0 is the anchor button, and any other
        // index means no anchor.
        String[] items = new String[2];
        items[0] = "button 1";
        items[1] = "none";
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, items);
        tooltipAnchor.setAdapter(adapter);
        tooltipAnchor.setSelection(0);

        // Indices 0 to 11 map one to one onto the HPToast.Position cases in showTooltip, so
        // reordering or adding items needs the same change there.
        items = new String[12];
        items[0] = "top";
        items[1] = "bottom";
        items[2] = "left";
        items[3] = "right";
        items[4] = "center";
        items[5] = "top left";
        items[6] = "top right";
        items[7] = "bottom left";
        items[8] = "bottom right";
        items[9] = "auto";
        items[10] = "vertical";
        items[11] = "horizontal";
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, items);
        tooltipPosition.setAdapter(adapter);
        tooltipPosition.setSelection(0);

        textStatus.setText("");
    }

    @OnTouch(R.id.button_anchor)
    public boolean onTouch(View view, MotionEvent event) {
        // Raw coordinates are screen based, so the margins keep tracking the finger even while the
        // button itself moves under it.
        int x = (int) event.getRawX();
        int y = (int) event.getRawY();

        // Masking strips the pointer index bits, so a multi-touch action still matches its base
        // action. ACTION_UP and other actions change no layout but still refresh the status below.
        switch (event.getAction() & MotionEvent.ACTION_MASK) {

            case MotionEvent.ACTION_DOWN:

                // The cast requires the button's parent to be a RelativeLayout; any other parent
                // type throws ClassCastException here.
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) view.getLayoutParams();

                // Example: a touch at raw x 300 with leftMargin 100 stores touchOffsetX 200. A
                // move to raw x 350 then sets leftMargin 150, a shift of 50 that matches the
                // finger.
                touchOffsetX = x - layoutParams.leftMargin;
                touchOffsetY = y - layoutParams.topMargin;
                break;

            case MotionEvent.ACTION_MOVE:

                // move buttonAnchor to its new place
                layoutParams = (RelativeLayout.LayoutParams) view.getLayoutParams();
                layoutParams.leftMargin = x - touchOffsetX;
                layoutParams.topMargin = y - touchOffsetY;
                // Setting the params again is what makes the layout apply the changed margins.
                view.setLayoutParams(layoutParams);
                break;
        }

        container.invalidate();

        DisplayMetrics metrics = getResources().getDisplayMetrics();
        int width = metrics.widthPixels;
        int height = metrics.heightPixels;
        // Screen rect built from the display metrics; on a 1080 by 1920 display its centre is
        // (540,960).
        final Rect rectScreen = new Rect(0, 0, width, height);
        int[] location = new int[2];
        buttonAnchor.getLocationOnScreen(location);
        int left = location[0];
        int top = location[1];
        // Width and height are scaled so a scaled button reports its drawn size: a 200 px wide
        // button with scaleX 1.5 gives right = left + 300.
        int right = left + Math.round(buttonAnchor.getWidth() * buttonAnchor.getScaleX());
        int bottom = top + Math.round(buttonAnchor.getHeight() * buttonAnchor.getScaleY());
        Rect rectAnchor = new Rect(left, top, right, bottom);
        final String format = "(%d,%d)-(%d,%d)";
        textStatus.setText(String.format(format
            , rectScreen.centerX(), rectScreen.centerY()
            , rectAnchor.centerX(), rectAnchor.centerY()));

        // Returning true consumes every touch event, so the button's own click handling never
        // receives them.
        return true;
    }

    @OnClick(R.id.show)
    public void showTooltip() {
        // Dismissing by TOAST_ID first means repeated taps on show replace the test toast rather
        // than stacking copies.
        HPToast.dismiss(TOAST_ID);

        View anchorView;
        int selection = tooltipAnchor.getSelectedItemPosition();
        switch(selection) {
            case 0:
                anchorView = buttonAnchor;
                break;
            default:
                // When 'none' is chosen, a null anchor is passed straight to setAnchor.
                anchorView = null;
                break;
        }

        String text = tooltipMessage.getText().toString();

        // TOP is also kept when the spinner position matches no case, for example when nothing is
        // selected.
        HPToast.Position position = HPToast.Position.TOP;
        selection = tooltipPosition.getSelectedItemPosition();
        switch(selection) {
            case 0:
                position = HPToast.Position.TOP;
                break;
            case 1:
                position = HPToast.Position.BOTTOM;
                break;
            case 2:
                position = HPToast.Position.LEFT;
                break;
            case 3:
                position = HPToast.Position.RIGHT;
                break;
            case 4:
                position = HPToast.Position.CENTER;
                break;
            case 5:
                position = HPToast.Position.TOP_LEFT;
                break;
            case 6:
                position = HPToast.Position.TOP_RIGHT;
                break;
            case 7:
                position = HPToast.Position.BOTTOM_LEFT;
                break;
            case 8:
                position = HPToast.Position.BOTTOM_RIGHT;
                break;
            case 9:
                position = HPToast.Position.AUTO;
                break;
            case 10:
                position = HPToast.Position.VERTICAL;
                break;
            case 11:
                position = HPToast.Position.HORIZONTAL;
                break;
        }

        // Defaults used when a field is blank or is not an integer.
        int offsetXValue = 0;
        int offsetYValue = 0;
        int dismissValue = 5000;

        // the first value that fails to parse stops the rest from being read
        try {
            // Example: offset x '10', offset y '' and delay '3000' give offsetX 10, offsetY 0 and
            // a delay of 5000, because the failed second parse skips reading the delay.
            offsetXValue = Integer.parseInt(offsetX.getText().toString());
            offsetYValue = Integer.parseInt(offsetY.getText().toString());
            dismissValue = Integer.parseInt(delayMillis.getText().toString());
        } catch(Exception e) { }

        Drawable drawable = null;
        if (tooltipIcon.isChecked()) {
            // Passing a null theme loads the drawable without resolving theme attributes.
            drawable = getResources().getDrawable (R.drawable.ic_android_gallery, null);
        }

        // Every switch is read at tap time, so a change takes effect on the next show; position
        // tracking is always on.
        HPToast.makeText(this, text)
            .setId(TOAST_ID)
            .setAnchor(anchorView)
            .setIcon(drawable)
            .setPosition(position)
            .setOffsetX(offsetXValue)
            .setOffsetY(offsetYValue)
            .setDelayMillis(dismissValue)
            .setDismissOnTouch(tooltipDismissOnTouch.isChecked())
            .setIsTouchable(tooltipTouchable.isChecked())
            .setIsFocusable(tooltipFocusable.isChecked())
            .setIsOutsideTouchable(tooltipOutsideTouchable.isChecked())
            .setIsSplitTouchEnabled(tooltipSplitTouch.isChecked())
            .setTrackPosition(true)
            .show();
    }
}
