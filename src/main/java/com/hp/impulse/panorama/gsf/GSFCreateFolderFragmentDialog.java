/*
 * Full-screen dialog for naming a new shared folder and choosing how long to share it, from 15 to
 * 120 minutes in 15-minute steps on a seek bar. The OK button checks the name and time, puts the
 * date-based hint in place of an empty name, and passes both to the CreateFolderDialogListener
 * given through Builder, together with the dialog itself. The dialog does not dismiss itself on
 * confirm; the caller can use showLoading and hideLoading to cover it while it works, then dismiss
 * it. It closes through the close button or Back.
 */
package com.hp.impulse.panorama.gsf;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.fragment.app.DialogFragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.hp.impulse.panorama.R;
import com.hp.impulse.panorama.util.LanguageUtils;
import com.hp.impulse.panorama.view.HPTextView;

import java.util.Calendar;
import java.util.Locale;

public class GSFCreateFolderFragmentDialog extends DialogFragment {

    /**
     * Seek bar maximum: progress runs from 0 to 7, and 15 + 15 × 7 = 120, which matches MAX_TIME.
     */
    private static final int NUM_TICKERS = 7;
    private static final int MIN_TIME = 15;
    private static final int JUMP_TIME = 15;
    private static final int MAX_TIME = 120;
    private static final String HOUR_SUB = "hrs";
    private static final String MIN_SUB = "min";

    @BindView(R.id.button_ok)
    public Button buttonOk;
    @BindView(R.id.seekBar)
    public AppCompatSeekBar seekBar;
    @BindView(R.id.time_to_share)
    public HPTextView timeToShare;
    @BindView(R.id.inital_value)
    public HPTextView initialValue;
    @BindView(R.id.end_value)
    public HPTextView endValue;
    @BindView(R.id.folder_name)
    public EditText folderName;
    @BindView(R.id.loading_container)
    public FrameLayout loadingContainer;
    @BindView(R.id.close_button)
    ImageView closeButton;

    private Unbinder mUnbinder;
    private CreateFolderDialogListener mDialogListener;
    private int currentSelectedTime;

    /**
     * Builds the label from whole hours and leftover minutes and leaves out a zero part: 90 gives
     * "1 hrs 30 min", 60 gives "1 hrs " with a trailing space, and 0 gives an empty string.
     */
    private String formatToTime(int minutes) {
        int h = minutes / 60; // since both are ints, you get an int

        int m = minutes % 60;
        StringBuilder sb = new StringBuilder();
        if (h > 0) {
            sb.append(h);
            sb.append(" ");
            sb.append(HOUR_SUB);
            sb.append(" ");
        }
        if (m > 0) {
            sb.append(m);
            sb.append(" ");
            sb.append(MIN_SUB);
        }

        return sb.toString();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.gsf_fragment_create_folder, container, false);
        mUnbinder = ButterKnife.bind(this, view);

        loadingContainer.setVisibility(View.GONE);

        timeToShare.setText(formatToTime(MIN_TIME));
        initialValue.setText(formatToTime(MIN_TIME));
        endValue.setText(formatToTime(MAX_TIME));
        // Matches progress 0, which the seek bar listener also maps to MIN_TIME.
        currentSelectedTime = MIN_TIME;

        seekBar.setMax(NUM_TICKERS);
        folderName.setText("");
        folderName.setHint(buildFolderNameHint());

        folderName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // OK stays enabled for an empty field, because the hint is then used, and for text
                // with any non-whitespace character; a whitespace-only name such as three spaces
                // disables it.
                buttonOk.setEnabled(editable != null && (editable.toString().isEmpty() || !editable.toString().trim().isEmpty()));
            }
        });

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress 3 gives 15 + 15 × 3 = 60 minutes, shown as "1 hrs ".
                currentSelectedTime = MIN_TIME + (JUMP_TIME * progress);

                String time = formatToTime(currentSelectedTime);
                timeToShare.setText(time);

                // Moves the time label to follow the thumb after each change.
                float newX = getNewTimeToSharePosition(seekBar);
                // Update the UI after the SeekBar changed it's progress //
                timeToShare.setX(newX);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        buttonOk.setOnClickListener(view1 -> {
            String name = folderName.getText().toString();
            // Rechecks the rules the text watcher enforces and also applies the 500-character
            // limit.
            if (isValidParams(currentSelectedTime, name)) {
                if (name.isEmpty()) {
                    // An empty name is replaced by the date-based hint text shown in the field.
                    name = folderName.getHint().toString();
                }
                // Without a callback from Builder, a valid click does nothing; the listener also
                // receives the dialog so it can show loading or dismiss it.
                if (mDialogListener != null) {
                    mDialogListener.confirm(name, currentSelectedTime, GSFCreateFolderFragmentDialog.this);
                }
            } else {
                Toast.makeText(getActivity(), R.string.wrong_parameters, Toast.LENGTH_LONG).show();
            }
        });

        closeButton.setOnClickListener(view1 -> dismiss());

        return view;
    }

    private CharSequence buildFolderNameHint() {
        return String.format(getString(R.string.google_shared_folder_create_folder_name_hint_format), getFormattedMonthDay());
    }

    private String getFormattedMonthDay() {

        // Only the exact US locale appends an English ordinal suffix, taken from the current day
        // of month, after the formatted date; every other locale gets the date alone.
        if(Locale.getDefault().equals(Locale.US)) {
            return DateUtils.formatDateTime(getContext(),
                    Calendar.getInstance().getTimeInMillis(),
                    DateUtils.FORMAT_SHOW_DATE
            ) + getOrdinal(Calendar.getInstance().get(Calendar.DAY_OF_MONTH));
        } else return DateUtils.formatDateTime(getContext(),
                Calendar.getInstance().getTimeInMillis(),
                DateUtils.FORMAT_SHOW_DATE
        );
    }

    /**
     * Returns "th" for 11 to 13, and otherwise picks by the last digit: 1 gives "st", 22 gives
     * "nd", 23 gives "rd", and 4 or 30 give "th".
     */
    private String getOrdinal(int i) {
        String suffix = "th";
        if (!(i >= 11 && i <= 13)) {
            switch (i % 10) {
                case 1:
                    suffix = "st";
                    break;
                case 2:
                    suffix = "nd";
                    break;
                case 3:
                    suffix = "rd";
                    break;
            }
        }
        return suffix;
    }

    /* Get the new position to show the value of the SeekBar */
    private float getNewTimeToSharePosition(SeekBar seekBar) {
        // Get the bounds of the thumb(transparent) //
        Rect thumbRect = seekBar.getThumb().getBounds();
        // Thumb bounds are relative to the seek bar, so adding its x gives a position in the
        // parent; half the thumb offset is subtracted in right-to-left layouts and added
        // otherwise.
        return LanguageUtils.isRTL() ?
                seekBar.getX() + thumbRect.left - (seekBar.getThumbOffset() / 2) :
                seekBar.getX() + thumbRect.left + (seekBar.getThumbOffset() / 2);
    }

    public void showLoading() {
        loadingContainer.setVisibility(View.VISIBLE);
    }

    public void hideLoading() {
        loadingContainer.setVisibility(View.GONE);
    }

    /**
     * Implemented by the caller; confirm receives the chosen name, the sharing time in minutes and
     * this dialog.
     */
    interface CreateFolderDialogListener {
        void confirm(String name, int time, GSFCreateFolderFragmentDialog dialog);

        void cancel(GSFCreateFolderFragmentDialog dialog);
    }

    /**
     * Accepts a time from 15 to 120 and a non-null name of at most 500 characters that is either
     * empty or contains a non-whitespace character; a 501-character name, for example, fails.
     */
    private boolean isValidParams(int time, String name) {
        return (time >= MIN_TIME && time <= MAX_TIME) &&
                (name != null && (name.length() < 1 || !name.trim().isEmpty()) && name.length() <= 500);
    }

    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // Back dismisses the dialog even though setCancelable(false) is set below, because
        // onBackPressed is overridden; touches outside do not close it.
        Dialog dialog = new Dialog(getActivity(), getTheme()) {
            @Override
            public void onBackPressed() {
                dismiss();
            }
        };
        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.MyDialogTheme);

        // Fills the screen and makes the window background transparent.
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCancelable(false);

        return dialog;
    }

    @OnClick(R.id.dialog_container)
    public void onForegroundClick() {
        // Consume clicks, otherwise background behind the dialog will receive and handle.
    }

    @Override
    public void onActivityCreated(Bundle arg0) {
        super.onActivityCreated(arg0);
        // Applies the fade animation to the dialog window created in onCreateDialog.
        getDialog().getWindow().getAttributes().windowAnimations = R.style.DialogFragmentFade;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the bound view fields once the view is gone.
        mUnbinder.unbind();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    public static class Builder {
        private CreateFolderDialogListener dialogListener;

        public Builder setCallback(CreateFolderDialogListener listener) {
            dialogListener = listener;
            return this;
        }

        /**
         * Copies the callback, which may be null, into a new dialog.
         */
        public GSFCreateFolderFragmentDialog build() {
            GSFCreateFolderFragmentDialog dialog = new GSFCreateFolderFragmentDialog();
            dialog.mDialogListener = dialogListener;
            return dialog;
        }

    }
}
