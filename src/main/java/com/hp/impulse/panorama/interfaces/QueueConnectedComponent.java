/*
 * Every callback has an empty default, so a part overrides only the steps it needs. The service
 * itself is handed over only on connected and on disconnecting.
 */
package com.hp.impulse.panorama.interfaces;

import com.hp.impulse.panorama.services.QueueService;

/**
 * A part of a screen told as the screen's print queue service binds and unbinds.
 */
public interface QueueConnectedComponent {
    default void onQueueServiceConnecting() {
    }

    default void onQueueServiceConnected(QueueService queueService) {
    }

    default void onQueueServiceDisconnecting(QueueService queueService) {
    }

    default void onQueueServiceDisconnected() {
    }
}
