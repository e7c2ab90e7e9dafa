/*
 * The home screen offers three entry tiles (blank canvas, camera, gallery), a printer header and a
 * side drawer. The printer header either starts the add-printer flow or toggles a device-selection
 * drawer fragment, depending on whether the green-dot indicator is showing. QueueService is bound
 * from onStart to onStop, and the binder it returns is exposed through getQueueService. A printer
 * picked in the drawer goes through onDeviceSelecteds to selectActiveClientAction, which relabels
 * the header and closes the drawer once the library action reports success or failure. A one-time
 * connect overlay, rlConnect, intercepts the first tap on most controls and hides itself.
 */
package com.hp.impulse.panorama.activity;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.copilot.analytics.predifined.TapMenuAnalyticsEvent;
import com.copilot.analytics.predifined.TapMenuItemAnalyticsEvent;
import com.copilot.core.Copilot;
import com.hp.impulse.panorama.ApplicationController;
import com.hp.impulse.panorama.R;
import com.hp.impulse.panorama.controller.copilotAnalytics.ImageSelectedEvent;
import com.hp.impulse.panorama.fragment.AddPrinterDialog;
import com.hp.impulse.panorama.fragment.CustomDialogFragment;
import com.hp.impulse.panorama.fragment.DeviceSelectionFragment;
import com.hp.impulse.panorama.fragment.PermissionsFragmentDialog;
import com.hp.impulse.panorama.interfaces.QueueConnectedActivity;
import com.hp.impulse.panorama.services.QueueService;
import com.hp.impulse.panorama.util.DialogUtils;
import com.hp.impulse.panorama.util.FeatureTooltipUtil;
import com.hp.impulse.panorama.util.ImageUtil;
import com.hp.impulse.panorama.util.PreviewUtil;
import com.hp.impulse.panorama.util.StoreUtil;
import com.hp.impulse.panorama.view.HPTextView;
import com.hp.impulselib.actions.SelectActiveClientAction;
import com.hp.impulselib.actions.listeners.SelectActiveClientListener;
import com.hp.impulselib.bt.client.SprocketClient;
import com.hp.impulselib.device.SprocketDevice;
import com.hp.impulselib.device.SprocketDeviceType;
import com.hp.impulselib.exception.SprocketException;

import java.util.List;

public class HomeActivity extends BaseActivity implements QueueConnectedActivity, AddPrinterDialog.AddPrinterDialogListener, DeviceSelectionFragment.DeviceSelectionListener {

    /**
     * Tag under which the device-selection fragment is added to the container, so the fragment
     * manager can find it by this name.
     */
    private static final String DEVICE_SELECTION_TAG = "DeviceSelectionDrawer";
    /**
     * Passed to the drawer fragment as PRINTER_LIMIT_KEY when the drawer is opened.
     */
    private static final int SELECTION_PRINTER_LIMIT = 5;
    RelativeLayout setup_layout, create_layout, explore_layout;
    LinearLayout ll_album_container;
    /**
     * Pressed-state overlays, one per tile; each is shown on ACTION_DOWN and hidden on ACTION_UP
     * by the touch listeners set up in initView.
     */
    RelativeLayout setup_layout_trans, create_layout_trans, explore_layout_trans;
    DrawerLayout drawer_layout;
    public ImageView album_dropdown_arrow;
    public ImageView toolbar_icon,cleanSheetIV,dropDownIV,welcome_top_image,greenDotIV;
    public HPTextView tv_album;
    /**
     * Filled in asynchronously by the connection callback after onStart binds, and reset to null
     * on disconnect, so it is null before the first connect and after a disconnect.
     */
    private QueueService mQueueService;
    RelativeLayout rlConnect,rlTool;

    LinearLayout llMain;
    /**
     * Bound in onStart and unbound in onStop, so the service reference is only live while the
     * activity is started.
     */
    ServiceConnection mQueueServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            // The cast requires the service's onBind to return a QueueServiceBinder; any other
            // binder type throws ClassCastException here.
            mQueueService = ((QueueService.QueueServiceBinder) iBinder).getService();
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            mQueueService = null;
        }
    };
    private boolean isOpen = false;

    /**
     * Stores a flag, then asks the base class for Bluetooth and permissions; the callback does
     * nothing when permission is denied, and otherwise shows AddPrinterDialog with true.
     */
    protected void startAddNewPrinter() {

        StoreUtil.savePair("ispermissiondonehome",true,getBaseContext());
        this.launchBluetoothAndPermissionsRequest((isGranted) -> {
            if (isGranted) {
                // Only when the adapter is disabled is a fragment tagged CustomDialogFragment
                // looked up and dismissed; AddPrinterDialog is shown after this check either way.
                if(!BluetoothAdapter.getDefaultAdapter().isEnabled())
                {
                    Fragment prev = getSupportFragmentManager().findFragmentByTag("CustomDialogFragment");
                    if (prev != null) {
                        CustomDialogFragment customDialogFragment=((CustomDialogFragment)prev);
                        customDialogFragment.dismiss();
                    }
                }

                AddPrinterDialog.newInstance(true).show(getSupportFragmentManager(), "AddPrinterDialog");
            }
        });
    }


    int permsRequestCode = 100;
    @Override
    public void onStart() {
        super.onStart();
        // BIND_AUTO_CREATE starts the service if it is not already running; the binding is paired
        // with the unbindService call in onStop.
        Intent in = new Intent(this, QueueService.class);
        bindService(in, mQueueServiceConnection,
                Service.BIND_AUTO_CREATE);
    }

    @Override
    public void onStop() {
        super.onStop();
        unbindService(mQueueServiceConnection);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        // The handler uses the main looper, so the delayed runnable runs on the UI thread 10000 ms
        // after onCreate.
        handler=new Handler(Looper.getMainLooper());
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                showPermissionPopup();
            }
        }, 10000);
        StoreUtil.savePair("is_first_time_snackbar",false,this);
        // Must follow setContentView, because initView looks up every view from the inflated
        // activity_home layout.
        initView();
    }

    private void startPermissionFragment() {
        new PermissionsFragmentDialog.Builder()
                .setPermissionsToGive(PermissionsFragmentDialog.PermissionToGive.STORAGE_REQUIRED)
                .setPermissionsRequired(PermissionsFragmentDialog.PermissionToGive.PERMISSION_EMPTY)
                .setOnNext(view -> onResume())
                .build(this).show(getSupportFragmentManager(), "PermissionsFragmentDialog");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resetting the flag lets the next openDialogprint call auto-open the clean-sheet dialog
        // once again after each resume.
        this.isVisble = false;
        ApplicationController.ISPHOTOBOOTH = false;
    }


    private void initView() {
        ll_album_container=(LinearLayout)findViewById(R.id.ll_album_container);
        dropDownIV= findViewById(R.id.dropDownIV);
        cleanSheetIV= findViewById(R.id.cleanSheetIV);
        welcome_top_image= findViewById(R.id.welcome_top_image);
        greenDotIV= findViewById(R.id.greenDotIV);
        tv_album = (HPTextView) findViewById(R.id.tv_album);
        setup_layout = (RelativeLayout) findViewById(R.id.setup_layout);
        album_dropdown_arrow = (ImageView) findViewById(R.id.album_dropdown_arrow);
        create_layout = (RelativeLayout) findViewById(R.id.create_layout);
        explore_layout = (RelativeLayout) findViewById(R.id.explore_layout);
        drawer_layout = (DrawerLayout) findViewById(R.id.drawer_layout);
        toolbar_icon = (ImageView) findViewById(R.id.toolbar_icon);
        setup_layout_trans = (RelativeLayout) findViewById(R.id.setup_layout_trans);
        create_layout_trans = (RelativeLayout) findViewById(R.id.create_layout_trans);
        explore_layout_trans = (RelativeLayout) findViewById(R.id.explore_layout_trans);

        rlConnect=(RelativeLayout)findViewById(R.id.rlConnect);
        rlTool=(RelativeLayout)findViewById(R.id.rlTool);

        llMain=(LinearLayout)findViewById(R.id.llMain);

        // The overlay is shown only while the stored "connectpopup" flag is false; initView sets
        // that flag to true at its end, so later creations of this screen skip the overlay.
        if(!StoreUtil.getValue("connectpopup",false,this))
        {
            rlConnect.setVisibility(View.VISIBLE);
        }
        rlTool.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                rlConnect.setVisibility(View.GONE);
            }
        });

        // If the overlay is up, it is hidden first, and both branches then do the same thing.
        // Without the green dot (no printer shown), the add-printer flow starts. With the green
        // dot, the drawer toggles, and deviceSelectionFragment being non-null is what marks it as
        // open.
        ll_album_container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(rlConnect.getVisibility()==View.VISIBLE)
                {
                    rlConnect.setVisibility(View.GONE);
                        if (greenDotIV.getVisibility() != View.VISIBLE) {
                            startAddNewPrinter();
                        } else {
                            if (deviceSelectionFragment == null) {
                                openDeviceSelectionDrawer();
                            } else {
                                closeDeviceSelectionDrawer();
                            }
                        }
                }else {
                        if (greenDotIV.getVisibility() != View.VISIBLE) {
                            startAddNewPrinter();
                        } else {
                            if (deviceSelectionFragment == null) {
                                openDeviceSelectionDrawer();
                            } else {
                                closeDeviceSelectionDrawer();
                            }
                        }
                }

            }
        });
        // While the overlay is visible, the first tap only dismisses it; the next tap opens the
        // gallery. "ishomeselection" records the tile chosen: 1 for setup, 2 for create, 3 for
        // explore.
        explore_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(rlConnect.getVisibility()==View.VISIBLE)
                {
                    rlConnect.setVisibility(View.GONE);
                        showPermissionPopup();
                }else {
                    ApplicationController.isfromGallery = true;
                     StoreUtil.savePair("ishomeselection", 3, getApplication());
                    Intent intent = new Intent(HomeActivity.this, GalleryActivity.class);
                    // Hands on the silent login that SplashActivity asked for; the gallery runs it.
                    intent.putExtra("silentLogin", getIntent().getStringExtra("silentLogin"));
                    Copilot.getInstance().Report.logEvent(new TapMenuItemAnalyticsEvent(
                            "gallery_image_selected", "SideBarMenu"));
                    startActivity(intent);
                }
            }
        });
        // Same overlay-first rule as the gallery tile; otherwise opens CameraKitActivity with the
        // pre-cut flow extra set to 1.
        create_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(rlConnect.getVisibility()==View.VISIBLE)
                {
                    rlConnect.setVisibility(View.GONE);
                        showPermissionPopup();
                }else {
                    ApplicationController.isfromGallery = false;
                     StoreUtil.savePair("ishomeselection", 2, getApplication());
                    Intent intent = new Intent(HomeActivity.this, CameraKitActivity.class);
                    intent.putExtra(PreCutStickerActivity.IS_FROM_PRECUT_FLOW, 1);
                    startActivity(intent);
                }
            }
        });
        // Same overlay-first rule; otherwise marks blank-canvas mode, builds a white image, and
        // opens the preview for a result under request code 99.
        setup_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(rlConnect.getVisibility()==View.VISIBLE)
                {
                    rlConnect.setVisibility(View.GONE);
                        showPermissionPopup();
                }else {
                    ApplicationController.isfromGallery = false;
                     StoreUtil.savePair("ishomeselection", 1, getApplication());
                    Copilot.getInstance().Report.logEvent(new ImageSelectedEvent("blank_canvas_selected"));
                    ApplicationController.isBlankCanvasSelected = true;
                    Intent intent1 = PreviewUtil.buildPreviewIntent(HomeActivity.this,
                            ImageUtil.createWhiteImageData(HomeActivity.this));
                    startActivityForResult(intent1, 99);
                }
            }
        });
        // Unlike the tiles, the toolbar icon hides the overlay and opens the drawer in the same
        // tap.
        toolbar_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                rlConnect.setVisibility(View.GONE);
                openDrawer();
            }
        });

        // The background is set on every focus change, whether focus was gained or lost.
        create_layout.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                create_layout.setBackgroundResource(R.drawable.photobooth);

            }
        });
        // Returning false leaves the event unconsumed, so the click listener still fires after the
        // pressed overlay has been toggled.
        create_layout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    create_layout_trans.setVisibility(View.VISIBLE);
                }
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    create_layout_trans.setVisibility(View.GONE);
                }
                return false;
            }
        });
        setup_layout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    setup_layout_trans.setVisibility(View.VISIBLE);
                }
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    setup_layout_trans.setVisibility(View.GONE);
                }
                return false;
            }
        });
        explore_layout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    explore_layout_trans.setVisibility(View.VISIBLE);
                }
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    explore_layout_trans.setVisibility(View.GONE);
                }
                return false;
            }
        });
        cleanSheetIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                DialogUtils.openCleansheetDialog(HomeActivity.this);
            }
        });
        // A tap anywhere on the main container dismisses the connect overlay.
        llMain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                rlConnect.setVisibility(View.GONE);
                    showPermissionPopup();
            }
        });

        // Written after all listeners are set, so the overlay check above has already read the old
        // value on this first run.
        StoreUtil.savePair("connectpopup",true,this);
    }

    private Handler handler;
    private void showPermissionPopup() {
    }

    boolean isVisble = false;

    /**
     * Can be called from any thread, because the work is posted to the UI thread. The clean-sheet
     * icon is always made visible. The dialog opens at most once per resume, and only while the
     * stored "iscleansheet" flag is false.
     */
    public void openDialogprint() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                cleanSheetIV.setVisibility(View.VISIBLE);
                if (!isVisble) {
                    isVisble = true;
                    if (!StoreUtil.getValue("iscleansheet", false, HomeActivity.this)) {
                        DialogUtils.openCleansheetDialog(HomeActivity.this);
                    }
                }
            }
        });

    }

    /**
     * May return null until the service connection has completed, or after it drops, so callers
     * must check.
     */
    @Override
    public QueueService getQueueService() {
        return mQueueService;
    }

    /**
     * Logs the menu tap, opens the start-side drawer, and then clears any feature tooltips so they
     * do not sit over it.
     */
    private void openDrawer() {


        Copilot.getInstance().Report.logEvent(new TapMenuAnalyticsEvent("gallery"));
        drawer_layout.openDrawer(Gravity.START);
        FeatureTooltipUtil.dismissTooltips();
    }
    public void hideClenIV() {
        // INVISIBLE rather than GONE keeps the icon's space in the layout.
        cleanSheetIV.setVisibility(View.INVISIBLE);
    }

    /**
     * Doubles as the drawer's open/closed state: non-null means the fragment has been added and
     * the drawer is showing.
     */
    DeviceSelectionFragment deviceSelectionFragment = null;

    /**
     * Builds a fresh fragment on each call, passes layout and mode options through the arguments
     * bundle, adds it under DEVICE_SELECTION_TAG, and then turns the arrow.
     */
    public void openDeviceSelectionDrawer() {

        deviceSelectionFragment = new DeviceSelectionFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("PRINTER_SELECT_BUTTON_KEY", R.layout.view_preview_add_printer_button);
        bundle.putInt("PRINTER_LIMIT_KEY", this.SELECTION_PRINTER_LIMIT);
        // Only the ordinal is sent, so the fragment must map it back through the enum's
        // declaration order.
        bundle.putInt("DEVICE_SELECTOR_LAYOUT", DeviceSelectionFragment.DEVICE_SELECTOR_LAYOUT.LIGHT.ordinal());
        bundle.putBoolean("DRAWER_MODE", true);
        bundle.putBoolean("OVERLAY", true);
        bundle.putBoolean("wide_margin", true);
        deviceSelectionFragment.setArguments(bundle);
        getSupportFragmentManager().beginTransaction()
                .add(R.id.preview_device_selection_container, deviceSelectionFragment, DEVICE_SELECTION_TAG)
                .commit();
        arrowAnimation(true);
    }
    /**
     * Sets a fixed start angle before animating, so the result does not depend on any earlier
     * animation. Opening turns from 0 to 180 degrees; closing turns from 180 to 360, which looks
     * the same as 0, each over 250 ms.
     */
    public void arrowAnimation(boolean isPreviewlist) {
        if (isPreviewlist) {
            dropDownIV.setRotation(0);
        } else {
            dropDownIV.setRotation(180);
        }
        dropDownIV.animate().setDuration(250).rotationBy(180);
    }
    /**
     * Does nothing when the fragment is already null, so calling it twice is harmless (for
     * example, a list close request followed by an action callback).
     */
    private void closeDeviceSelectionDrawer() {
        if (deviceSelectionFragment != null) {

            getSupportFragmentManager().beginTransaction().remove(deviceSelectionFragment).commit();
            deviceSelectionFragment = null;
            arrowAnimation(false);
        }
    }

    @Override
    public void onDeviceListUpdated(List<SprocketDevice> deviceList) {
    }

    /**
     * The add button inside the drawer shows AddPrinterDialog through the no-argument factory, not
     * the newInstance(true) form used by startAddNewPrinter.
     */
    @Override
    public void onDeviceSelectionButtonClicked() {
        AddPrinterDialog.newInstance().show(getSupportFragmentManager(), "AddPrinterDialog");
    }

    @Override
    public void onDeviceListRequestClose() {
        closeDeviceSelectionDrawer();
    }



    @Override
    public void onSetupComplete() {
    }



    @Override
    public void onDeviceSelected(SprocketDevice sprocketDevice) {
        onDeviceSelecteds(sprocketDevice);
    }

    /**
     * Nothing happens while the sprocket service is null. Otherwise the flow depends on the two
     * device types. If both devices are non-null, their types differ, and the active one is LUZON
     * or GRAND_BAHAMA, a switch dialog asks first. The negative choice reselects the active
     * device; the positive choice selects the new one with true. Example: active LUZON, new device
     * of another type, so the dialog appears. Active of any other type, so the new device is
     * selected directly.
     */
    public void onDeviceSelecteds(SprocketDevice sprocketDevice) {
        // Ignore selections while a printer switch is already in progress
        if (getSprocketService() != null && getSprocketService().getSwitchLock() == null) {
            SprocketDevice activeDevice = getSprocketService().getCurrentActiveDevice();

            if (activeDevice != null && sprocketDevice != null && !activeDevice.getDeviceType().equals(sprocketDevice.getDeviceType())) {
                if (activeDevice.getDeviceType().equals(SprocketDeviceType.LUZON) || activeDevice.getDeviceType().equals(SprocketDeviceType.GRAND_BAHAMA)) {
                    FragmentManager fragmentManager = getSupportFragmentManager();
                    DialogUtils.buildDialogSwitchPrinters(negativeClickListener -> {
                        // If user selects original printer, select original printer
                        selectActiveClientAction(activeDevice, false);

                    }, positiveClickListener -> {
                        // User picked new printer and new printer is different than original, swap
                        selectActiveClientAction(sprocketDevice, true);

                    }).show(fragmentManager);

                } else {
                    selectActiveClientAction(sprocketDevice, false);

                }
            } else {
                selectActiveClientAction(sprocketDevice, false);

            }
        }

    }

    /**
     * A null device falls through to the "add printer" label state.
     */
    private void updateSelectedPrinterName(SprocketDevice sprocketDevice) {
        if (sprocketDevice != null) {
            updatePrinterNameLabel(sprocketDevice.getDisplayName());
        } else {
            updatePrinterNameLabel(null);
        }
    }
    public void updatePrinterNameLabel(String printerName) {
        // Null or empty names give the add-printer state. Hiding greenDotIV here is what makes the
        // next header tap start the add-printer flow instead of opening the drawer.
        if (printerName == null || printerName.isEmpty()) {
            tv_album.setText(getString(R.string.add_printer));
            album_dropdown_arrow.setVisibility(View.VISIBLE);
            greenDotIV.setVisibility(View.GONE);
            cleanSheetIV.setVisibility(View.INVISIBLE);
            dropDownIV.setVisibility(View.GONE);
        } else {
            tv_album.setText(printerName);
            album_dropdown_arrow.setVisibility(View.GONE);
            greenDotIV.setVisibility(View.VISIBLE);
            dropDownIV.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The header label is updated before the action runs, so it shows the chosen device whether
     * the action then succeeds or fails. Both listener callbacks close the drawer, so either
     * outcome leaves it shut.
     */
    private void selectActiveClientAction(SprocketDevice sprocketDevice, boolean printLaterResult) {
        // Mark current device as selected
        updateSelectedPrinterName(sprocketDevice);
        new SelectActiveClientAction(getSprocketService(), new SelectActiveClientListener() {
            @Override
            public void onClientSelected(SprocketClient sprocketClient) {
                closeDeviceSelectionDrawer();
            }

            @Override
            public void onError(SprocketException e) {
                closeDeviceSelectionDrawer();
            }
        }, true).run(sprocketDevice);
    }
}
