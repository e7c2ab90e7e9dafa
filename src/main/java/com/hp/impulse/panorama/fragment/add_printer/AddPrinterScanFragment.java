/*
 * Shows the printers found by Bluetooth discovery and lets the user pick one. The discovery
 * listener is registered while the sprocket service is connected. It filters each report, logs an
 * analytics event for each newly seen device, tells the parent the found count and pushes the list
 * to the adapter. The push happens at once when the count changes and after a one-second debounce
 * when it does not. An empty result shows the loading view and starts a six-second timer; when the
 * timer fires, it asks the parent to retry and shows a can't-find message. Row taps reach the
 * parent fragment through Listener.
 */
package com.hp.impulse.panorama.fragment.add_printer;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.copilot.analytics.predifined.ThingDiscoveredAnalyticsEvent;
import com.copilot.core.Copilot;
import com.hp.impulse.panorama.ApplicationController;
import com.hp.impulse.panorama.R;
import com.hp.impulse.panorama.fragment.AddPrinterDialog;
import com.hp.impulse.panorama.fragment.BaseConnectedFragment;
import com.hp.impulse.panorama.util.LanguageUtils;
import com.hp.impulse.panorama.util.Log;
import com.hp.impulse.panorama.util.PrinterModelUtil;
import com.hp.impulse.panorama.util.StyleUtil;
import com.hp.impulselib.SprocketService;
import com.hp.impulselib.device.SprocketDevice;
import com.hp.impulselib.exception.SprocketException;
import com.hp.impulselib.listener.DiscoveryListener;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Scans for printers and lists them for selection
 */
public class AddPrinterScanFragment extends BaseConnectedFragment
{
    public static final String PREFIX_HP600_DEVICE_NAME_4 = "HP Sprocket Studio Plus";
    private static final String LOG_TAG = AddPrinterDialog.class.getName();
    private static final String SHOW_PAIRED_DEVICES = "SHOW_PAIRED_DEVICES";
    private static final int SCAN_TIMEOUT_MILLISECONDS = 6000;
    private static final int PRINTER_LIST_UPDATE_INTERVAL = 1000;
    /**
     * Scan timeout handler; it is non-null while a timeout is pending, and startDiscoveryTimer
     * does nothing while it is set.
     */
    Handler handler;
    /**
     * Runs the debounced list updates on the main thread; clearing its callbacks cancels any
     * queued update.
     */
    Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * True while a debounced update is queued, so equal-count reports arriving in that window
     * schedule no extra update.
     */
    AtomicBoolean awaitingTimeout = new AtomicBoolean(false);
    /**
     * Every device reported so far in this fragment's life; it lets the discovery event be logged
     * once per device, as judged by contains.
     */
    ArrayList<SprocketDevice> printerList = new ArrayList<>();
    @BindView(R.id.add_printer_list)
    public RecyclerView mRecyclerView;
    @BindView(R.id.loading)
    public View mLoadingContainer;
    @BindView(R.id.progress_bar)
    public ProgressBar mProgressBar;
    @BindView(R.id.cant_find_sprocket_container)
    public View cantFindSprocketContainer;
    @BindView(R.id.cant_find_sprocket_text)
    public TextView cantFindSprocketText;
    private Unbinder mUnbinder;
    private PrintersAdapter mPrintersAdapter;
    /**
     * Listens for discovered devices.
     */
    private DiscoveryListener mDiscoveryListener = new DiscoveryListener()
    {
        // Each call rebuilds the shown list from the whole reported list, so a device missing from
        // a later report drops off the screen.
        @Override
        public void onDevices(List<SprocketDevice> devices)
        {
            // build a list of found devices, skipping bonded ones unless they should be shown
            List<SprocketDevice> foundDevices = new ArrayList<>();
            for (SprocketDevice device : devices)
            {
                if (device.getFound())
                    if (!device.getBonded() || shouldDisplayBonded())
                    {
                        foundDevices.add(device);
                        // printerList is never cleared, so a device that disappears and comes back
                        // is logged only once.
                        if(!printerList.contains(device))
                        {
                            printerList.add(device);
                            Copilot.getInstance().Report.logEvent(new ThingDiscoveredAnalyticsEvent(device.getAddress()));
                        }
                    }

            }

            // notify the listener
            onDevicesFound(foundDevices.size());

            // if the item counts are equal debounce the next result and update
            if (mPrintersAdapter.getItemCount() == foundDevices.size())
            {
                // Example: the adapter shows 2 rows and a report brings 2 devices, so that list is
                // queued for 1000 ms and further 2-device reports in that window are dropped. A
                // report of 3 devices is applied at once and cancels the queued one.
                if (awaitingTimeout.compareAndSet(false, true))
                    mainHandler.postDelayed(() -> {
                        updatePrinters(foundDevices);
                        // Reset after the update so the next equal-count report can queue again.
                        awaitingTimeout.set(false);
                    }, PRINTER_LIST_UPDATE_INTERVAL);
            }
            else
            {
                updatePrinters(foundDevices);
                // Drops a queued equal-count update so an older snapshot cannot overwrite this
                // newer list.
                mainHandler.removeCallbacksAndMessages(null);
                awaitingTimeout.set(false);
            }
        }

        @Override
        public void onError(SprocketException e)
        {
            // Errors are only logged; the discovery state and the UI are left unchanged.
            Log.e(LOG_TAG, "discovery error", e);
        }
    };

    private boolean shouldDisplayBonded()
    {
        // Reads the flag set by newInstance; when it is absent, bonded devices are hidden.
        return getArguments().getBoolean(SHOW_PAIRED_DEVICES, false);
    }

    /**
     * Use this factory so the paired-devices flag is in the arguments the discovery listener
     * reads.
     */
    public static AddPrinterScanFragment newInstance(boolean showPairedDevices)
    {
        AddPrinterScanFragment fragment = new AddPrinterScanFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean(SHOW_PAIRED_DEVICES, showPairedDevices);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Updates the recyclerView with the printer devices found
     *
     * @param devices the devices to show
     */
    private void updatePrinters(List<SprocketDevice> devices)
    {
        // Posted to the activity's UI thread because views are changed here; without an activity
        // the whole update is skipped.
        runOnUiThread(() -> {
            if (devices.isEmpty())
            {
                // An empty report does not hide a can't-find message that is already showing, and
                // the null check skips the view work once the views are unbound.
                if (mRecyclerView != null && cantFindSprocketContainer.getVisibility() != View.VISIBLE)
                {
                    mRecyclerView.setVisibility(View.GONE);
                    mLoadingContainer.setVisibility(View.VISIBLE);
                    cantFindSprocketContainer.setVisibility(View.GONE);
                    // Does nothing if a timer is already pending, so repeated empty reports do not
                    // restart the six seconds.
                    startDiscoveryTimer();
                }
            }
            else
            {
                if (mRecyclerView != null)
                {
                    if (handler != null)
                    {
                        // Devices have arrived, so the pending can't-find timeout is cancelled.
                        handler.removeCallbacksAndMessages(null);
                        handler = null;
                    }
                    mRecyclerView.setVisibility(View.VISIBLE);
                    mLoadingContainer.setVisibility(View.GONE);
                    cantFindSprocketContainer.setVisibility(View.GONE);
                }

                // The adapter keeps this list instance itself, so callers pass a fresh list each
                // time, as onDevices does.
                mPrintersAdapter.updateDevices(devices);
            }
        });
    }

    private void startDiscoveryTimer()
    {
        // Prevents two timeouts from running at once.
        if (handler != null)
            return;

        // Uses the calling thread's looper; both callers run on the main thread.
        handler = new Handler();
        handler.postDelayed(() -> runOnUiThread(() -> {

            Context context = getContext();
            // The fragment may have been detached during the six seconds; in that case nothing is
            // shown.
            if (context == null)
                return;

           final Listener listener = getListener();
            if (listener != null)
            {
                // With a parent listener, a retry is requested and a fresh six-second timer
                // starts, so the timeout repeats until devices arrive or the fragment pauses; the
                // message below is still shown.
                listener.onScanRetry();
                handler.removeCallbacks(null);
                handler = null;
                startDiscoveryTimer();
            }

            // The location-off hint appears only when location is off and the app language is
            // English or Chinese; every other case gets the plain searching message.
            if (isLocationServiceEnabled() || !isUsingAllowedLanguages(context) )
            {
                cantFindSprocketText.setText(R.string.looking_for_printers);
            }
            else
            {
                cantFindSprocketText.setText(R.string.looking_for_printers_location_off);
            }

            cantFindSprocketContainer.setVisibility(View.VISIBLE);
            mLoadingContainer.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.GONE);
        }), SCAN_TIMEOUT_MILLISECONDS);
    }

    /**
     * True when LanguageUtils reports English or Chinese for the app's resources.
     */
    private boolean isUsingAllowedLanguages(Context context)
    {
        Resources resources = context.getResources();
        return LanguageUtils.isAppUsingEnglishLanguage(resources) ||
                LanguageUtils.isAppUsingChinaLanguage(resources);
    }

    private boolean isLocationServiceEnabled()
    {
        return ApplicationController.isLocationServiceEnabled();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        final View root = inflater.inflate(R.layout.fragment_add_printer_scan, container, false);
        // Binds the annotated views before they are used below; onDestroyView releases them.
        mUnbinder = ButterKnife.bind(this, root);

        // Each new view gets a new adapter, which stays empty until the first non-empty report.
        mPrintersAdapter = new PrintersAdapter();

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        mRecyclerView.setAdapter(mPrintersAdapter);
        Context context = getContext();
        if (context == null)
            return null;

        StyleUtil.styleDarkProgressBar(context, mProgressBar);

        // The screen starts in the loading state; the timer switches it to the can't-find message
        // if no devices are reported.
        mLoadingContainer.setVisibility(View.VISIBLE);
        mRecyclerView.setVisibility(View.GONE);
        cantFindSprocketContainer.setVisibility(View.GONE);

        startDiscoveryTimer();

        return root;
    }

    @Override
    public void onPause()
    {
        // Cancels the scan timeout and any queued list update so neither fires while paused, and
        // resets the flag so the next equal-count report can queue again.
        if (handler != null)
        {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        mainHandler.removeCallbacksAndMessages(null);
        awaitingTimeout.set(false);
        super.onPause();
    }

    @Override
    public void onSprocketServiceConnected(SprocketService service)
    {
        // Discovery reports reach this fragment only between this call and
        // onSprocketServiceDisconnecting.
        service.addDiscoveryListener(mDiscoveryListener);
    }

    @Override
    public void onSprocketServiceDisconnecting(SprocketService service)
    {
        if (service != null)
            service.removeDiscoveryListener(mDiscoveryListener);
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        mUnbinder.unbind();
    }

    /**
     * Callbacks to the parent fragment; each one is skipped when the parent does not implement
     * this interface.
     */
    public interface Listener
    {
        void onDeviceSelected(SprocketDevice device);

        /**
         * Receives the number of devices kept from each discovery report; it is sent before the
         * list itself is updated.
         */
        void onDeviceListSizeChanged(int count);

        /**
         * Sent each time the scan timeout fires while a parent listener is present.
         */
        void onScanRetry();
    }

    /**
     * Only a parent fragment that implements Listener is used; the host activity is not consulted.
     */
    private Listener getListener()
    {
        if (getParentFragment() instanceof Listener)
            return (Listener) getParentFragment();
        else
            return null;
    }

    private void onSelectPrinter(SprocketDevice device)
    {
        Listener listener = getListener();
        if (listener != null)
            listener.onDeviceSelected(device);
    }

    private void onDevicesFound(int count)
    {
        Listener listener = getListener();
        if (listener != null)
            listener.onDeviceListSizeChanged(count);
    }

    /**
     * Does nothing when the fragment is not attached to an activity.
     */
    private void runOnUiThread(Runnable action)
    {
        Activity activity = getActivity();
        if (activity != null)
            activity.runOnUiThread(action);
    }

    /**
     * One list row; bind sets the name and model icon and makes a tap anywhere on the row select
     * that device.
     */
    public class PrinterViewHolder extends RecyclerView.ViewHolder
    {
        @BindView(R.id.printer_icon)
        public ImageView mPrinterIcon;
        @BindView(R.id.printer_name)
        public TextView mTitle;
        @BindView(R.id.printer_add)
        public View mPrinterAdd;

        public PrinterViewHolder(View view)
        {
            super(view);
            ButterKnife.bind(this, view);
        }

        public void bind(SprocketDevice device)
        {
            mTitle.setText(device.getDisplayName());
            // The icon follows the device's model as PrinterModelUtil resolves it.
            Drawable drawable = PrinterModelUtil.getModelDrawable(itemView.getContext(), device);
            mPrinterIcon.setImageDrawable(drawable);

            // add clicks
            itemView.setOnClickListener(l -> onSelectPrinter(device));
        }
    }

    /**
     * Shows the list last passed to updateDevices, in that order.
     */
    private class PrintersAdapter extends RecyclerView.Adapter<PrinterViewHolder>
    {
        private List<SprocketDevice> mDevices = new ArrayList<>();

        public PrintersAdapter()
        {

        }

        public void updateDevices(List<SprocketDevice> devices)
        {
            mDevices = devices;
            // Every change redraws all rows, with no per-item diffing.
            notifyDataSetChanged();
        }

        @Override
        public PrinterViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
        {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            return new PrinterViewHolder(inflater.inflate(R.layout.fragment_add_printer_item, parent, false));
        }

        @Override
        public void onBindViewHolder(PrinterViewHolder holder, int position)
        {
            holder.bind(mDevices.get(position));
        }

        @Override
        public int getItemCount()
        {
            return mDevices.size();
        }
    }
}
