/*
 * Fills a RecyclerView with the Sprocket devices kept in sprocketDeviceList. Each row's icon,
 * spinner, lock text and settings button are drawn from four things: whether the device equals
 * activeDevice, the adapter-wide connectedState, the shared BaseActivity.mFWUpdationIsRunning
 * flag, and activeDeviceLock. Callers push state in through updateDeviceList,
 * updateConnectionState, updateActiveDeviceLock and setActiveDevice. Setting the active device
 * before calling updateDeviceList matters, because the list filter keeps an unbonded device only
 * when it equals activeDevice. Row clicks go back to the SelectedDeviceChangeListener with the
 * device at the row's current position.
 */
package com.hp.impulse.panorama.adapter;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.hp.impulse.panorama.R;
import com.hp.impulse.panorama.activity.BaseActivity;
import com.hp.impulse.panorama.activity.DeviceActivity;
import com.hp.impulse.panorama.fragment.DeviceSelectionFragment;
import com.hp.impulse.panorama.util.DeviceLockingUtil;
import com.hp.impulse.panorama.util.Log;
import com.hp.impulselib.bt.client.SprocketClientListener;
import com.hp.impulselib.device.SprocketDevice;
import com.hp.impulselib.model.SprocketActiveDeviceLock;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import pl.droidsonroids.gif.GifImageView;

/**
 * This Adapter is used by the RecyclerView to add Sprocket devices to a list on the DeviceSelectionFragment.
 */
public class DeviceListItemAdapter extends RecyclerView.Adapter<DeviceListItemAdapter.ViewHolder> {


    /**
     * Display states that setIndicator maps to an icon and to the visibility of the settings
     * button; onBindViewHolder picks one from the active device, connectedState and the found
     * flag. The connecting state has no constant here and is drawn by setSpinner instead.
     */
    private enum DEVICE_STATUS {
        ACTIVE_CONNECTED,
        ACTIVE_DISCONNECTED,
        INACTIVE_CONNECTED,
        INACTIVE_DISCONNECTED,
        FIRMWARE_UPDATING
    }


    //The listener that this will pass callbacks to
    SelectedDeviceChangeListener listener;

    //The list of devices that will display in the adapter lists
    List<SprocketDevice> sprocketDeviceList = new ArrayList<>();

    //The sprocket device that can be printed to.  If null, it will not mark any items as active devices in the list
    SprocketDevice activeDevice;

    //Tracking info for the buttons to update the current state
    SprocketClientListener.ConnectedState connectedState = SprocketClientListener.ConnectedState.DISCONNECTED;
    /**
     * Sentinel for printerLimit meaning updateDeviceList keeps every bonded or active device; any
     * other value caps the list size.
     */
    public static final int PRINTER_NO_LIMIT = -1;
    private int printerLimit = PRINTER_NO_LIMIT;

    /**
     * Lock reported for the active device. When it is non-null, the active row shows its reason
     * text and every inactive row is dimmed; null means no lock.
     */
    private SprocketActiveDeviceLock activeDeviceLock;

    /**
     * Ordinal of a DeviceSelectionFragment.DEVICE_SELECTOR_LAYOUT value, passed in as
     * deviceSelectorType; it starts at 0 and only the three-argument constructor changes it. It
     * chooses the row background and the light or dark icon and spinner variants.
     */
    private int skinId = 0;
    /**
     * Start padding, in pixels, applied to each row's info view when the row is created; it stays
     * 0 with the one-argument constructor.
     */
    private int itemMargin;
    boolean spinnerisVisble = false;
    /**
     * Receives a callback when a device in the list is selected.
     */
    public interface SelectedDeviceChangeListener {
        void onDeviceSelected(SprocketDevice device);
    }

    /**
     * deviceSelectorType is compared against DEVICE_SELECTOR_LAYOUT ordinals, so setupSkin only
     * applies colors when it is one of those ordinals.
     */
    public DeviceListItemAdapter(SelectedDeviceChangeListener listener, int deviceSelectorType,int itemMargin) {
        this(listener);
        skinId = deviceSelectorType;
        this.itemMargin = itemMargin;
    }

    public DeviceListItemAdapter(SelectedDeviceChangeListener listener) {
        this.listener = listener;
    }

    /**
     * Takes effect on the next updateDeviceList, and the current list is not trimmed. A limit of
     * 0, or any negative value other than PRINTER_NO_LIMIT, leaves the rebuilt list empty, since
     * size is never below it.
     */
    public void setPrinterLimit(int limit) {
        printerLimit = limit;
    }

    public void clearPrinterLimit() {
        printerLimit = PRINTER_NO_LIMIT;
    }

    @Override
    public DeviceListItemAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.device_list_item_view, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        // Padding and skin are set on the inflated child views themselves, so they hold for
        // whichever holder wraps this view.
        viewHolder.infoView.setPaddingRelative(itemMargin,0,0,0);
        setupSkin(view, viewHolder);

        return new ViewHolder(view);
    }

    /**
     * Only the DARK, LIGHT and DEFAULT ordinals change colors; any other skinId keeps the layout's
     * own colors. DARK changes only the background, while LIGHT and DEFAULT also set the name text
     * to dark grey.
     */
    private void setupSkin(View view, ViewHolder viewHolder) {

        if (skinId == DeviceSelectionFragment.DEVICE_SELECTOR_LAYOUT.DARK.ordinal()) {
            viewHolder.rowContainer.setBackgroundColor(view.getResources().getColor(R.color.settings_printer_list_background));

        }else if (skinId == DeviceSelectionFragment.DEVICE_SELECTOR_LAYOUT.LIGHT.ordinal() || skinId == DeviceSelectionFragment.DEVICE_SELECTOR_LAYOUT.DEFAULT.ordinal()) {
            viewHolder.rowContainer.setBackgroundColor(view.getResources().getColor(R.color.technicalInfoBackgroundColor));
            viewHolder.name.setTextColor( view.getResources().getColor(R.color.dark_grey));
        }

    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        holder.name.setText(sprocketDeviceList.get(position).getDisplayName());

        SprocketDevice device = sprocketDeviceList.get(position);
        // A row is the active one when its device equals activeDevice; with no active device,
        // every row takes the inactive branch.
        if (activeDevice != null && device.equals(activeDevice)) {
            // This is an active printer.
            if (connectedState == SprocketClientListener.ConnectedState.CONNECTED) {
                // A running firmware update, tracked by the static flag on BaseActivity, replaces
                // the connected icon with the animated loader.
                if(BaseActivity.mFWUpdationIsRunning){
                    setIndicator(holder, DEVICE_STATUS.FIRMWARE_UPDATING);
                    if (activeDeviceLock!= null) {
                        holder.lockStatus.setVisibility(View.VISIBLE);
                        holder.lockStatus.setText(DeviceLockingUtil.getLockReasonString(holder.itemView.getContext(),activeDeviceLock));

                    }else{
                        holder.lockStatus.setVisibility(View.GONE);
                    }
                }else {
                    setIndicator(holder, DEVICE_STATUS.ACTIVE_CONNECTED);
                }

            } else if (connectedState == SprocketClientListener.ConnectedState.CONNECTING) {
                // While connecting, the spinner replaces the icon, the loader GIF is hidden and
                // the shared firmware-update flag is cleared, so a later CONNECTED bind draws the
                // normal connected icon.
                setSpinner(holder);
                holder.fwUpdate.setVisibility(View.GONE);
                BaseActivity.mFWUpdationIsRunning = false;
                Log.d("SPROCKET_LOG", "DeviceListItemAdapter: mFWUpdationIsRunning_CONNECTING => False");
            } else {
                setIndicator(holder, DEVICE_STATUS.ACTIVE_DISCONNECTED);
            }
            // Lock text is shown for the active row in every connection state, and hidden when
            // there is no lock.
            if (activeDeviceLock!= null) {
                holder.lockStatus.setVisibility(View.VISIBLE);
                holder.lockStatus.setText(DeviceLockingUtil.getLockReasonString(holder.itemView.getContext(),activeDeviceLock));

            }else{
                holder.lockStatus.setVisibility(View.GONE);
            }
        } else {
            // This is an inactive printer.
            if (device.getFound()) {
                setIndicator(holder, DEVICE_STATUS.INACTIVE_CONNECTED);
            } else {
                setIndicator(holder, DEVICE_STATUS.INACTIVE_DISCONNECTED);
            }
            // Inactive rows never show lock text. A lock on the active device instead dims them to
            // device_list_blocked_alpha percent; for example, a resource value of 40 gives an
            // alpha of 0.4.
            holder.lockStatus.setVisibility(View.GONE);

            if (activeDeviceLock != null) {
                holder.infoView.setAlpha(holder.itemView.getContext().getResources().getInteger(R.integer.device_list_blocked_alpha) / 100f);

            }
            else {
                // Alpha is reset explicitly because a recycled holder may still carry the dimmed
                // value from an earlier bind.
                holder.infoView.setAlpha(1f);
            }
        }

        // The position is read at click time rather than captured at bind time, because rows can
        // shift after remove or a rebind; NO_POSITION means the row is no longer in the adapter
        // and the click is dropped.
        holder.itemView.setOnClickListener(view -> {
            int currentPosition = holder.getAdapterPosition();
            if (currentPosition != RecyclerView.NO_POSITION) {
                listener.onDeviceSelected(sprocketDeviceList.get(currentPosition));
            }
        });
    }

    /**
     * Hides both spinners first, so it undoes an earlier setSpinner on a recycled holder.
     * FIRMWARE_UPDATING draws into the GIF view and hides the static icon, and every other state
     * does the reverse. Only ACTIVE_CONNECTED and FIRMWARE_UPDATING show the settings button,
     * whose click opens DeviceActivity.
     */
    private void setIndicator(ViewHolder holder, DEVICE_STATUS status) {
        int iconResource;
        holder.spinner.setVisibility(View.INVISIBLE);
        holder.spinnerLight.setVisibility(View.INVISIBLE);
        // Only LIGHT uses the light icon variants; DEFAULT and DARK both take the dark ones.
        boolean isLightTheme = skinId == DeviceSelectionFragment.DEVICE_SELECTOR_LAYOUT.LIGHT.ordinal() ? true : false;
        holder.indicator.setVisibility(View.VISIBLE);
        Log.d("Jordan Status", "DeviceListItemAdapter:onClick:168 status" +status);

        switch (status) {
            case ACTIVE_CONNECTED:
                spinnerisVisble = false;
                iconResource = R.drawable.device_active_connected_icon;
                holder.arrowIV.setColorFilter(holder.itemView.getContext().getResources().getColor(R.color.black));
                holder.printerSettings.setVisibility(View.VISIBLE);
                // Starting the activity is wrapped so that a failure is logged instead of escaping
                // the click handler.
                holder.printerSettings.setOnClickListener(v -> {
                    try {
                        Intent intent = new Intent(holder.itemView.getContext(), DeviceActivity.class);
                        holder.itemView.getContext().startActivity(intent);
                    } catch (Exception e) {
                        Log.d("SPROCKET_LOG", "DeviceListItemAdapter:onClick:168 " + e);
                    }
                });
                break;
            case ACTIVE_DISCONNECTED:
                if (isLightTheme) {
                    iconResource = R.drawable.device_active_not_connected_light;

                } else {
                    iconResource = R.drawable.device_active_not_connected_dark;
                }
                holder.printerSettings.setVisibility(View.GONE);
                break;
            case INACTIVE_CONNECTED:
                iconResource = R.drawable.device_inactive_connected_icon;
                holder.printerSettings.setVisibility(View.GONE);
                break;
            case INACTIVE_DISCONNECTED:
                if (isLightTheme) {
                    iconResource = R.drawable.device_inactive_not_connected_light;
                } else {
                    iconResource = R.drawable.device_inactive_not_connected_dark;
                }
                holder.printerSettings.setVisibility(View.GONE);
                break;
            case FIRMWARE_UPDATING:
                iconResource = R.drawable.green_loader_gif;
                holder.arrowIV.setColorFilter(holder.itemView.getContext().getResources().getColor(R.color.black));
                holder.printerSettings.setVisibility(View.VISIBLE);
                holder.printerSettings.setOnClickListener(v -> {
                    try {
                        Intent intent = new Intent(holder.itemView.getContext(), DeviceActivity.class);
                        holder.itemView.getContext().startActivity(intent);
                    } catch (Exception e) {
                        Log.d("SPROCKET_LOG", "DeviceListItemAdapter:onClick:168 " + e);
                    }
                });
                break;
            // Every current constant has its own case; this branch also keeps iconResource
            // definitely assigned.
            default:
                if (isLightTheme) {
                    iconResource = R.drawable.device_inactive_not_connected_light;
                } else {
                    iconResource = R.drawable.device_inactive_not_connected_dark;
                }
                holder.printerSettings.setVisibility(View.GONE);
        }
        if (status.equals(DEVICE_STATUS.FIRMWARE_UPDATING)) {
            holder.fwUpdate.setImageResource(iconResource);
            holder.indicator.setVisibility(View.GONE);
            holder.fwUpdate.setVisibility(View.VISIBLE);
        }else {
            holder.indicator.setImageResource(iconResource);
            holder.indicator.setVisibility(View.VISIBLE);
            holder.fwUpdate.setVisibility(View.GONE);
        }

    }

    /**
     * Shows the connecting spinner in place of the icon and the settings button. LIGHT gets
     * spinnerLight and every other skin gets the default spinner; setIndicator hides both on the
     * next non-connecting bind.
     */
    private void setSpinner(ViewHolder holder) {
        holder.printerSettings.setVisibility(View.GONE);
        holder.indicator.setVisibility(View.GONE);

        boolean isLightTheme = skinId == DeviceSelectionFragment.DEVICE_SELECTOR_LAYOUT.LIGHT.ordinal() ? true : false;
        if (isLightTheme) {
            holder.spinner.setVisibility(View.GONE);
            holder.spinnerLight.setVisibility(View.VISIBLE);
        } else {
            holder.spinnerLight.setVisibility(View.GONE);
            spinnerisVisble = true;
            holder.spinner.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        return sprocketDeviceList.size();
    }

    /**
     * Appends without any change notification to the RecyclerView.
     */
    public void add(SprocketDevice device) {
        sprocketDeviceList.add(device);
    }

    /**
     * Removes the item and notifies only that position, so later rows shift up without a full
     * rebind; an out-of-range position throws from the list.
     */
    public void remove(int position) {
        sprocketDeviceList.remove(position);
        notifyItemRemoved(position);
    }


    public SprocketDevice getDevice(int position) {
        return sprocketDeviceList.get(position);
    }

    /**
     * Rebinds every row only when the state actually changes, since the state decides the active
     * row's icon or spinner.
     */
    public void updateConnectionState(SprocketClientListener.ConnectedState bleState) {
        if(connectedState!=bleState) {
            connectedState = bleState;
            this.notifyDataSetChanged();
        }
    }

    /**
     * Objects.equals treats two nulls as equal, so clearing an already clear lock does not rebind.
     * Any real change rebinds all rows, because the lock affects the active row's text and every
     * inactive row's alpha.
     */
    public void updateActiveDeviceLock(SprocketActiveDeviceLock deviceLock) {
        if (Objects.equals(deviceLock, activeDeviceLock)) {
            return;
        } else {
            activeDeviceLock = deviceLock;
            this.notifyDataSetChanged();
        }
    }

    //When we get a list of devices this clears the internal list and adds bonded or active devices up to the printer limit
    public void updateDeviceList(List<SprocketDevice> sprocketDevices) {
        // The list is rebuilt from scratch in input order. For example, with a limit of 2 and
        // input [bonded A, unbonded B, bonded C, bonded D], the result is [A, C]: B is skipped
        // unless it equals activeDevice, and D fails the size check.
        sprocketDeviceList.clear();
        for (SprocketDevice device: sprocketDevices) {
            if (printerLimit == PRINTER_NO_LIMIT || sprocketDeviceList.size() < printerLimit) {
                if (device.getBonded() || device.equals(activeDevice)) {
                    sprocketDeviceList.add(device);
                }
            }
        }
        this.notifyDataSetChanged();
    }

    /**
     * Compares references, so passing the same object does nothing, while a different device
     * resets connectedState to DISCONNECTED. No rebind happens here; rows reflect the change on
     * the next full rebind.
     */
    public void setActiveDevice(SprocketDevice device) {
        if (activeDevice != device) {
            connectedState = SprocketClientListener.ConnectedState.DISCONNECTED;
            activeDevice = device;
        }
    }

    /**
     * Looks up every row view once at construction so that binding reuses them; all ids come from
     * device_list_item_view.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView name;
        ImageView indicator;
        GifImageView fwUpdate;
        ProgressBar spinner, spinnerLight;
        RelativeLayout printerSettings;
        ImageView arrowIV;
        TextView lockStatus;
        View infoView;
        View rowContainer;

        public ViewHolder(View item) {
            super(item);
            name = item.findViewById(R.id.device_list_name);
            indicator = item.findViewById(R.id.device_list_indicator_icon);
            fwUpdate= item.findViewById(R.id.fw_update_indicator_icon);
            spinner = item.findViewById(R.id.connection_spinner);
            spinnerLight = item.findViewById(R.id.connection_spinner_light);
            printerSettings = item.findViewById(R.id.device_list_open_settings);
            arrowIV = item.findViewById(R.id.arrowIV);
            lockStatus = item.findViewById(R.id.device_list_lock_status);
            infoView = item.findViewById(R.id.device_list_item_info);
            rowContainer = item.findViewById(R.id.device_list_row_container);
        }
    }

}
