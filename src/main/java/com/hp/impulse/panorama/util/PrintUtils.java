package com.hp.impulse.panorama.util;

import android.bluetooth.BluetoothAdapter;

import com.hp.impulse.panorama.model.Printer;

import java.util.List;
import java.util.UUID;

public abstract class PrintUtils {

    /**
     * Returns a boolean indicating whether Bluetooth is enabled.
     */
    public static boolean isBluetoothEnabled(){
        BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        // Also false on devices without a Bluetooth adapter.
        return !(mBluetoothAdapter == null || !mBluetoothAdapter.isEnabled());
    }

    /**
     * Returns true if printer's list has at least one printer, false otherwise.
     * @param mPrinterList - List of paired printers.
     */
    public static boolean hasPrinter(List<Printer> mPrinterList){
        return mPrinterList != null && mPrinterList.size() != 0;
    }

    /**
     * Returns true if printer's list has more than one printer, false otherwise.
     * @param mPrinterList - List of paired printers.
     */
    public static boolean hasMultiplePrinters(List<Printer> mPrinterList){
        return mPrinterList != null && mPrinterList.size() > 1;
    }

    /**
     * Given a list of printers returns the last characters from the first printer's MAC address if
     * there is exactly one printer in the list and returns an empty string otherwise.
     * @param printerList - List of paired printers.
     */
    public static String getPrinterMacAddressLastCharacters(List<Printer> printerList){
        String mac = "";
        if(printerList != null && printerList.size() == 1){
            Printer printer = printerList.get(0);

            if(printer != null && printer.getPrinterMAC() != null){
                try {
                    // Takes characters 12 to 16. For "AA:BB:CC:DD:EE:FF" this gives "EE:FF";
                    // anything shorter than 17 characters leaves the empty string.
                    mac = printer.getPrinterMAC().substring(12,17);
                } catch (IndexOutOfBoundsException e) {
                    // MAC address too short, fall back to an empty string
                }
            }
        }
        return mac;
    }

    /**
     * Generates a unique print queue identifier.
     * @return a unique identifier
     */
    public static String getUniquePrintQueueId(){
        // A new random value on every call.
        return UUID.randomUUID().toString();
    }

}
