/*
 * One method per answer the user can give, and none of them returns anything.
 */
package com.hp.impulse.panorama.interfaces;

/**
 * Answers of the "printer not connected" dialog.
 */
public interface QueueControllerMessagePrintCallback {
    void print();

    void deleteAll();

    void noPrinterInTheQueue();
}
