/*
 * Shows a full-screen, frameless dialog for a shared event. It reads the event, title and URL from
 * fragment arguments filled by the nested Builder, shows the URL with a tap-to-copy control, and
 * counts down to the event's expiry once a second. Copying puts the URL on the clipboard and
 * records a metric. The send-invite and stop-sharing buttons pass the URL or the event to the
 * listener set through the Builder, which is held only in a field, outside the argument Bundle.
 * When the countdown ends, the dialog switches to an expired state.
 */
package com.hp.impulse.panorama.gsf;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.DialogFragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.hp.impulse.panorama.R;
import com.hp.impulse.panorama.model.gsf.InternalEvent;
import com.hp.impulse.panorama.presenter.manager.metrics.MetricsManager;
import com.hp.impulse.panorama.util.Log;
import com.hp.impulse.panorama.view.HPButton;
import com.hp.impulse.panorama.view.HPTextView;

public class GSFViewAndShareEventDialog extends DialogFragment {

    /**
     * Keys shared by the Builder, which writes these arguments, and onCreateView, which reads them
     * back.
     */
    private static final String ARG_TITLE = "title";
    private static final String ARG_EVENT_URL = "event_url";
    private static final String ARG_EVENT = "event";

    @BindView(R.id.dialog_title)
    HPTextView mDialogTitle;
    @BindView(R.id.event_time_left)
    HPTextView mEventTimeLeft;
    @BindView(R.id.dialog_description)
    HPTextView mDialogDescription;
    @BindView(R.id.event_url)
    EditText mEventUrl;
    @BindView(R.id.copy_button)
    HPTextView mCopyButton;
    @BindView(R.id.event_url_container)
    ConstraintLayout mEventUrlContainer;
    @BindView(R.id.button_send_invite)
    HPButton mSendInviteButton;
    @BindView(R.id.button_stop_sharing)
    HPButton mStopSharingButton;
    @BindView(R.id.close_button)
    ImageView mCloseButton;

    /**
     * Set by bind in onCreateView and released in onDestroyView, which clears the bound view
     * fields.
     */
    private Unbinder mUnbinder;
    /**
     * At most one timer runs at a time, because startCountDownTimer cancels any existing one
     * before replacing it.
     */
    private CountDownTimer countDownTimer;
    /**
     * Assigned only by Builder.build; while null, the send-invite and stop-sharing buttons do
     * nothing.
     */
    private ShareAndStopEventDialogListener dialogListener;

    private String eventUrlString;
    private String dialogTitleString;
    private InternalEvent event;

    /**
     * Callbacks for the two action buttons; each receives this dialog so the receiver can dismiss
     * or update it.
     */
    interface ShareAndStopEventDialogListener {
        void stopSharing(InternalEvent event, GSFViewAndShareEventDialog dialog);

        void sendInvite(String eventUrl, GSFViewAndShareEventDialog dialog);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.gsf_fragment_view_and_share_event, container, false);
        mUnbinder = ButterKnife.bind(this, view);

        // Without arguments the fields stay null, and the title and URL views keep whatever text
        // the layout gives them.
        Bundle bundle = getArguments();
        if (bundle != null) {
            event = bundle.getParcelable(ARG_EVENT);
            dialogTitleString = bundle.getString(ARG_TITLE);
            eventUrlString = bundle.getString(ARG_EVENT_URL);
        }

        if (dialogTitleString != null) mDialogTitle.setText(dialogTitleString);
        if (eventUrlString != null) mEventUrl.setText(eventUrlString);
        mDialogDescription.setText(R.string.google_shared_folder_view_and_share_description);
        // Each new view starts in the tap-to-copy state; only a copy switches it to the copied
        // state.
        setTapToCopyText();

        // Starts the expiry countdown as soon as the views exist; onResume starts it again,
        // cancelling this one first.
        startCountDownTimer();

        // Shared by the URL field and the copy label. The clip uses the title as its label and the
        // URL as its text. The copied state and the metric are applied even when no clipboard
        // service is returned, and nothing happens once the fragment has no context.
        View.OnClickListener mCopyOnClickListener = clickedView -> {
            if (getContext() != null) {
                ClipboardManager clipboard = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                if (clipboard != null) {
                    ClipData displayClip = ClipData.newPlainText(dialogTitleString, eventUrlString);
                    clipboard.setPrimaryClip(displayClip);
                } else {
                    Log.e("SPROCKET_LOG", "GSFViewAndShareEventDialog:onCreateView:160 NULL");
                }
                setCopiedText();
                MetricsManager.getInstance(getContext()).sendEventCopyToClipboard();
            }
        };

        mEventUrl.setOnClickListener(mCopyOnClickListener);
        mCopyButton.setOnClickListener(mCopyOnClickListener);

        mSendInviteButton.setOnClickListener(clickedView -> callSendInviteListener());

        mStopSharingButton.setOnClickListener(clickedView -> callStopSharingListener());

        mCloseButton.setOnClickListener(clickedView -> dismiss());

        return view;
    }

    private void startCountDownTimer() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        // Duration is the expiry, given in Unix seconds and scaled to milliseconds, minus now. For
        // example, an expiry 90 s away gives 90000 ms, with a tick every 1000 ms. If the expiry
        // has passed, the duration is zero or negative and the timer finishes at once.
        countDownTimer = new CountDownTimer((event.getExpirationDateUnixTime() * 1000L) - System.currentTimeMillis(), 1000) {

            @Override
            public void onTick(long millisUntilFinished) {
                // Skips UI updates once the fragment has no context, since getString needs an
                // attached fragment.
                if (getContext() != null) {
                    // For example, with 3725000 ms left, the format placeholder is filled with
                    // 1:02:05.
                    mEventTimeLeft.setText(String.format(getString(R.string.google_shared_folder_time_left), getMillisInTimeString(millisUntilFinished)));
                }
            }

            @Override
            public void onFinish() {
                // Expired state: send-invite is hidden and stop-sharing is relabelled as OK,
                // though clicking it still calls stopSharing.
                if (getContext() != null) {
                    mEventTimeLeft.setText(R.string.google_shared_folder_view_and_share_event_expired);
                    mDialogDescription.setText(R.string.google_shared_folder_view_and_share_event_expired_description);

                    mSendInviteButton.setVisibility(View.GONE);
                    mStopSharingButton.setText(R.string.dialog_ok);
                }
            }
        };
        countDownTimer.start();
    }

    private void setCopiedText() {
        mCopyButton.setText(R.string.google_shared_folder_copied);
        mCopyButton.setTextColor(getResources().getColor(R.color.hp_light_blue));
    }

    private void setTapToCopyText() {
        mCopyButton.setText(R.string.google_shared_folder_tap_to_copy);
        mCopyButton.setTextColor(getResources().getColor(R.color.dark_grey_40));
    }

    private void callStopSharingListener() {
        if (dialogListener != null) {
            dialogListener.stopSharing(event, GSFViewAndShareEventDialog.this);
        }
    }

    private void callSendInviteListener() {
        if (dialogListener != null) {
            dialogListener.sendInvite(eventUrlString, GSFViewAndShareEventDialog.this);
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The style is set before the Dialog is built, so getTheme returns the theme given here.
        setStyle(STYLE_NO_FRAME, R.style.MyDialogTheme);
        // Back is overridden to dismiss directly, because setCancelable(false) below stops the
        // default back handling from closing it.
        final Dialog dialog = new Dialog(getActivity(), getTheme()) {
            @Override
            public void onBackPressed() {
                dismiss();
            }
        };
        // Full-screen window with a transparent background, so the layout draws its own backdrop.
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Outside touches and the default back handling no longer close the dialog; it leaves only
        // through dismiss calls.
        dialog.setCancelable(false);
        return dialog;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The dialog window exists by this point, so the fade animation can be set on its
        // attributes.
        getDialog().getWindow().getAttributes().windowAnimations = R.style.DialogFragmentFade;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancelling stops ticks from touching the views that unbind clears next; nulling lets
        // startCountDownTimer skip its cancel.
        countDownTimer.cancel();
        countDownTimer = null;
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

    @Override
    public void onResume() {
        super.onResume();
        // Restarts the countdown from the current time, so time spent paused is accounted for.
        startCountDownTimer();
    }

    @SuppressLint("DefaultLocale")
    private CharSequence getMillisInTimeString(long milliseconds) {
        // Keeps whole seconds only and formats them as MM:SS or H:MM:SS; for example, 65999 ms
        // gives 65 s, shown as 01:05.
        return DateUtils.formatElapsedTime(milliseconds / 1000);
    }

    @OnClick(R.id.dialog_container)
    public void onForegroundClick() {
        // Do nothing; consumes clicks on the dialog container.
    }

    /**
     * Collects arguments in a Bundle. The listener is kept apart and assigned directly to the
     * built fragment's field.
     */
    public static class Builder {
        private Bundle mArgs = new Bundle();
        private ShareAndStopEventDialogListener dialogListener;

        public Builder() {
        }

        public Builder setCallback(ShareAndStopEventDialogListener listener) {
            this.dialogListener = listener;
            return this;
        }

        public Builder setEvent(InternalEvent event) {
            mArgs.putParcelable(ARG_EVENT, event);
            return this;
        }

        public Builder setTitle(String title) {
            mArgs.putString(ARG_TITLE, title);
            return this;
        }

        /**
         * Package-private, unlike the other setters, so only code in this package can supply the
         * URL.
         */
        Builder setEventUrl(String eventUrl) {
            mArgs.putString(ARG_EVENT_URL, eventUrl);
            return this;
        }

        /**
         * Each call creates a new fragment, and every fragment built by one Builder shares the
         * same Bundle object.
         */
        public GSFViewAndShareEventDialog build() {
            GSFViewAndShareEventDialog fragment = new GSFViewAndShareEventDialog();
            fragment.setArguments(mArgs);
            fragment.dialogListener = dialogListener;
            return fragment;
        }
    }
}
