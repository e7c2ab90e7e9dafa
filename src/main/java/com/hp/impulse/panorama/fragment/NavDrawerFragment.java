/*
 * Drives the app's side navigation drawer: two lists of menu entries that launch screens, and a
 * header that shows the printer's Bluetooth connection, its battery and the home screen's printer
 * label. Menu rows come from parallel title and icon arrays. These are rebuilt on resume, on queue
 * and inbox broadcasts, and when the queue service connects. A tapped position is mapped back to
 * an action by switch statements that must stay in step with those arrays. Connection state
 * arrives from the info agent's listener, a listener on the current device's client, and Bluetooth
 * state callbacks, and all of them funnel into setupUIWithConnectedState and setVisibility. The
 * host must call setup with the drawer and toolbar before menu or configuration events reach the
 * fragment, and start and stop drive a repeating print-count check.
 */
package com.hp.impulse.panorama.fragment;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import butterknife.BindString;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.blankj.utilcode.util.ServiceUtils;
import com.copilot.analytics.predifined.ScreenLoadAnalyticsEvent;
import com.copilot.analytics.predifined.TapMenuItemAnalyticsEvent;
import com.copilot.core.Copilot;
import com.hp.impulse.panorama.ApplicationController;
import com.hp.impulse.panorama.R;
import com.hp.impulse.panorama.activity.AccountSettingActivity;
import com.hp.impulse.panorama.activity.AppSettingsActivity;
import com.hp.impulse.panorama.activity.BaseActivity;
import com.hp.impulse.panorama.activity.HomeActivity;
import com.hp.impulse.panorama.activity.HowToActivity;
import com.hp.impulse.panorama.activity.LegalAndPrivacyActivity;
import com.hp.impulse.panorama.activity.PrintQueueActivity;
import com.hp.impulse.panorama.activity.SettingsAndPrintersActivity;
import com.hp.impulse.panorama.controller.SupplyBundleController;
import com.hp.impulse.panorama.interfaces.QueueConnectedActivity;
import com.hp.impulse.panorama.interfaces.QueueConnectedComponent;
import com.hp.impulse.panorama.model.ClientMetricsData;
import com.hp.impulse.panorama.presenter.manager.metrics.MetricsManager;
import com.hp.impulse.panorama.services.QueueService;
import com.hp.impulse.panorama.services.agents.FetchInfoAgent;
import com.hp.impulse.panorama.util.DeviceUtil;
import com.hp.impulse.panorama.util.DialogUtils;
import com.hp.impulse.panorama.util.FontTextUtil;
import com.hp.impulse.panorama.util.GoogleAnalyticsUtil;
import com.hp.impulse.panorama.util.LanguageUtils;
import com.hp.impulse.panorama.util.Log;
import com.hp.impulse.panorama.util.StoreUtil;
import com.hp.impulse.panorama.util.VersionUtil;
import com.hp.impulse.panorama.view.HPTextView;
import com.hp.impulselib.SprocketService;
import com.hp.impulselib.bt.client.AbstractSprocketClientListener;
import com.hp.impulselib.bt.client.SprocketClient;
import com.hp.impulselib.bt.client.SprocketClientListener;
import com.hp.impulselib.device.SprocketDevice;
import com.hp.impulselib.exception.SprocketException;
import com.hp.impulselib.helpers.SprocketClientListenerThreadedDispatcher;
import com.hp.impulselib.model.SprocketAccessoryInfo;
import com.hp.impulselib.model.SprocketDeviceState;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Contains the navigation drawer
 */
public class NavDrawerFragment extends BaseConnectedFragment
        implements QueueConnectedComponent, QueueConnectedActivity {

    private static final String TAG = NavDrawerFragment.class.toString();

    /**
     * Number of logo taps that opens the admin password prompt in clickLogo, with each tap coming
     * within one second of the previous one.
     */
    private static final int TAP_COUNT = 5;

    /**
     * Screen names handed to MetricsManager.changeScreen when drawer entries are chosen.
     */
    public static final String PRINT_QUEUE = "Print Queue";
    public static final String ACCOUNT_SETTINGS = "Account Settings";
    public static final String INBOX = "Inbox";

    /**
     * Screen names reported for the help entry and for the settings-list entries that record a
     * screen change.
     */
    public static final String HOW_TO_AND_HELP_SCREEN_NAME = "How To & Help";
    public static final String BUY_PAPER_SCREEN_NAME = "Buy Paper";
    public static final String TAKE_SURVEY_SCREEN_NAME = "Take Survey";

    /**
     * Opacity values for drawer rows: half for a dimmed row, full for a normal one.
     */
    private static final float DRAWER_ITEM_DISABLED_ALPHA = .5f;
    private static final float DRAWER_ITEM_ENABLED_ALPHA = 1.0f;

    /**
     * The two outcomes that setUIStatus handles: a printer became available, or none is connected.
     * Each one also sends a metrics event.
     */
    public enum DeviceListStatus {
        DEVICE_AVAILABLE,
        NO_DEVICES
    }

    /**
     * One adapter per list. The app-and-printer list has five fixed entries, and the settings list
     * has two or three depending on shouldShowSurveyMenu.
     */
    private NavigationListAdapter appAndPrinterAdapter;
    private NavigationListAdapter settingsAdapter;

    private ListView appAndPrinterList;
    private ListView settingsList;

    /**
     * Created only in setup. onOptionsItemSelected and onConfigurationChanged dereference it, so
     * setup must run before either of them.
     */
    private ActionBarDrawerToggle drawerToggle;
    private DrawerLayout drawerLayout;
    /**
     * The drawer's own view, found in setup and passed to closeDrawer to say which drawer to
     * close.
     */
    private View containerView;

    public static final int BATTERY_LEVEL_NOT_AVAILABLE = -1;
    /**
     * Bound in onStart and cleared when the service disconnects. It is exposed through
     * getQueueService and handed to the print-queue count call.
     */
    private QueueService mQueueService;

    /**
     * Header views bound in onCreateView and toggled by the connection-state methods below.
     */
    @BindView(R.id.connection_info)
    TextView connectionLabel;
    @BindView(R.id.connection_spinner)
    View connectionSpinner;
    @BindView(R.id.battery_status)
    ImageView batteryStatus;
    @BindView(R.id.nav_social_accounts)
    LinearLayout socialAccountLayout;

    private View root;

    /**
     * Menu titles resolved from resources at bind time. The adapter compares row titles against
     * printQueue to find the print queue row.
     */
    @BindString(R.string.print_queue)
    String printQueue;
    @BindString(R.string.manage_printers)
    String managePrinterName;
    @BindString(R.string.account_setting_text)
    String accountSettingsName;
    @BindString(R.string.buy_paper_option_text)
    String buyPaperOptionName;
    @BindString(R.string.get_help_option_text)
    String getHelpOptionName;
    @BindString(R.string.take_survey_option_text)
    String takeSurveyOptionName;
    @BindString(R.string.legal)
    String legal;
    @BindString(R.string.app_settings)
    String deviceOptionName;

    @BindView(R.id.printer_connection_status)
    ImageView printerConnectionStatus;
    RelativeLayout topLL;

    /**
     * Client for the currently selected printer. It is set in attachConnectionListener, released
     * by disposeClient, and also passed to the print-queue count request.
     */
    private SprocketClient sprocketClient;

    /**
     * Created in onCreateView with mInfoListener, then fed service lifecycle events from the
     * sprocket service callbacks.
     */
    private FetchInfoAgent fetchInfoAgent;

    /**
     * Used only to time the logo-tap reset. A Handler created this way uses the looper of the
     * thread that constructs the fragment.
     */
    private Handler mHandler = new Handler();
    /**
     * Consecutive logo taps. The count goes back to zero through mResetRunnable one second after
     * the last tap, or when the prompt opens.
     */
    int mLogoClickCount = 0;

    private Runnable mResetRunnable = () -> mLogoClickCount = 0;

    /**
     * Non-null only while start has scheduled the periodic print-count check. stop cancels the
     * timer and clears this field.
     */
    private Timer timer;
    /**
     * Refreshes both menus so the queue and inbox icons follow the broadcasts registered in
     * onResume.
     */
    private BroadcastReceiver broadcastReceiverNavDrawerUpdate = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, final Intent intent) {

            updateAppAndPrinterList();
            updateCommunicationList();
        }
    };

    /**
     * Runs when the host reports its queue service. The print queue icon reads the activity's
     * service, so the list is rebuilt to pick up the queue size.
     */
    @Override
    public void onQueueServiceConnected(QueueService queueService) {
        updateAppAndPrinterList();
    }

    /**
     * Tracks this fragment's own binding to the queue service. The binder yields the service
     * instance on connect, and the reference is dropped on disconnect.
     */
    ServiceConnection mQueueServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            QueueService.QueueServiceBinder macBinder = (QueueService.QueueServiceBinder) service;
            mQueueService = macBinder.getService();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            mQueueService = null;
        }
    };

    /**
     * The binding lasts from onStart to onStop, so mQueueService is only usable while the fragment
     * is started. BIND_AUTO_CREATE creates the service if it is not already running.
     */
    @Override
    public void onStart() {
        super.onStart();
        ServiceUtils.bindService(new Intent(getActivity(), QueueService.class), mQueueServiceConnection, Context.BIND_AUTO_CREATE);
    }

    @Override
    public void onStop() {
        super.onStop();
        ServiceUtils.unbindService(mQueueServiceConnection);
    }

    /**
     * Binds the header views and strings, builds both menu lists, logs the screen-load event and
     * creates the info agent. The agent must exist before onSprocketServiceConnected, which uses
     * it.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        root = inflater.inflate(R.layout.fragment_nav_drawer, container, false);
        ButterKnife.bind(this, root);
        setTextViewFont();
        initOptionList(inflater);
        Copilot.getInstance().Report.logEvent(new ScreenLoadAnalyticsEvent("SideBarMenu"));

        fetchInfoAgent = new FetchInfoAgent(mInfoListener, false);
        socialAccountLayout.setVisibility(View.GONE);

        return root;
    }
    /**
     * Counts taps on the logo. The fifth tap opens the admin password prompt and resets the count,
     * and every earlier tap restarts a one-second reset timer. Taps at 0, 0.5, 1.2, 1.8 and 2.5
     * seconds open the prompt, but any pause longer than one second starts the count over from
     * zero.
     */
    @OnClick(R.id.logo_icon)
    public void clickLogo() {
        mLogoClickCount++;

        if (mLogoClickCount >= TAP_COUNT) {
            mLogoClickCount = 0;
            DialogUtils.buildAdminMenuPasswordPrompt(getActivity()).show(getFragmentManager());
        } else {
            // Removing the pending reset first leaves a single one queued, so the one-second
            // window is measured from the latest tap.
            mHandler.removeCallbacks(mResetRunnable);
            mHandler.postDelayed(mResetRunnable, 1000);
        }
    }

    private void setTextViewFont() {
        FontTextUtil.setFont(connectionLabel, FontTextUtil.FontType.HPSimplified_Lt, this.getContext());
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Needed so the fragment receives onOptionsItemSelected, which lets the drawer toggle
        // handle the toolbar's home button.
        setHasOptionsMenu(true);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

    }

    /**
     * Rebuilds both menus at once to catch changes made while paused. It then listens for queue,
     * inbox and rich-push inbox broadcasts until onPause.
     */
    @Override
    public void onResume() {
        super.onResume();
        updateAppAndPrinterList();
        updateCommunicationList();
        IntentFilter filter = new IntentFilter();
        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(this.getContext());

        filter.addAction("queue_finish_printing");
        filter.addAction("queue_size_changed");
        filter.addAction("INBOX_EMPTY");
        filter.addAction("com.urbanairship.VIEW_RICH_PUSH_INBOX");
        localBroadcastManager.registerReceiver(broadcastReceiverNavDrawerUpdate, filter);
    }


    @Override
    public void onPause() {
        super.onPause();
        // Pairs with the registration in onResume, so broadcast-driven list refreshes happen only
        // while the fragment is resumed.
        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(this.getContext());
        localBroadcastManager.unregisterReceiver(broadcastReceiverNavDrawerUpdate);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toggle consumes the event when it is the toggle's own home button; otherwise normal
        // fragment handling runs.
        return drawerToggle.onOptionsItemSelected(item) || super.onOptionsItemSelected(item);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Keeps the toggle's indicator in step after rotation or other configuration changes.
        drawerToggle.onConfigurationChanged(newConfig);
    }

    /**
     * Wires the fragment to the host's drawer and toolbar, and looks up the drawer container view
     * by the given id. Opening the drawer reports the Hamburger screen to metrics.
     */
    public void setup(int fragmentId, DrawerLayout drawerLayout, Toolbar toolbar) {
        containerView = getActivity().findViewById(fragmentId);
        this.drawerLayout = drawerLayout;

        drawerToggle = new ActionBarDrawerToggle(getActivity(), drawerLayout, toolbar, R.string.app_title, R.string.app_title) {
            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
               MetricsManager.getInstance(getActivity()).changeScreen("Hamburger");
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);
            }
        };

        // The toggle's hamburger icon is turned off, so the toolbar shows no drawer indicator from
        // it.
        drawerToggle.setDrawerIndicatorEnabled(false);

        // syncState is posted so it runs after the drawer layout has restored its open or closed
        // state.
        this.drawerLayout.post(() -> drawerToggle.syncState());

        this.drawerLayout.addDrawerListener(drawerToggle);

    }

    /**
     * Does nothing until setup has stored the drawer layout.
     */
    public void closeDrawer() {
        if (drawerLayout != null) {
            drawerLayout.closeDrawer(containerView);
        }
    }

    /**
     * Marks the row checked and launches its action. The drawer closes even when the list is
     * missing.
     */
    private void selectAppAndPrinterItem(int position) {
        if (appAndPrinterList != null) {
            appAndPrinterList.setItemChecked(position, true);
            launchNavOptionAppActivity(position);
        }
        closeDrawer();
    }
    /**
     * Positions mean different entries depending on shouldShowSurveyMenu, so the launcher is
     * chosen with the same check used to build the titles. With the survey shown, position 1 is
     * the survey; otherwise it is legal.
     */
    private void selectSettingsItem(int position) {
        if (settingsList != null) {
            settingsList.setItemChecked(position, true);
            if (shouldShowSurveyMenu()) {
                launchNavOptionCommunicationActivity(position);
            } else {
                launchNavOptionCommunicationActivityWithoutSurvey(position);
            }
        }
        closeDrawer();
    }

    @Override
    public QueueService getQueueService() {
        return mQueueService;
    }

    /**
     * Maps app-list positions to actions in the order of getNavMenuAppTitles: 0 print queue, 1
     * manage printers, 2 app settings, 3 account settings, 4 help. Reordering the titles requires
     * reordering these cases.
     */
    private void launchNavOptionAppActivity(int position) {
        FragmentActivity parentActivity = getActivity();

        switch (position) {
            case 0:
                // The print queue needs Bluetooth and permissions, so it only acts when the host
                // is a BaseActivity; with any other host the tap does nothing.
                if (getActivity() instanceof BaseActivity) {
                    BaseActivity activity = (BaseActivity) getActivity();
                    activity.launchBluetoothAndPermissionsRequest(allowed -> {
                        // The queue count request runs whether or not access was granted; the
                        // screen only opens when it was.
                        PrintQueueActivity.getPrintQueueCount(sprocketClient, mQueueService);
                        if (allowed) {
                            MetricsManager.getInstance(getActivity()).changeScreen(PRINT_QUEUE);
                            PrintQueueActivity.startPrintQueueActivity(activity, GoogleAnalyticsUtil.ActionName.SIDEBAR_MENU);
                            Copilot.getInstance().Report.logEvent(new TapMenuItemAnalyticsEvent("print_queue", "SideBarMenu"));
                        }
                    });
                }
                break;
            case 1:
                startManagePrinter(parentActivity);
                break;
            case 2:
                startAppSettingsActivity(parentActivity);
                break;
            case 3:
                startAccountSettingsActivity(parentActivity);
                break;
            case 4:
                MetricsManager.getInstance(getActivity()).changeScreen(HOW_TO_AND_HELP_SCREEN_NAME);
                startHowToActivity(parentActivity);
                break;
        }
    }

    /**
     * Settings positions with the survey shown: 0 buy paper, 1 survey, 2 legal. The survey entry
     * only reports its screen name and opens nothing here.
     */
    private void launchNavOptionCommunicationActivity(int position) {
        FragmentActivity parentActivity = getActivity();
        switch (position) {
            case 0:
                MetricsManager.getInstance(getActivity()).changeScreen(BUY_PAPER_SCREEN_NAME);
                startBuyPaperPage(parentActivity);
                break;
            case 1:
                MetricsManager.getInstance(getActivity()).changeScreen(TAKE_SURVEY_SCREEN_NAME);
                break;
            case 2:
                startLegalAndPrivacyActivity(parentActivity);
                break;
        }
    }

    /**
     * Settings positions without the survey: 0 buy paper, 1 legal. Used when shouldShowSurveyMenu
     * is false.
     */
    private void launchNavOptionCommunicationActivityWithoutSurvey(int position) {
        FragmentActivity parentActivity = getActivity();
        switch (position) {
            case 0:
                MetricsManager.getInstance(getActivity()).changeScreen(BUY_PAPER_SCREEN_NAME);
                startBuyPaperPage(parentActivity);
                break;
            case 1:
                startLegalAndPrivacyActivity(parentActivity);
                break;
        }
    }

    /**
     * Each starter below logs a menu-tap event with a fixed item id, then starts one screen
     * through the fragment.
     */
    private void startManagePrinter(Context activity) {
        Intent intent = new Intent(activity, SettingsAndPrintersActivity.class);
        Copilot.getInstance().Report.logEvent(new TapMenuItemAnalyticsEvent("manage_printers", "SideBarMenu"));
        startActivity(intent);
    }

    private void startAppSettingsActivity(Context activity) {
        Intent intent = new Intent(activity, AppSettingsActivity.class);
        Copilot.getInstance().Report.logEvent(new TapMenuItemAnalyticsEvent("app_settings", "SideBarMenu"));
        startActivity(intent);
    }

    private void startAccountSettingsActivity(Context activity) {
        Intent intent = new Intent(activity, AccountSettingActivity.class);
        Copilot.getInstance().Report.logEvent(new TapMenuItemAnalyticsEvent("account_settings", "SideBarMenu"));
        startActivity(intent);
    }


    private void startLegalAndPrivacyActivity(Context activity) {
        Intent intent = new Intent(activity, LegalAndPrivacyActivity.class);
        Copilot.getInstance().Report.logEvent(new TapMenuItemAnalyticsEvent("terms", "SideBarMenu"));
        startActivity(intent);
    }

    /**
     * Marks inbox messages as read and broadcasts INBOX_EMPTY. While the fragment is resumed, its
     * own receiver catches that broadcast and refreshes both lists.
     */
    private void startInboxActivity() {
        StoreUtil.savePair("INBOX_NEW_MESSAGES", false, getActivity());

        Intent intent = new Intent("INBOX_EMPTY");
        LocalBroadcastManager.getInstance(ApplicationController.getApplicationControlerContext()).sendBroadcast(intent);
    }


    /**
     * Opens the buy-paper address from resources in whichever app handles ACTION_VIEW. NEW_TASK is
     * added, and the given context starts the intent rather than the fragment.
     */
    private void startBuyPaperPage(Context activity) {
        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(getResources().getString(R.string.buy_paper_url)));
        browserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Copilot.getInstance().Report.logEvent(new TapMenuItemAnalyticsEvent("buy_paper", "SideBarMenu"));
        activity.startActivity(browserIntent);
    }

    private void startHowToActivity(Context activity) {
        Intent intent = new Intent(activity, HowToActivity.class);
        Copilot.getInstance().Report.logEvent(new TapMenuItemAnalyticsEvent("faq", "SideBarMenu"));
        startActivity(intent);
    }


    /**
     * Builds the query values for a survey. device_id and country_code are added only when
     * non-empty, os_type is always Android, and app_version is URL-encoded. A US English default
     * locale gives country_code USA, and a version of 1.0 beta becomes 1.0+beta.
     */
    public static HashMap<String, Object> getSurveyParameters(Context context) {

        HashMap<String, Object> surveyParamHashMap = new HashMap<String, Object>();

        // Get Device Id
        String deviceId = ClientMetricsData.getMd5DeviceId(context);
        if (deviceId.length() > 0) {
            surveyParamHashMap.put("device_id", deviceId);
        }

        // Get Country Code
        Locale locale = Locale.getDefault();
        // getISO3Country gives a three-letter code, or an empty string when the locale has no
        // country, which the length check then drops.
        String countryCode = locale.getISO3Country();
        if (countryCode != null && countryCode.length() > 0) {
            surveyParamHashMap.put("country_code", countryCode);
        }

        String osType = "Android";
        surveyParamHashMap.put("os_type", osType);

        String appVersion = VersionUtil.getAppVersion(context);
        if (appVersion != null && appVersion.length() > 0) {
            try {
                // URLEncoder turns spaces into plus signs and escapes reserved characters. If the
                // charset name were unsupported, the exception is logged and app_version is left
                // out.
                surveyParamHashMap.put("app_version", URLEncoder.encode(appVersion, "UTF8"));
            } catch (UnsupportedEncodingException e) {
                Log.e("SPROCKET_LOG", "NavDrawerFragment:getSurveyParameters:507 " + e.getMessage());
            }
        }
        return surveyParamHashMap;
    }

    /**
     * Applies the header for a printer being available or not, and sends a connected or
     * disconnected metrics event labelled with this class name. The available path passes no
     * accessory info, so the header shows the connecting spinner until onDeviceState supplies
     * battery data.
     */
    public void setUIStatus(DeviceListStatus status) {
        switch (status) {
            case DEVICE_AVAILABLE:
                try {
                    updateDeviceReadyVisibility(View.VISIBLE, null);
                } catch (NumberFormatException e) {
                    Log.e(TAG, "Error while converting string to int. Error code: " + e.getMessage() + " ");
                }

                MetricsManager manager = MetricsManager.getInstance(getActivity());
                manager.sendEvent(GoogleAnalyticsUtil.CategoryName.PRINTER_CONNECTED,
                        GoogleAnalyticsUtil.ActionName.CONNECTED,
                        String.format("%s %s", NavDrawerFragment.class.getName(), GoogleAnalyticsUtil.LabelName.USER_IS_ON_WHEN_PRINTER_CONNECTS.getValue())
                );
                break;
            case NO_DEVICES:
                updateDeviceReadyVisibility(View.GONE, null);

                MetricsManager manager2 = MetricsManager.getInstance(getActivity());
                manager2.sendEvent(GoogleAnalyticsUtil.CategoryName.PRINTER_NOT_CONNECTED,
                        GoogleAnalyticsUtil.ActionName.DISCONNECTED,
                        String.format("%s %s", NavDrawerFragment.class.getName(), GoogleAnalyticsUtil.LabelName.USER_IS_ON_WHEN_PRINTER_CONNECTS.getValue())
                );
                break;
            default:
                break;
        }
    }

    /**
     * With Bluetooth off, shows the off state regardless of the arguments. When visible, the label
     * and status icon appear and the home header shows devicename. The battery icon appears only
     * if accessory info is given; otherwise showConnectingStatus hides those views again and shows
     * the spinner. Any other visibility value clears the connection views.
     */
    private void updateDeviceReadyVisibility(int visibility, SprocketAccessoryInfo deviceInfoOptional) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        final boolean bluetoothEnabled = adapter.isEnabled();
        if (!bluetoothEnabled) {
            setVisibility(BluetoothAdapter.STATE_TURNING_OFF);
        } else {
            if (visibility == View.VISIBLE) {
                connectionSpinner.setVisibility(View.GONE);
                connectionLabel.setVisibility(visibility);
                printerConnectionStatus.setVisibility(visibility);
                if (getActivity() instanceof HomeActivity) {
                    ((HomeActivity) getActivity()).tv_album.setText(devicename);
                    ((HomeActivity) getActivity()).album_dropdown_arrow.setVisibility(View.GONE);
                    ((HomeActivity) getActivity()).greenDotIV.setVisibility(View.VISIBLE);
                    ((HomeActivity) getActivity()).dropDownIV.setVisibility(View.VISIBLE);
                }

                // Cleared first so a stale battery icon does not stay up when no info is given.
                removeBatteryStatus();

                if (null != deviceInfoOptional) {
                    batteryStatus.setImageResource(DeviceUtil.getCurrentBatteryLevel(getSprocketService(), deviceInfoOptional, true));
                    batteryStatus.setVisibility(visibility);
                } else {
                    showConnectingStatus();
                }
            } else {
                removeConnectednessStatus();
            }
        }
    }

    /**
     * Clears every connection view, then shows only the spinner.
     */
    private void showConnectingStatus() {
        removeConnectednessStatus();
        connectionSpinner.setVisibility(View.VISIBLE);
    }

    private void removeConnectednessStatus() {
        connectionLabel.setVisibility(View.GONE);
        connectionLabel.setVisibility(View.GONE);
        connectionSpinner.setVisibility(View.GONE);
        printerConnectionStatus.setVisibility(View.GONE);

        removeBatteryStatus();
    }

    private void removeBatteryStatus() {
        batteryStatus.setVisibility(View.GONE);
    }

    /**
     * Gives both lists a click listener, an adapter and the shared inflater. It reads root, so it
     * must run after the view is inflated in onCreateView.
     */
    private void initOptionList(final LayoutInflater inflater) {
        appAndPrinterList = (ListView) root.findViewById(R.id.app_and_printer);

        appAndPrinterList.setOnItemClickListener((parent, view, position, id) -> selectAppAndPrinterItem(position));
        appAndPrinterAdapter = new NavigationListAdapter();
        appAndPrinterAdapter.setData(getNavMenuAppTitles(), getNavMenuAppIconIds());
        appAndPrinterAdapter.setInflater(inflater);
        appAndPrinterList.setAdapter(appAndPrinterAdapter);

        settingsList = (ListView) root.findViewById(R.id.settings);
        settingsList.setOnItemClickListener((parent, view, position, id) -> selectSettingsItem(position));
        settingsAdapter = new NavigationListAdapter();
        settingsAdapter.setData(getNavMenuSettingsTitles(), getNavMenuCommunicationIconIds());
        settingsAdapter.setInflater(inflater);
        settingsList.setAdapter(settingsAdapter);
    }

    /**
     * Called from onResume, from broadcasts and when the queue service connects. Rebuilding the
     * arrays re-reads the queue size for the print queue icon.
     */
    public void updateAppAndPrinterList() {
        appAndPrinterAdapter.setData(getNavMenuAppTitles(), getNavMenuAppIconIds());
        appAndPrinterAdapter.notifyDataSetChanged();
    }

    /**
     * Rebuilds the settings list so its length follows shouldShowSurveyMenu, which can change with
     * the language or the stored flag.
     */
    public void updateCommunicationList() {
        settingsAdapter.setData(getNavMenuSettingsTitles(), getNavMenuCommunicationIconIds());
        settingsAdapter.notifyDataSetChanged();
    }

    /**
     * The order here fixes the positions used by launchNavOptionAppActivity.
     */
    private String[] getNavMenuAppTitles() {
        return new String[]{printQueue, managePrinterName, deviceOptionName, accountSettingsName, getHelpOptionName};
    }

    private String[] getNavMenuSettingsTitles() {
        //To remove Survey from left navigation for NonEnglish Languages.
        return shouldShowSurveyMenu() ? new String[]{buyPaperOptionName, takeSurveyOptionName, legal} : new String[]{buyPaperOptionName, legal};
    }

    /**
     * Icons line up by index with getNavMenuAppTitles; only the print queue icon varies.
     */
    private Integer[] getNavMenuAppIconIds() {
        return new Integer[]{
                getPrintQueueIconId(),
                R.drawable.mangeprinter,
                R.drawable.codicon_settings,
                R.drawable.ic_icaccountsettings,
                R.drawable.get_help_print
        };
    }

    /**
     * Icons are indexed by the same positions as getNavMenuSettingsTitles. Each icon array must
     * therefore have at least as many entries as the title array it is paired with.
     */
    private Integer[] getNavMenuCommunicationIconIds() {
        getInboxIconId();
        //To remove Survey from left navigation for NonEnglish Languages.
        return shouldShowSurveyMenu() ? new Integer[]{
                R.drawable.buy_paper,
                R.drawable.ic_information_icon,
                R.drawable.ic_information_icon,
                R.drawable.ic_information_icon} : new Integer[]{
                R.drawable.buy_paper,
                R.drawable.ic_information_icon,
                R.drawable.ic_privacy
        };
    }

    /**
     * Picks the active inbox icon when the stored new-message flag is true; an unset flag reads as
     * false.
     */
    private int getInboxIconId() {
        boolean hasNew = StoreUtil.getValue("INBOX_NEW_MESSAGES", false, getActivity());

        if (hasNew) {
            Log.d("SPROCKET_LOG", "NavDrawerFragment:getInboxIconId: HAS NEW MESSAGE");
            return R.drawable.inbox_active;
        } else {
            Log.d("SPROCKET_LOG", "NavDrawerFragment:getInboxIconId: NO MESSAGE");
            return R.drawable.inbox_inactive;
        }
    }

    /**
     * Returns the active icon when the host activity's queue service exists and holds at least one
     * job: size 2 gives queue_active, and size 0 gives queue_inactive. The host must implement
     * QueueConnectedActivity, since it is cast without a check.
     */
    private int getPrintQueueIconId() {
        if (getActivity() != null && ((QueueConnectedActivity) getActivity()).getQueueService() != null && ((QueueConnectedActivity) getActivity()).getQueueService().getSize() > 0) {
            Log.d("SPROCKET_LOG", "NavDrawerFragment:getPrintQueueIconId: JOBS IN QUEUE");
            return R.drawable.queue_active;
        } else {
            Log.d("SPROCKET_LOG", "NavDrawerFragment:getPrintQueueIconId: NO JOBS IN QUEUE");
            return R.drawable.queue_inactive;
        }
    }

    /**
     * Adapter over parallel title and icon arrays owned by the fragment. Rows are inflated from
     * view_nav_drawer_item and recycled.
     */
    private class NavigationListAdapter extends BaseAdapter {
        private LayoutInflater inflater;
        private String[] navMenuTitles;
        private Integer[] navMenuIcons;

        @Override
        public int getCount() {
            // Reports no rows until setInflater has been called, so getView never runs without an
            // inflater.
            return inflater == null ? 0 : navMenuTitles.length;
        }

        @Override
        public Object getItem(int position) {
            return navMenuTitles[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            View itemView = convertView;
            // Reuses the recycled row when the list supplies one, and inflates only otherwise.
            if (itemView == null) {
                itemView = inflater.inflate(R.layout.view_nav_drawer_item, parent, false);
            }

            ImageView navMenuIconImage = (ImageView) itemView.findViewById(R.id.menu_img_item);
            HPTextView navMenuTextView = (HPTextView) itemView.findViewById(R.id.menu_txt_item);

            navMenuIconImage.setImageResource(navMenuIcons[position]);
            navMenuTextView.setText(navMenuTitles[position]);

            // Both branches apply full opacity, so the print queue row always looks the same.
            // Whether it can be tapped is decided in isEnabled.
            if (navMenuTitles[position].equals(printQueue)) {
                if (getSprocketService() == null || getSprocketService().getCurrentActiveDevice() == null) {
                    navMenuTextView.setAlpha(DRAWER_ITEM_ENABLED_ALPHA);
                    navMenuIconImage.setAlpha(DRAWER_ITEM_ENABLED_ALPHA);
                } else {
                    navMenuTextView.setAlpha(DRAWER_ITEM_ENABLED_ALPHA);
                    navMenuIconImage.setAlpha(DRAWER_ITEM_ENABLED_ALPHA);
                }

            }

            return itemView;
        }

        /**
         * Replaces both arrays by reference and notifies. Callers that notify again afterwards
         * trigger a second refresh.
         */
        private void setData(String[] titles, Integer[] icons) {
            navMenuTitles = titles;
            navMenuIcons = icons;
            notifyDataSetChanged();
        }

        public void setInflater(LayoutInflater inflater) {
            this.inflater = inflater;
            notifyDataSetChanged();
        }

        /**
         * A disabled row ignores taps. The print queue row is disabled while there is no sprocket
         * service or no active device, and every other row uses the default.
         */
        @Override
        public boolean isEnabled(int position) {
            //disable the print queue option when no device is connected.
            if (navMenuTitles[position].equals(printQueue) && ((getSprocketService() == null) || (getSprocketService().getCurrentActiveDevice() == null))) {
                return false;
            } else {
                return super.isEnabled(position);
            }
        }
    }

    /**
     * The selected-device and connected-state callbacks both call setupUIWithConnectedState with
     * the device's display name, or an empty name when there is no device. Device-state updates
     * that carry accessory info refresh the header with battery data.
     */
    private FetchInfoAgent.Listener mInfoListener = new FetchInfoAgent.Listener() {

        @Override
        public void onSelectedDeviceChanged(SprocketDevice sprocketDevice, SprocketClientListener.ConnectedState connectedState) {
            if (sprocketDevice != null) {
                setupUIWithConnectedState(connectedState, sprocketDevice.getDisplayName());
            } else {
                setupUIWithConnectedState(connectedState, "");
            }
        }

        @Override
        public void onConnectedStateChanged(SprocketDevice sprocketDevice, SprocketClientListener.ConnectedState connectedState) {
            if (sprocketDevice != null) {
                setupUIWithConnectedState(connectedState, sprocketDevice.getDisplayName());
            } else {
                setupUIWithConnectedState(connectedState, "");
            }
        }

        @Override
        public void onDeviceState(SprocketDeviceState sprocketDeviceState) {
            SprocketAccessoryInfo info = sprocketDeviceState.getInfo();
            if (info != null) {
                updateDeviceReadyVisibility(View.VISIBLE, info);
            }
        }
    };

    /**
     * Last device name passed to setupUIWithConnectedState. It is put back into the home header
     * when Bluetooth comes back on or when battery info arrives.
     */
    String devicename;

    /**
     * Central handler for connection state, and it shows the off state when Bluetooth is off.
     * CONNECTED updates the home header, checks the print count and marks the device available.
     * CONNECTING is ignored the first time and shows the spinner afterwards. Any other state shows
     * the add-printer header and marks no devices.
     */
    private void setupUIWithConnectedState(SprocketClientListener.ConnectedState connectedState, final String devicename) {
        // Stored even when Bluetooth is off, so a later STATE_ON can show it.
        this.devicename = devicename;
        Log.e("HP500 connection", "Hp connection> " + devicename + "  " + connectedState);
        // Setting UI based on device connectivity
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        final boolean bluetoothEnabled = adapter.isEnabled();

        if (!bluetoothEnabled) {
            // show bluetooth disabled UI
            setVisibility(BluetoothAdapter.STATE_TURNING_OFF);
        } else {
            if (connectedState == SprocketClientListener.ConnectedState.CONNECTED) {
                if (getActivity() instanceof HomeActivity) {
                    ((HomeActivity) getActivity()).tv_album.setText(devicename);
                    ((HomeActivity) getActivity()).album_dropdown_arrow.setVisibility(View.GONE);
                    ((HomeActivity) getActivity()).greenDotIV.setVisibility(View.VISIBLE);
                    ((HomeActivity) getActivity()).dropDownIV.setVisibility(View.VISIBLE);
                    checkPrintCount();
                }
                setUIStatus(DeviceListStatus.DEVICE_AVAILABLE);
            } else if (connectedState == SprocketClientListener.ConnectedState.CONNECTING) {
                // first is never set back to false, so only the first CONNECTING event in the
                // fragment's life is skipped.
                if (!first) {
                    first = true;
                } else {
                    showConnectingStatus();
                }
            } else {
                if (getActivity() instanceof HomeActivity) {
                    ((HomeActivity) getActivity()).tv_album.setText(getString(R.string.add_printer));
                    ((HomeActivity) getActivity()).album_dropdown_arrow.setVisibility(View.VISIBLE);
                    ((HomeActivity) getActivity()).greenDotIV.setVisibility(View.GONE);
                    ((HomeActivity) getActivity()).cleanSheetIV.setVisibility(View.INVISIBLE);
                    ((HomeActivity) getActivity()).dropDownIV.setVisibility(View.GONE);
                }
                setUIStatus(DeviceListStatus.NO_DEVICES);
            }
        }
    }

    /**
     * Bluetooth adapter changes reported by the sprocket service go straight to setVisibility.
     */
    @Override
    public void onSprocketServiceBluetoothStateChanged(int newBTState) {
        setVisibility(newBTState);
    }

    /**
     * Only STATE_TURNING_OFF and STATE_ON change anything; STATE_OFF and STATE_TURNING_ON leave
     * the header as it is. Callers also pass STATE_TURNING_OFF to mean Bluetooth is off. Turning
     * off hides all connection views and shows the add-printer header. Turning on shows all of
     * them, restores devicename and runs the print count check.
     */
    private void setVisibility(int newBTState) {
        if (newBTState == BluetoothAdapter.STATE_TURNING_OFF) {
            connectionSpinner.setVisibility(View.GONE);
            connectionLabel.setVisibility(View.GONE);
            printerConnectionStatus.setVisibility(View.GONE);
            batteryStatus.setVisibility(View.GONE);
            if (getActivity() instanceof HomeActivity) {
                ((HomeActivity) getActivity()).tv_album.setText(getString(R.string.add_printer));
                ((HomeActivity) getActivity()).album_dropdown_arrow.setVisibility(View.VISIBLE);
                ((HomeActivity) getActivity()).greenDotIV.setVisibility(View.GONE);
                ((HomeActivity) getActivity()).cleanSheetIV.setVisibility(View.INVISIBLE);
                ((HomeActivity) getActivity()).dropDownIV.setVisibility(View.GONE);
            }
        } else if (newBTState == BluetoothAdapter.STATE_ON) {
            connectionSpinner.setVisibility(View.VISIBLE);
            connectionLabel.setVisibility(View.VISIBLE);
            printerConnectionStatus.setVisibility(View.VISIBLE);
            batteryStatus.setVisibility(View.VISIBLE);
            if (getActivity() instanceof HomeActivity) {
                ((HomeActivity) getActivity()).tv_album.setText(devicename);
                ((HomeActivity) getActivity()).album_dropdown_arrow.setVisibility(View.GONE);
                ((HomeActivity) getActivity()).greenDotIV.setVisibility(View.VISIBLE);
                ((HomeActivity) getActivity()).dropDownIV.setVisibility(View.VISIBLE);
                checkPrintCount();
            }
        }
    }


    /**
     * Set on the first CONNECTING state so that one state is not shown as the spinner.
     */
    boolean first = false;

    /**
     * The order matters: broadcasts are registered, then the info agent gets the service, then the
     * current device's client is attached.
     */
    @Override
    public void onSprocketServiceConnected(SprocketService sprocketService) {
        registerForActiveDeviceChangeBroadcasts();
        fetchInfoAgent.onSprocketServiceConnected(sprocketService);
        this.attachConnectionListener();
    }

    /**
     * Resets the header to disconnected, then asks the service for the current device. On success
     * the client is kept and its events reach mSprocketListener through a threaded dispatcher; on
     * error the header stays disconnected.
     */
    public void attachConnectionListener() {
        setupUIWithConnectedState(SprocketClientListener.ConnectedState.DISCONNECTED, "");
        getSprocketService().getCurrentDevice(new SprocketService.DeviceAccessListener() {
            @Override
            public void onSelectedDevice(SprocketClient client) {
                sprocketClient = client;
                client.addListener(new SprocketClientListenerThreadedDispatcher(mSprocketListener));
            }

            @Override
            public void onError(SprocketException e) {
                setupUIWithConnectedState(SprocketClientListener.ConnectedState.DISCONNECTED, "");
            }
        });
    }


    /**
     * Forwards client connection changes, with the device's display name, to
     * setupUIWithConnectedState.
     */
    private SprocketClientListener mSprocketListener = new AbstractSprocketClientListener() {
        @Override
        public void onConnectedStateChanged(SprocketClient sprocketClient, SprocketClientListener.ConnectedState state) {
            if (sprocketClient != null) {
                setupUIWithConnectedState(state, sprocketClient.getDevice().getDisplayName());
            } else {
                setupUIWithConnectedState(state, "");
            }
        }
    };


    /**
     * Stops the info agent, releases the client and, if Bluetooth is off, shows the off state.
     * With Bluetooth on, the header is left as it was.
     */
    @Override
    public void onSprocketServiceDisconnecting(SprocketService sprocketService) {
        fetchInfoAgent.onSprocketServiceDisconnecting();
        disposeClient();
        final boolean bluetoothEnabled = BluetoothAdapter.getDefaultAdapter().isEnabled();
        if (!bluetoothEnabled) {
            setVisibility(BluetoothAdapter.STATE_TURNING_OFF);
        }
    }

    /**
     * Removes the listener, disposes the client and clears the field. A second call finds null and
     * does nothing.
     */
    private void disposeClient() {
        if (sprocketClient != null) {
            sprocketClient.removeListener(mSprocketListener);
            sprocketClient.dispose();
            sprocketClient = null;
        }
    }

    /**
     * Lets the info agent follow the newly active device; the two device arguments are not used
     * here.
     */
    @Override
    public void onSprocketServiceActiveDeviceChanged(SprocketDevice sprocketDevice, SprocketDevice sprocketDevice1) {
        fetchInfoAgent.onSprocketServiceActiveDeviceChanged(getSprocketService());
    }


    /**
     * The survey menu is only shown when the app uses English and the survey flag is stored.
     */
    public boolean shouldShowSurveyMenu() {
        Locale locale = Locale.ENGLISH;
        return LanguageUtils.isAppUsingLocaleLanguage(getResources(), locale)
                && StoreUtil.getValue(" ", false, getContext());
    }

    boolean isDialogOpen = false;

    /**
     * Asks the supply bundle controller for the printer's print count when a sprocket service
     * exists. A count of 12 or more opens the home screen's print dialog, so 12 opens it and 11
     * does nothing. Errors are only logged, and the result handler casts the host to HomeActivity.
     */
    private void checkPrintCount() {
        if (getSprocketService() != null) {
            Log.d("SPROCKET_LOG", "GalleryActivity:executePrinterEligibleActions:setSupplyBundleAction:EXECUTING");
            SupplyBundleController.getInstance(getSprocketService(), getActivity()).getPrintCounts(getSprocketService(), new SupplyBundleController.getPrintPagesResult() {
                @Override
                public void onResult(Integer printCount) {
                    Log.e("HP500", "HP500 print out" + printCount);
                    if (printCount >= 12) {
                        ((HomeActivity) getActivity()).openDialogprint();
                    } else {
                        printCount.intValue();
                    }
                }

                @Override
                public void onError(SprocketException e) {
                    Log.e("HP500", "HP500 print out error");
                }
            });
        }
    }

    /**
     * start replaces this task with a new one, because a TimerTask can only be scheduled once.
     */
    private TimerTask timerTask = new TimerTask() {
        @Override
        public void run() {
            updatePrintQueueCount();
        }
    };

    /**
     * When reached from start's task, this runs on the timer's background thread rather than the
     * main thread.
     */
    public void updatePrintQueueCount() {
        Log.e("Print", "Print count");
        checkPrintCount();
    }

    /**
     * Schedules checkPrintCount every 2000 ms, starting at once. A second call while the timer
     * exists returns without scheduling another check.
     */
    public void start() {
        if (timer != null) {
            return;
        }
        timer = new Timer();
        timerTask = new TimerTask() {
            @Override
            public void run() {
                updatePrintQueueCount();
            }
        };
        //One second is 1000 Miliseconds
        timer.scheduleAtFixedRate(timerTask, 0, 2000);
    }


    /**
     * Cancels all scheduled checks and clears timer so start can schedule again. It needs a timer
     * created by start, since the field is dereferenced directly.
     */
    public void stop() {
        timer.cancel();
        timer = null;
    }


}
