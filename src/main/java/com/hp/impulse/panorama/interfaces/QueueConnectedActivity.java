/*
 * Lets a component reach the queue service that its screen has bound.
 */
package com.hp.impulse.panorama.interfaces;

import com.hp.impulse.panorama.services.QueueService;

/**
 * A screen bound to the print queue service.
 */
public interface QueueConnectedActivity {
    QueueService getQueueService();
}
