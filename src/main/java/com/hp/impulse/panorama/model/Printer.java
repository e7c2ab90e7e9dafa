/*
 * Wraps a discovered printer's name, address, device type and last-used flag, and passes itself
 * between Android components as a Parcelable. Instances are built either from explicit values or
 * from a SprocketDevice. In the second case, the last-used flag comes from comparing the device
 * name with a stored recent-printer value. The parcel constructor and writeToParcel must handle
 * the fields in the same order. Static helpers turn a device list into printers and pick out the
 * last-used one.
 */
package com.hp.impulse.panorama.model;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.hp.impulse.panorama.ApplicationController;
import com.hp.impulse.panorama.util.Log;
import com.hp.impulse.panorama.util.StoreUtil;
import com.hp.impulselib.device.SprocketDevice;
import com.hp.impulselib.device.SprocketDeviceType;
import com.hp.impulselib.model.SprocketDeviceState;

import java.util.ArrayList;
import java.util.List;

/**
 * Data model for printers.
 */
@Deprecated
public class Printer implements Parcelable {
    public static final String PRINTER_SERIALIZABLE_CONSTANT = "printer_serializable_constant";
    private static final String TAG = "Printer";
    private String printerIdentifier;
    private String printerMAC;
    private PrinterState printerState;
    private boolean isLastUsed;
    private SprocketDeviceType deviceType;
    private SprocketDevice device;

    public boolean isLastUsed() {
        return isLastUsed;
    }

    public String getPrinterIdentifier() {
        return printerIdentifier;
    }

    public String getPrinterMAC() {
        return printerMAC;
    }

    public SprocketDeviceType getDeviceType() {
        return deviceType;
    }

    public SprocketDevice getSprocketDevice() {
        return device;
    }

    public PrinterState getPrinterState() {
        return printerState;
    }

    public Printer(String printerIdentifier, String printerMAC, boolean isLastUsed, SprocketDeviceType deviceType) {
        this.printerIdentifier = printerIdentifier;
        this.printerMAC = printerMAC;
        this.isLastUsed = isLastUsed;
        this.deviceType = deviceType;
        device = null;
        printerState = null;
    }

    public Printer(SprocketDevice device) {
        // device must be non-null. The name and address of its underlying device become the
        // identifier and the MAC.
        printerIdentifier = device.getDevice().getName();
        printerMAC = device.getDevice().getAddress();
        // A stored value that does not match, or a null device name, leaves isLastUsed false.
        String value = StoreUtil.getValue("recent_printer", null, ApplicationController.getApplicationControlerContext());
        isLastUsed = (printerIdentifier != null && printerIdentifier.equals(value));
        deviceType = device.getDeviceType();
        this.device = device;
        printerState = null;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. A change to one must be
     * mirrored in the other, or every later field is misread.
     */
    protected Printer(Parcel in) {
        printerIdentifier = in.readString();
        printerMAC = in.readString();
        // The flag travels as a single byte: 1 for true, 0 for false.
        isLastUsed = in.readByte() != 0x00;
        deviceType = (SprocketDeviceType) in.readValue(SprocketDeviceType.class.getClassLoader());
        device = in.readParcelable(SprocketDevice.class.getClassLoader());
        printerState = in.readParcelable(PrinterState.class.getClassLoader());
    }

    public void setPrinterState(final SprocketDeviceState sprocketDeviceState,final Context context) {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(printerIdentifier);
        dest.writeString(printerMAC);
        dest.writeByte((byte) (isLastUsed ? 0x01 : 0x00));
        dest.writeValue(deviceType);
        dest.writeParcelable(device, flags);
        dest.writeParcelable(printerState, flags);
    }

    @SuppressWarnings("unused")
    public static final Parcelable.Creator<Printer> CREATOR = new Parcelable.Creator<Printer>() {
        @Override
        public Printer createFromParcel(Parcel in) {
            return new Printer(in);
        }

        @Override
        public Printer[] newArray(int size) {
            return new Printer[size];
        }
    };

    /**
     * Builds one Printer per device, in input order. Each construction reads the stored
     * recent-printer value again.
     */
    public static List<Printer> fromDevices(List<SprocketDevice> sprocketDevices) {
        List<Printer> printerList = new ArrayList<>();
        for (SprocketDevice sprocketDevice: sprocketDevices) {
            printerList.add(new Printer(sprocketDevice));
        }
        return printerList;
    }

    @SuppressWarnings("unused")
    public static Printer getLastUsed(List<Printer> printerList) {
        for (Printer printer : printerList) {
            if (printer.isLastUsed()) {
                return printer;
            }
        }
        return null;
    }

    /**
     * Returns null when no printer state is attached, which is the case for both public
     * constructors.
     */
    public String getFwVersion(){
        String fw = null;
        if (printerState != null){
            fw = printerState.getFirmwareVersion();
        }
        Log.d("SPROCKET_LOG","Printer:getFwVersion:106 "+ fw);
        return fw;
    }

}
