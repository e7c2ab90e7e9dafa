// Stand-in for the HPRT CP4 (HP600 Wi-Fi printer) SDK (not served by any registry): link events of the printer connection.
package com.hprt.cp4lib.listener;

public interface ConnectListener {
    void onConnectSuccess();

    void onLost();

    void onConnectFail(Exception e);
}
