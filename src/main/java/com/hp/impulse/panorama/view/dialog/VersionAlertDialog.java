/*
 * Shows a non-cancelable, full-width alert with a message and one or two buttons, then reports the
 * chosen button to a VersionAlertDialogActionListener. getInstance stores the settings both in
 * fields and in the argument Bundle, and onCreate reads them back from the Bundle, so a fragment
 * rebuilt by the framework keeps them. onCreateView binds those settings to the inflated layout.
 * onClick routes each button to handleOk or handleCancel, and both dismiss the dialog before they
 * notify the listener. When type is 0, the positive button also opens the app's store page.
 */
package com.hp.impulse.panorama.view.dialog;

import android.app.DialogFragment;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.hp.impulse.panorama.R;

public class VersionAlertDialog extends DialogFragment implements View.OnClickListener {


    private TextView textViewOk;

    private TextView textViewCancel;

    private TextView tvDescription;

    /**
     * Set by getInstance, or else taken from the host activity in onCreate. It is not in the
     * Bundle, so it may be null, and each use checks for that.
     */
    private VersionAlertDialogActionListener alertDialogActionListener;

    /**
     * When true, the cancel button is hidden and the OK button is left alone.
     */
    private boolean neutralButton;


    /**
     * Message text for tv_description; when it is null, the description view is hidden.
     */
    private String title;



    private String okButtonTitle;

    private String cancelButtonTitle;


    /**
     * Passed back to onPositiveButtonClick; the value 0 also makes the OK button open the store
     * page.
     */
    private int type;

    public static VersionAlertDialog getInstance(VersionAlertDialogActionListener alertDialogActionListener, boolean netralButton, String title, String okButtonTitle, String cancelButtonTitle, int type) {
        VersionAlertDialog fragment = new VersionAlertDialog();
        fragment.alertDialogActionListener = alertDialogActionListener;
        fragment.neutralButton = netralButton;
        fragment.title = title;
        fragment.okButtonTitle = okButtonTitle;
        fragment.cancelButtonTitle = cancelButtonTitle;
        fragment.type = type;
        // Copies every field except the listener into the arguments, which the framework keeps
        // across recreation; onCreate reads these same keys.
        Bundle args = new Bundle();
        args.putBoolean("neutralButton", netralButton);
        args.putString("title", title);
        args.putString("okButtonTitle", okButtonTitle);
        args.putString("cancelButtonTitle", cancelButtonTitle);
        args.putInt("type", type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            neutralButton = args.getBoolean("neutralButton");
            title = args.getString("title");
            okButtonTitle = args.getString("okButtonTitle");
            cancelButtonTitle = args.getString("cancelButtonTitle");
            type = args.getInt("type");
        }
        // The listener cannot be put in a Bundle, so after recreation it is recovered from the
        // activity when the activity implements the interface.
        if (alertDialogActionListener == null && getActivity() instanceof VersionAlertDialogActionListener) {
            alertDialogActionListener = (VersionAlertDialogActionListener) getActivity();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Done in onStart because the dialog window exists by then. The dialog spans the screen
        // width, and its height follows the content.
        getDialog().getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The feature must be requested before the window's content is set, so this has to happen
        // before the view is returned.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        // Because the dialog is not cancelable, back and outside taps do nothing, and the two
        // buttons are the only way out.
        setCancelable(false);


        View view = inflater.inflate(R.layout.version_alert_dialog, container, false);

        textViewOk = (TextView) view.findViewById(R.id.textViewOk);
        textViewCancel = (TextView) view.findViewById(R.id.textViewCancel);
        tvDescription = (TextView) view.findViewById(R.id.tv_description);

        // A null title keeps whatever text the layout defines for the button; the same holds for
        // the cancel button below.
        if (okButtonTitle != null) {
            textViewOk.setText(okButtonTitle);
        }

        if (cancelButtonTitle != null) {
            textViewCancel.setText(cancelButtonTitle);
        }

       textViewOk.setOnClickListener(this);
        textViewCancel.setOnClickListener(this);


        // With the cancel button gone, only the OK path through handleOk remains.
        if (neutralButton) {
            textViewCancel.setVisibility(View.GONE);
        }


        if (title != null) {
            tvDescription.setText(title);
        }else {
            tvDescription.setVisibility(View.GONE);
        }

        fontStyle();

        return view;
    }

    private void fontStyle() {
        // Both fonts are loaded from the app assets each time the view is built.
        Typeface boldTypeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/" + "NotoSans-Bold.ttf");
        Typeface regularTypeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/" + "NotoSans-Regular.ttf");
        tvDescription.setTypeface(regularTypeface);
        textViewOk.setTypeface(boldTypeface);
        textViewCancel.setTypeface(boldTypeface);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.textViewOk:
                handleOk();
                break;

            case R.id.textViewCancel:
                handleCancel();
                break;
        }
    }
    
    private void handleOk() {
        // Dismissed first, so the dialog is gone before the store opens or the listener runs.
        dismiss();
        if (type == 0) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("market://details?id=com.hp.impulse.panorama"));
            // Any exception from the first startActivity leads to the retry below. An exception
            // from the retry is ignored, so the tap then only dismisses the dialog and notifies
            // the listener.
            try {
                startActivity(intent);
            } catch (Exception e) {
                // No store app available, fall back to the web page
                intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.hp.impulse.panorama"));
                try {
                    startActivity(intent);
                } catch (Exception ignored) {
                }
            }
        }
        // Runs for every type, so for type 0 the listener is told after the store was opened; type
        // 1, for example, only calls onPositiveButtonClick(1).
        if (alertDialogActionListener != null) {
            alertDialogActionListener.onPositiveButtonClick(type);
        }
    }

    private void handleCancel() {
        dismiss();
        if (alertDialogActionListener != null) {
            alertDialogActionListener.onNegativeButtonClick();
        }
    }


    public interface VersionAlertDialogActionListener {
        void onPositiveButtonClick(int type);

        void onNegativeButtonClick();
    }

}
