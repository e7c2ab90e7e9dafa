// Stand-in for the HPRT CP4 (HP600 Wi-Fi printer) SDK (not served by any registry): progress of a firmware update: sending, verification
// (negative codes are failures) and the printer's own update progress.
package com.hprt.cp4lib.listener;

public interface UpdateProgressListener {
    void onVerification(byte verification);

    void sendProgress(int progress);

    void getProgress(int updateProgress);
}
