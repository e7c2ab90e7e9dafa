// Stand-in for the HPRT CP4 (HP600 Wi-Fi printer) SDK (not served by any registry): finds printers on the network; the stand-in finds
// its one printer, on the loopback address, and reports it from a discovery thread until stopped.
package com.hprt.cp4lib.utils;

import com.hprt.cp4lib.CP4Printer;

public class CP4Discovery {

    public interface DiscoveryListener {
        void onDiscovered(CP4Printer printer);
    }

    private volatile boolean running;

    public void startDiscovery(final DiscoveryListener listener) {
        running = true;
        Thread thread = new Thread(() -> {
            try {
                Thread.sleep(200);
            } catch (InterruptedException e) {
                return;
            }
            if (running) {
                listener.onDiscovered(CP4Printer.STAND_IN);
            }
        }, "CP4Discovery");
        thread.setDaemon(true);
        thread.start();
    }

    public void stopDiscovery() {
        running = false;
    }
}
