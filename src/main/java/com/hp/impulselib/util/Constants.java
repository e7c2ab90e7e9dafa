/*
 * Package-wide Bluetooth service UUIDs, broadcast action and extra names, a log tag and a JPEG
 * quality; interface fields are implicitly public static final.
 */
package com.hp.impulselib.util;

import java.util.UUID;

public interface Constants {

    //PRODUCT CONSTANT
    UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805f9b34fb");
    /**
     * Both UUIDs are the Bluetooth base UUID with the short IDs 0x1101 (Serial Port) and 0x1105
     * (Object Push).
     */
    UUID OPP_UUID = UUID.fromString("00001105-0000-1000-8000-00805f9b34fb");
    String PAPER_SIZE_WIDTH_RECEIVER = "500_paperSize_width";
    String PAPER_SIZE_HEIGHT_RECEIVER = "500_paperSize_height";
    String PAPER_SIZE_RECEIVER = "com.hp.impulselib.paperSize";
    String CONTINUE_PRINT_RECEIVER = "com.hp.impulselib.continuePrint";
    String CONTINUE_PRINT = "continuePrint";
    String IS_FROM_ADD_TO_QUEUE = "isFromAddToQueue";
    String LOG_TAG = "IMPULSE_LOG";
    int IMAGE_JPEG_COMPRESSION_QUALITY = 90;

    String PAPER_LENGTH_RECEIVER = "500_paperLength";

}
