/*
 * Builds queue status text from string resources. It picks the singular resource when size is 1
 * and the plural one for every other value, including 0.
 */
package com.hp.impulse.panorama.util;

import android.content.Context;

import com.hp.impulse.panorama.R;

public abstract class MessageUtils {
    public static String getPrintsInQueueMessage(Context context, int size) {
        int messageId = R.string.prints_in_queue;
        if (size == 1) {
            messageId = R.string.prints_in_queue_singular; // Singular
        }
        return context.getString(messageId, size);
    }

    public static String getSendingToPrinterQueueMessage(Context context, int size) {
        int messageId = R.string.sending_to_printer_queue;
        if (size == 1) {
            messageId = R.string.sending_to_printer_queue_singular; // Singular
        }
        // Unlike getPrintsInQueueMessage, size here only selects the resource and is not passed as
        // a format argument.
        return context.getString(messageId);
    }
}
