// Stand-in for the HPRT CP4 (HP600 Wi-Fi printer) SDK (not served by any registry): the printer link. It
// connects only to the stand-in printer (CP4Printer.STAND_IN, on the loopback address), answers status requests
// with its battery and firmware version, accepts JPEG prints and reports the print states, and takes firmware
// with progress, after which the printer restarts (the link is lost). Printer answers come from a worker thread.
// Callers use it as an object (CP4Helper.INSTANCE.isConnect() from Java; CP4Helper.x from Kotlin).
package com.hprt.cp4lib;

import android.graphics.BitmapFactory;

import com.hprt.cp4lib.data.ResultData;
import com.hprt.cp4lib.listener.ConnectListener;
import com.hprt.cp4lib.listener.DeviceInfoListener;
import com.hprt.cp4lib.listener.UpdateProgressListener;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class CP4Helper {

    public static final CP4Helper INSTANCE = new CP4Helper();

    public static final String ServiceUUID = "0000ff00-0000-1000-8000-00805f9b34fb";
    public static final String notifyUUID = "0000ff01-0000-1000-8000-00805f9b34fb";
    public static final String configUUID = "0000ff02-0000-1000-8000-00805f9b34fb";
    public static final String WiFiSecurityUUID = "0000ff03-0000-1000-8000-00805f9b34fb";
    public static final String WiFiSSIDUUID = "0000ff04-0000-1000-8000-00805f9b34fb";
    public static final String WiFiPasswordUUID = "0000ff05-0000-1000-8000-00805f9b34fb";

    /** Packets are HEAD, payload length (2 bytes, low first), command, data. */
    public static final byte HEAD = (byte) 0xA5;
    public static final byte CMD_BT_READ_SN = (byte) 0x10;
    public static final byte CMD_BT_READ_MODE = (byte) 0x11;
    public static final byte CMD_BT_SET_AP = (byte) 0x12;
    public static final byte CMD_CONFIG_NETWORK = (byte) 0x13;
    public static final byte[] readMode = {HEAD, 1, 0, CMD_BT_READ_MODE};
    public static final byte[] setApMode = {HEAD, 2, 0, CMD_BT_SET_AP, 1};

    public interface ActiveStatusListener {
        void onActiveStatus(boolean active);
    }

    public interface AuthorizationListener {
        void onAuthorization(int code);
    }

    public interface ApprovalListener {
        void onApproval(byte[] result);
    }

    public interface ResultListener {
        void onResult(ResultData data);
    }

    public interface PrintListener {
        void onPrintState(int state);
    }

    /** Whether the printer link is up (read as a field from Kotlin). */
    public static volatile boolean isConnect;

    private static final ExecutorService PRINTER = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "CP4Printer");
        t.setDaemon(true);
        return t;
    });
    private static volatile boolean active;
    private static final String FIRMWARE_VERSION = "1.0.0";
    private static final String BATTERY = "100";
    private static final byte CMD_GET_SN = 0x01;

    private static ConnectListener connectListener;
    private static DeviceInfoListener deviceInfoListener;
    private static ActiveStatusListener activeStatusListener;
    private static AuthorizationListener authorizationListener;
    private static ResultListener resultListener;
    private static ApprovalListener approvalListener;
    private static PrintListener printListener;

    private CP4Helper() {
    }

    public static boolean isConnect() {
        return isConnect;
    }

    /** Blocks while connecting; true once the link to the printer at ip is up. */
    public static boolean connectPrinter(String ip) {
        // Only the loopback address of CP4Printer.STAND_IN connects in this stub, and any other
        // address fails at once, whereas the HPRT SDK connects to a printer at the given network
        // address.
        if (!CP4Printer.STAND_IN.getAddr().equals(ip)) {
            ConnectListener listener = connectListener;
            if (listener != null) {
                listener.onConnectFail(new IOException("No printer at " + ip));
            }
            return false;
        }
        isConnect = true;
        ConnectListener listener = connectListener;
        AuthorizationListener authorization = authorizationListener;
        PRINTER.execute(() -> {
            // The printer accepts this app's customer code (0).
            if (authorization != null) {
                authorization.onAuthorization(0);
            }
            if (listener != null) {
                listener.onConnectSuccess();
            }
        });
        return true;
    }

    public static void disconnect() {
        isConnect = false;
        active = false;
    }

    public static String getSN() {
        return isConnect ? CP4Printer.STAND_IN.getSn() : "";
    }

    public static void setActive(boolean activeStatus) {
        active = activeStatus;
        ActiveStatusListener listener = activeStatusListener;
        if (listener != null) {
            PRINTER.execute(() -> listener.onActiveStatus(activeStatus));
        }
    }

    public static void getActiveStatus(ActiveStatusListener listener) {
        activeStatusListener = listener;
        final boolean current = active;
        PRINTER.execute(() -> listener.onActiveStatus(current));
    }

    /** Asks the printer for its state: it answers with its serial number, battery level and firmware version. */
    public static void getDevStatus() {
        if (!isConnect) {
            return;
        }
        PRINTER.execute(() -> {
            ResultListener result = resultListener;
            if (result != null) {
                result.onResult(new ResultData(CMD_GET_SN, CP4Printer.STAND_IN.getSn()));
            }
            DeviceInfoListener listener = deviceInfoListener;
            if (listener != null) {
                // Battery and firmware version are fixed values here, whereas the HPRT SDK reports
                // what the printer sends.
                listener.onElectricity(BATTERY);
                listener.onVersion(FIRMWARE_VERSION);
            }
        });
    }

    /** Asks the printer to take print jobs from this phone (identified by the last two bytes of its IP). */
    public static void requestPrint(byte[] ip) {
        ApprovalListener listener = approvalListener;
        if (isConnect && listener != null) {
            PRINTER.execute(() -> listener.onApproval(ip));
        }
    }

    /** Sends a JPEG; true when the printer took it. The print states follow through the PrintListener. */
    public static boolean print(byte[] jpeg) {
        if (!isConnect || jpeg == null) {
            return false;
        }
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length, bounds);
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
            return false;
        }
        // No image reaches a printer in this stub: states 1 to 7 are reported 300 ms apart on the
        // worker thread, whereas the HPRT SDK reports the states the printer sends.
        PRINTER.execute(() -> {
            // Ready, Start, the yellow, magenta, cyan and overcoat passes, Finish.
            for (int state : new int[]{1, 2, 3, 4, 5, 6, 7}) {
                try {
                    Thread.sleep(300);
                } catch (InterruptedException e) {
                    return;
                }
                PrintListener listener = printListener;
                if (listener != null) {
                    listener.onPrintState(state);
                }
            }
        });
        return true;
    }

    /** Sends the firmware, reporting progress; the printer then installs it and restarts, which drops the link. */
    public static void updateFrameworkV2(InputStream firmware, UpdateProgressListener listener) {
        byte[] buffer = new byte[4096];
        long sent = 0;
        int total;
        try {
            // The firmware bytes are only read and dropped here, and install progress from 0 to
            // 100 in steps of 20 is reported at once, whereas the HPRT SDK sends the data to the
            // printer.
            total = Math.max(firmware.available(), 1);
            int n;
            while ((n = firmware.read(buffer)) != -1) {
                sent += n;
                listener.sendProgress((int) Math.min(100, sent * 100 / total));
            }
        } catch (IOException e) {
            listener.onVerification((byte) -2);
            return;
        }
        if (sent == 0) {
            listener.onVerification((byte) -1);
            return;
        }
        listener.onVerification((byte) 1);
        for (int progress = 0; progress <= 100; progress += 20) {
            listener.getProgress(progress);
        }
        isConnect = false;
        active = false;
        ConnectListener connect = connectListener;
        if (connect != null) {
            PRINTER.execute(connect::onLost);
        }
    }

    public static void setConnectListener(ConnectListener listener) {
        connectListener = listener;
    }

    public static void setDeviceInfoListener(DeviceInfoListener listener) {
        deviceInfoListener = listener;
    }

    public static void setAuthorizationListener(AuthorizationListener listener) {
        authorizationListener = listener;
    }

    public static void setApprovalListener(ApprovalListener listener) {
        approvalListener = listener;
    }

    public static void setResultListener(ResultListener listener) {
        resultListener = listener;
    }

    public static void setPrintListener(PrintListener listener) {
        printListener = listener;
    }
}
