/*
 * Holds one snapshot of Maui printer metrics: identifiers, a born-on timestamp and five counters,
 * exported as a string map for reporting. Instances are made only through Builder, which sets
 * fields on a private prototype; build copies that prototype so each result is independent of
 * later builder calls. toMap writes string fields only when they are non-null, but writes all five
 * counters every time. The key-store loader returns null, the staleness check returns false, and
 * saving does nothing, so callers must cope with a null load result.
 */
package com.hp.impulse.panorama.model;

import android.content.Context;

import com.hp.impulselib.bt.maui.MauiAccessoryInfo;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * Print metrics collected for Maui printers.
 */
@Deprecated
public class MauiPrintMetricsData
{
    /**
     * Each *_LABEL constant is the key under which toMap exports the field declared just below it.
     */
    private static final String SERIAL_NUMBER_LABEL = "serial_number";
    private String serialNumber;

    private static final String BORN_ON_LABEL = "born_on_date";
    private String bornOn;

    private static final String DEVICE_ID_LABEL = "device_id";
    private String deviceId;

    private static final String PRINTER_ID_LABEL = "printer_id";
    private String printerId;

    private static final String PAGES_PRINTER_LABEL = "pages_printer";
    private int pagesPrintedPrinter;

    private static final String PAGES_CAMERA_LABEL = "pages_camera";
    private int pagesPrintedCamera;

    private static final String BLUE_CARD_PRINTER_LABEL = "blue_card_calibrations_printer";
    private int calibrationPrinter;

    private static final String BLUE_CARD_CAMERA_LABEL = "blue_card_calibrations_camera";
    private int calibrationCamera;

    private static final String SHUTTER_PRESS_LABEL = "shutter_press";
    private int shutterPress;

    /**
     * Private, so outside code can get instances only through Builder; the counters start at 0 and
     * the strings at null.
     */
    private MauiPrintMetricsData() { }

    /**
     * The copy constructor lets build hand out a separate object. Setter calls made on the builder
     * afterwards change only the prototype and not instances already built.
     */
    private MauiPrintMetricsData(MauiPrintMetricsData copy)
    {
        printerId             = copy.printerId;
        deviceId              = copy.deviceId;
        bornOn                = copy.bornOn;
        serialNumber          = copy.serialNumber;
        pagesPrintedPrinter   = copy.pagesPrintedPrinter;
        pagesPrintedCamera    = copy.pagesPrintedCamera;
        calibrationPrinter    = copy.calibrationPrinter;
        calibrationCamera     = copy.calibrationCamera;
        shutterPress          = copy.shutterPress;
    }

    /**
     * Returns null for every deviceId, so callers get no stored metrics and must handle the null.
     */
    public static MauiPrintMetricsData getMauiMetricsFromKeyStore(String deviceId, Context context)
    {
        return null;
    }
    public static boolean isMauiMetricsStale(MauiPrintMetricsData metrics, MauiAccessoryInfo accessoryInfo)
    {
        return false;
    }

    public int getPagesPrintedPrinter()
    {
        return pagesPrintedPrinter;
    }

    public int getPagesPrintedCamera()
    {
        return pagesPrintedCamera;
    }

    public int getCalibrationPrinter()
    {
        return calibrationPrinter;
    }

    public int getCalibrationCamera()
    {
        return calibrationCamera;
    }

    public int getShutterPress()
    {
        return shutterPress;
    }

    /**
     * Example: a builder that only sets deviceId "d1" and shutterPress 3 produces {device_id=d1,
     * shutter_press=3, pages_camera=0, pages_printer=0, blue_card_calibrations_camera=0,
     * blue_card_calibrations_printer=0}; the printer_id, born_on_date and serial_number keys are
     * left out.
     */
    public Map<String,String> toMap()
    {
        Map<String,String> map = new HashMap<>();

        if(printerId != null)
        {
            map.put(PRINTER_ID_LABEL, printerId);
        }
        if(deviceId != null)
        {
            map.put(DEVICE_ID_LABEL, deviceId);
        }
        if(bornOn != null)
        {
            map.put(BORN_ON_LABEL, bornOn);
        }
        if(serialNumber != null)
        {
            map.put(SERIAL_NUMBER_LABEL, serialNumber);
        }
        // The counters are always written, even when they are 0, because int fields cannot be
        // null.
        map.put(SHUTTER_PRESS_LABEL, Integer.toString(shutterPress));
        map.put(PAGES_CAMERA_LABEL, Integer.toString(pagesPrintedCamera));
        map.put(PAGES_PRINTER_LABEL, Integer.toString(pagesPrintedPrinter));
        map.put(BLUE_CARD_CAMERA_LABEL, Integer.toString(calibrationCamera));
        map.put(BLUE_CARD_PRINTER_LABEL, Integer.toString(calibrationPrinter));

        return map;
    }

    public void saveMauiMetricsToKeyStore(Context context)
    {
    }

    public static class Builder
    {
        /**
         * A single mutable object shared by all setter calls on this builder; build copies it
         * rather than returning it.
         */
        final MauiPrintMetricsData printMetricsDataPrototype;

        public Builder()
        {
            printMetricsDataPrototype = new MauiPrintMetricsData();
        }

        public Builder setPrinterId(String printerId)
        {
            printMetricsDataPrototype.printerId = printerId;
            return this;
        }

        public Builder setDeviceId(String deviceId)
        {
            printMetricsDataPrototype.deviceId = deviceId;
            return this;
        }

        public Builder setBornOn(Date bornOn)
        {
            // A new formatter is created on each call, so no formatter state is shared between
            // calls. The pattern uses a 24-hour clock and formats in the default time zone, so the
            // same Date gives different strings on devices set to different zones.
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            printMetricsDataPrototype.bornOn = formatter.format(bornOn);
            return this;
        }

        public Builder setSerialNumber(String serialNumber)
        {
            printMetricsDataPrototype.serialNumber = serialNumber;
            return this;
        }

        public Builder setPagesPrintedPrinter(int pagesPrintedPrinter)
        {
            printMetricsDataPrototype.pagesPrintedPrinter = pagesPrintedPrinter;
            return this;
        }

        public Builder setPagesPrintedCamera(int pagesPrintedCamera)
        {
            printMetricsDataPrototype.pagesPrintedCamera = pagesPrintedCamera;
            return this;
        }

        public Builder setCalibrationPrinter(int calibrationPrinter)
        {
            printMetricsDataPrototype.calibrationPrinter = calibrationPrinter;
            return this;
        }

        public Builder setCalibrationCamera(int calibrationCamera)
        {
            printMetricsDataPrototype.calibrationCamera = calibrationCamera;
            return this;
        }

        public Builder setShutterPress(int shutterPress)
        {
            printMetricsDataPrototype.shutterPress = shutterPress;
            return this;
        }

        /**
         * Each call returns a fresh copy of the current prototype, so a builder can be reused to
         * make several instances that differ only in the fields changed between calls.
         */
        public MauiPrintMetricsData build()
        {
            return new MauiPrintMetricsData(printMetricsDataPrototype);
        }
    }
}
