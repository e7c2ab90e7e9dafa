/*
 * Shows the account settings screen and runs its sign-out, join, password-change and
 * account-deletion flows. onCreate binds the views and picks a registered or guest layout from the
 * stored user type. Click handlers open confirmation dialogs, whose buttons start the Copilot
 * logout or delete-user requests. On success, and on general or connectivity errors, both requests
 * end in handleLogout, which opens the sign-up options screen, closes this task's activities and
 * resets the stored user type, email and name. Deletion also forgets printer devices and stops the
 * print queue, and it waits two seconds behind a Handler message; the queue service is bound only
 * between onStart and onStop.
 */
package com.hp.impulse.panorama.activity;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.copilot.analytics.predifined.LoggedOutAnalyticsEvent;
import com.copilot.analytics.predifined.TapMenuItemAnalyticsEvent;
import com.copilot.authentication.model.enums.LogoutError;
import com.copilot.core.Copilot;
import com.copilot.core.network.interfaces.RequestListener;
import com.copilot.user.model.enums.DeleteUserError;
import com.hp.impulse.panorama.ApplicationController;
import com.hp.impulse.panorama.R;
import com.hp.impulse.panorama.fragment.LoginRequestListener;
import com.hp.impulse.panorama.imagesource.ImageSource;
import com.hp.impulse.panorama.imagesource.ImageSourceFactory;
import com.hp.impulse.panorama.interfaces.QueueConnectedActivity;
import com.hp.impulse.panorama.services.QueueService;
import com.hp.impulse.panorama.urbanAirship.UAEvents;
import com.hp.impulse.panorama.util.FeatureTooltipUtil;
import com.hp.impulse.panorama.util.FontTextUtil;
import com.hp.impulse.panorama.util.NetworkUtil;
import com.hp.impulse.panorama.util.StoreUtil;
import com.hp.impulselib.SprocketService;

public class AccountSettingActivity extends BaseActivity implements LoginRequestListener, QueueConnectedActivity {

    /**
     * Dialog kinds passed to showAlertDialog; any other value reaches the default case and shows
     * the dialog with the layout's own texts and no click listeners.
     */
    private static final int SHOW_ALERT_DIALOG_LOGOUT = 1;
    private static final int SHOW_ALERT_DIALOG_JOIN_NOW = 2;
    private static final int SHOW_ALERT_DIALOG_NO_NETWORK = 3;

    @BindView(R.id.img_back)
    ImageView img_back;
    @BindView(R.id.user_email)
    TextView user_email;
    @BindView(R.id.user_name)
    TextView user_name;
    @BindView(R.id.mLlChangePass)
    LinearLayout mLlChangePass;
    @BindView(R.id.logOut)
    TextView logOut;
    @BindView(R.id.joinNow)
    TextView joinNow;
    @BindView(R.id.deleteAccount)
    LinearLayout deleteAccount;
    @BindView(R.id.loading_container)
    View loading_container;

    /**
     * Runs the delayed account deletion on the main thread. The confirm button posts message 1
     * with a 2000 ms delay, and onDestroy cancels it.
     */
    private Handler deleteAccountHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if(msg.what == 1){
                // Drops any other queued message 1, so a second pending request cannot start a
                // second delete call.
                deleteAccountHandler.removeMessages(1);
                // The network is checked again because it may have dropped during the two-second
                // wait; if it is gone, the loader hides and the no-network dialog appears instead.
                if(NetworkUtil.isNetworkAvailable(AccountSettingActivity.this)){
                    handleDeleteAccountApi();
                }else{
                    showHideLoading(false);
                    showAlertDialog(SHOW_ALERT_DIALOG_NO_NETWORK);
                }
            }
            // Returning true marks every message as handled, including what values other than 1,
            // which are ignored.
            return true;
        }
    });

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_setting);
        ButterKnife.bind(this);
        // Must come after ButterKnife.bind, since the view fields are null until binding assigns
        // them.
        setVisibility();
    }

    private void setVisibility() {
        try {
            // A stored "NON_REG_USER" selects the guest layout, where only Join Now is visible. A
            // null result makes equals throw, and the catch below then shows the same guest
            // layout.
            if (StoreUtil.getValue("USER_TYPE", null, getApplicationContext()).equals("NON_REG_USER")) {
                joinNow.setVisibility(View.VISIBLE);
                user_email.setVisibility(View.GONE);
                user_name.setVisibility(View.GONE);
                mLlChangePass.setVisibility(View.GONE);
                logOut.setVisibility(View.GONE);
                deleteAccount.setVisibility(View.GONE);
            } else {
                user_email.setVisibility(View.VISIBLE);
                user_name.setVisibility(View.GONE);
                mLlChangePass.setVisibility(View.VISIBLE);
                logOut.setVisibility(View.VISIBLE);
                joinNow.setVisibility(View.GONE);
                deleteAccount.setVisibility(View.VISIBLE);

                // The default " " matches the value handleLogout stores, so a signed-out user gets
                // a blank label rather than stale text.
                user_email.setText(StoreUtil.getValue("USER_EMAIL", " ", getApplicationContext()));
                user_name.setText(StoreUtil.getValue("USER_NAME", " ", getApplicationContext()));
            }
        } catch (Exception e) {
            joinNow.setVisibility(View.VISIBLE);
            user_email.setVisibility(View.GONE);
            user_name.setVisibility(View.GONE);
            mLlChangePass.setVisibility(View.GONE);
            logOut.setVisibility(View.GONE);
            deleteAccount.setVisibility(View.GONE);
        }
    }

    @OnClick(R.id.deleteAccount)
    public void handleDeleteAccount() {
        showAlertDeleteAccountDialog();
    }

    @OnClick(R.id.mLlChangePass)
    public void handleChangePass() {
        // The intent is built with the application context but started from this activity, so it
        // opens in the current task.
        startChangePasswordActivity(getApplication());
    }

    @OnClick(R.id.img_back)
    public void handleBackpress() {
        finish();
    }

    @OnClick(R.id.logOut)
    public void handleLogOut() {
        showAlertDialog(SHOW_ALERT_DIALOG_LOGOUT);
    }

    @OnClick(R.id.joinNow)
    public void handleJoinNow() {
        onJoinNowRequest();
    }

    private void startChangePasswordActivity(Context context) {
        Intent intent = new Intent(context, ChangePasswordActivity.class);
        startActivity(intent);
    }

    /**
     * Left empty: this screen only logs sources out and never starts a login.
     */
    @Override
    public void onLoginRequest(int imageSourceId) {
    }

    /**
     * Called from the logout dialog's sign-out button. With no network, no request is made and
     * only the no-network dialog shows.
     */
    public void onLogoutSprocketRequest() {
        if (NetworkUtil.isNetworkAvailable(this)) {
            handleSignOut();
        } else {
            Context mContext = ApplicationController.context;
            showAlertDialog(SHOW_ALERT_DIALOG_NO_NETWORK);
        }
    }

    public void onJoinNowRequest() {
        // Logs the tap, then logs out every social image source before leading the guest to
        // sign-up.
        Copilot.getInstance().Report.logEvent(new TapMenuItemAnalyticsEvent("join_sprocket", "gallery(join_sprocket)"));
        logoutSocialMedia();
        // An offline guest gets USER_ELEVATE set to true, so the sign-up flow can treat this as
        // upgrading an existing guest.
        if (StoreUtil.getValue("IS_GUEST_USER_OFFLINE", false, this)) {
            StoreUtil.savePair("USER_ELEVATE", true, getBaseContext());
        }
        Intent intent = new Intent(this, SignUpOptionActivity.class);
        StoreUtil.savePair("KEY_FIRST_TIME", false, getBaseContext());
        StoreUtil.savePair("KEY_IS_ILLDO_IT_LATER_NEXTTIME", false, getBaseContext());
        StoreUtil.savePair("IS_CLICK_ON_BACK_PRESS", false, getBaseContext());
        // If SignUpOptionActivity is already in the back stack, the activities above it are
        // finished and it is brought forward. This activity is not finished explicitly.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    /**
     * Logs out the INSTAGRAM, FACEBOOK and GOOGLE image sources in that order. Runs on join now
     * and after a successful logout or account deletion.
     */
    private void logoutSocialMedia() {
        onLogoutRequest(ImageSourceFactory.INSTAGRAM);
        onLogoutRequest(ImageSourceFactory.FACEBOOK);
        onLogoutRequest(ImageSourceFactory.GOOGLE);
    }

    @Override
    public void onLogoutRequest(int imageSourceId) {
        // For one source id: log it out, reset its tooltip flag, then remove the tag built from
        // its name.
        ImageSource imageSource = ImageSourceFactory.getImageSource(this, imageSourceId);
        imageSource.logout();
        checkWhatSocialMedia(imageSource);
        UAEvents.removeTag(UAEvents.buildSocialMediaTag(imageSource.getName()));
    }

    /**
     * Only INSTAGRAM and FACEBOOK have a tooltip flag to reset; other ids change nothing here.
     */
    private void checkWhatSocialMedia(ImageSource imageSource) {
        if (imageSource.getId() == ImageSourceFactory.INSTAGRAM) {
            FeatureTooltipUtil.setTooltipShown("HANDLER_INSTAGRAM_TOOLTIP", false);
        } else if (imageSource.getId() == ImageSourceFactory.FACEBOOK) {
            FeatureTooltipUtil.setTooltipShown("HANDLER_FACEBOOK_TOOLTIP", false);
        }
    }

    /**
     * USER_ELEVATE is cleared and the logged-out event is sent before the request runs, so both
     * happen even if the logout later fails.
     */
    private void handleSignOut() {
        Copilot.getInstance().Report.logEvent(new TapMenuItemAnalyticsEvent("logout", "gallery(logout)"));
        StoreUtil.savePair("USER_ELEVATE", false, getBaseContext());
        Copilot.getInstance().Report.logEvent(new LoggedOutAnalyticsEvent());
        logoutCopilot(false);
    }

    private void logoutCopilot(boolean isAnonymousUser) {

        // Asks Copilot to end the session. The listener decides whether the local sign-out
        // proceeds.
        Copilot.getInstance().Manage.CopilotConnect.Auth.logout().build().execute(new RequestListener<Void, LogoutError>() {
            @Override
            public void success(Void result) {
                // Social sources are logged out only on success. The error path below skips this
                // step.
                logoutSocialMedia();
                handleLogout(isAnonymousUser, false);
            }

            @Override
            public void error(LogoutError error) {
                // Only general and connectivity errors still sign the user out locally. Any other
                // LogoutError leaves the user signed in, with no message shown.
                switch (error) {
                    case GeneralError:
                    case ConnectivityError:
                        handleLogout(isAnonymousUser, false);
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * Both branches open SignUpOptionActivity with the delete-flow flag; they differ only in which
     * first-time keys they clear. Both callers in this class pass false for isAnonymousUser.
     */
    private void handleLogout(boolean isAnonymousUser, boolean isFromDeleteAccount) {
        if (isAnonymousUser) {
            Intent intent = new Intent(this, SignUpOptionActivity.class);
            intent.putExtra("is_from_delete_account_flow", isFromDeleteAccount);
            StoreUtil.savePair("KEY_FIRST_TIME", false, getBaseContext());
            StoreUtil.savePair("KEY_IS_ILLDO_IT_LATER_NEXTTIME", false, getBaseContext());
            startActivity(intent);
            // finishAffinity closes this activity and those below it in the task, so Back cannot
            // return to the signed-in screens.
            finishAffinity();
        } else {
            Intent intent = new Intent(this, SignUpOptionActivity.class);
            intent.putExtra("is_from_delete_account_flow", isFromDeleteAccount);
            StoreUtil.savePair("KEY_FIRST_TIME", false, getBaseContext());
            StoreUtil.savePair("KEY_IS_LOGIN_FIRSTTIME", false, getBaseContext());
            StoreUtil.savePair("KEY_IS_LOGIN_NEXTTIME", false, getBaseContext());
            startActivity(intent);
            finishAffinity();
        }
        // These writes run after finishAffinity is requested, while the activity is still
        // finishing. They make the next setVisibility call show the guest layout.
        StoreUtil.savePair("USER_TYPE", "NON_REG_USER", getApplication());
        StoreUtil.savePair("USER_EMAIL", " ", getApplication());
        StoreUtil.savePair("USER_NAME", " ", getApplication());
    }

    /**
     * Builds one dialog from dialog_alert and fills it by dialogType. The logout and join kinds
     * use two buttons; no-network uses only bt_ok.
     */
    private void showAlertDialog(int dialogType) {
        //Initialize the Alert Dialog
        final Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.dialog_alert);

        //Source of the data in the DIalog
        TextView tv_alert = (TextView) dialog.findViewById(R.id.tv_alert);
        TextView tv_detail = (TextView) dialog.findViewById(R.id.tv_detail);

        Button bt_join_now = (Button) dialog.findViewById(R.id.bt_join_now);
        Button bt_ok = (Button) dialog.findViewById(R.id.bt_ok);
        FontTextUtil.setFont(tv_detail, FontTextUtil.FontType.HPSimplified_Lt, this);
        FontTextUtil.setFont(bt_ok, FontTextUtil.FontType.HPSimplified_Rg, this);
        FontTextUtil.setFont(tv_alert, FontTextUtil.FontType.Lucida_Grande, this);

        //set the data in text views
        switch (dialogType) {
            case SHOW_ALERT_DIALOG_LOGOUT:
                tv_alert.setText(R.string.log_out_header);
                tv_detail.setText(R.string.log_out_modal_body);
                bt_join_now.setText(R.string.sign_out_title);
                bt_join_now.setVisibility(View.VISIBLE);
                bt_ok.setText(R.string.dialog_cancel);
                bt_join_now.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        // The dialog is dismissed first. onLogoutSprocketRequest may then open a
                        // second dialog for the no-network case.
                        onLogoutSprocketRequest();
                    }
                });
                bt_ok.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                break;
            case SHOW_ALERT_DIALOG_JOIN_NOW:
                tv_alert.setText(R.string.join_now_header);
                tv_detail.setText(R.string.join_now_modal_body);
                bt_join_now.setText(R.string.join_now_header);
                bt_join_now.setVisibility(View.VISIBLE);
                bt_ok.setText(R.string.dialog_cancel);
                bt_join_now.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        onJoinNowRequest();
                    }
                });
                bt_ok.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                break;
            // Sets only the body text, so the title and the second button stay as the layout
            // defines them.
            case SHOW_ALERT_DIALOG_NO_NETWORK:
                tv_detail.setText(getApplicationContext().getString(R.string.please_connect_to_internet));
                bt_ok.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                break;
            default:
                break;
        }
        // Showing goes through runOnUiThread, which runs at once when the caller is already on the
        // UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dialog.show();
            }
        });
    }

    private void showAlertDeleteAccountDialog() {
        //Initialize the Alert Dialog
        final Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.dialog_alert_delete_account);

        //Source of the data in the DIalog
        Button bt_confirm_delete = (Button) dialog.findViewById(R.id.bt_confirm_delete);
        Button bt_cancel = (Button) dialog.findViewById(R.id.bt_cancel);
        bt_confirm_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // The network is checked before the loader appears. Without it, the user sees the
                // no-network dialog and nothing is queued.
                if(NetworkUtil.isNetworkAvailable(AccountSettingActivity.this)){
                    showHideLoading(true);
                    // The loader stays visible for at least two seconds before
                    // deleteAccountHandler calls handleDeleteAccountApi.
                    deleteAccountHandler.sendEmptyMessageDelayed(1,2000);
                }else{
                    showAlertDialog(SHOW_ALERT_DIALOG_NO_NETWORK);
                }
            }
        });

        bt_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        runOnUiThread(dialog::show);
    }

    /**
     * Sends the same "logout" tap and logged-out analytics events as sign-out, and clears
     * USER_ELEVATE, before the delete request.
     */
    private void handleDeleteAccountApi() {
        Copilot.getInstance().Report.logEvent(new TapMenuItemAnalyticsEvent("logout", "gallery(logout)"));
        StoreUtil.savePair("USER_ELEVATE", false, getBaseContext());
        Copilot.getInstance().Report.logEvent(new LoggedOutAnalyticsEvent());
        deleteAccountCopilot(false);
    }

    private void deleteAccountCopilot(boolean isAnonymousUser) {
        // Asks Copilot to delete the current user. The listener then runs the local cleanup and
        // sign-out.
        Copilot.getInstance().Manage.CopilotConnect.User.deleteMe().build().execute(new RequestListener<Void, DeleteUserError>() {
            @Override
            public void success(Void result) {
                // The try wraps the local cleanup, so an exception there is printed and the loader
                // still hides afterwards.
                try {
                    deletePrinterHistory();
                    logoutSocialMedia();
                    handleLogout(isAnonymousUser, true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                showHideLoading(false);
            }

            @Override
            public void error(DeleteUserError error) {
                // The loader hides for every error, including those no case handles, which leave
                // the user on this screen.
                showHideLoading(false);
                switch (error) {
                    // Connectivity and general errors clear local data and sign out just as
                    // success does, but skip the social-media logout.
                    case ConnectivityError:
                    case GeneralError:
                        deletePrinterHistory();
                        handleLogout(isAnonymousUser, true);
                        break;
                    // A re-login requirement only shows an error dialog; the account and the
                    // stored identity stay as they are.
                    case RequiresRelogin:
                        runOnUiThread(() -> showAlertReLoginDialog(getString(R.string.error), getString(R.string.unable_delete_account_msg), getString(R.string.ok)));
                        break;
                }
            }
        });
    }

    private void showHideLoading(boolean isVisible) {
        // Posted with runOnUiThread so the request callbacks can call it, as well as code already
        // on the UI thread.
        runOnUiThread(() -> {
            if (isVisible) {
                loading_container.setVisibility(View.VISIBLE);
            } else {
                loading_container.setVisibility(View.GONE);
            }
        });
    }

    private void deletePrinterHistory() {
        // When the Sprocket service is unavailable, device forgetting is skipped, but the queue
        // stop is still sent.
        SprocketService sprocketService = getSprocketService();
        if (sprocketService != null) {
            sprocketService.forgetAllDevicesAndDeleteAccount();
        }
        stopQueueService();
    }

    private void stopQueueService() {
        Intent serviceIntent = new Intent(this, QueueService.class);
        // QueueService receives this action through startService and handles it as a stop request.
        serviceIntent.setAction("queue_action_stop_print_item");
        startService(serviceIntent);
    }

    /**
     * Shows a one-button dialog with the given title, body and button text. Any exception while
     * building or showing it is printed and swallowed.
     */
    private void showAlertReLoginDialog(String title, String msg, String buttonDesc) {
        try {
            //Initialize the Alert Dialog
            final Dialog dialog = new Dialog(this);
            dialog.setContentView(R.layout.dialog_alert_account_deleted);

            //Source of the data in the DIalog
            TextView tv_alert = dialog.findViewById(R.id.tv_alert);
            TextView tv_detail = dialog.findViewById(R.id.tv_detail);
            tv_alert.setText(title);
            tv_detail.setText(msg);

            Button bt_ok = (Button) dialog.findViewById(R.id.bt_ok);
            bt_ok.setText(buttonDesc);
            FontTextUtil.setFont(tv_detail, FontTextUtil.FontType.HPSimplified_Lt, this);
            FontTextUtil.setFont(bt_ok, FontTextUtil.FontType.HPSimplified_Rg, this);
            FontTextUtil.setFont(tv_alert, FontTextUtil.FontType.HPSimplified_Rg, this);

            bt_ok.setOnClickListener(v -> dialog.dismiss());

            // Shown directly, because its only caller already runs it inside runOnUiThread.
            dialog.show();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels a pending delayed delete, so handleDeleteAccountApi cannot run after the screen
        // is destroyed.
        if (deleteAccountHandler != null) {
            deleteAccountHandler.removeMessages(1);
            deleteAccountHandler = null;
        }
    }

    private QueueService mQueueService;
    /**
     * Holds the QueueService from the binder once connected, and clears it if the service
     * disconnects.
     */
    ServiceConnection mQueueServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            mQueueService = ((QueueService.QueueServiceBinder) service).getService();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            mQueueService = null;
        }
    };

    @Override
    public void onStart() {
        super.onStart();

        Intent queueService = new Intent(this, QueueService.class);
        // BIND_AUTO_CREATE starts QueueService if it is not running. The connection fills
        // mQueueService asynchronously.
        bindService(queueService, mQueueServiceConnection, BIND_AUTO_CREATE);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Pairs with the bindService call in onStart, so the connection is released while the
        // screen is stopped.
        unbindService(mQueueServiceConnection);
    }

    /**
     * Returns null until the service connects and after it disconnects, so callers must handle
     * null.
     */
    @Override
    public QueueService getQueueService() {
        return mQueueService;
    }
}
