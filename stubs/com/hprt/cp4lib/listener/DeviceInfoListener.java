// Stand-in for the HPRT CP4 (HP600 Wi-Fi printer) SDK (not served by any registry): battery and firmware version of the printer.
package com.hprt.cp4lib.listener;

public interface DeviceInfoListener {
    void onElectricity(String electricity);

    void onVersion(String version);
}
