// Stand-in for the HPRT CP4 demo's STA-mode callbacks (not served by any registry): what a connection in
// station (home Wi-Fi) mode reports. Service is a package here, as the import names it.
package com.hprt.print.cp4demo.Service;

public interface STAModeFunctionClass {
    void onPrinterConnected();

    void onBleConnected();

    void onScanningDevice();

    void onConnectionFailed();
}
