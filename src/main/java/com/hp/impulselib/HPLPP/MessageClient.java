/*
 * Builds HPLPP request payloads with SprocketByteBuffer and hands each request, with its listener,
 * to a Controller queue. The controller is either passed in or taken once, at construction, from
 * the static active controller that the rest of the app sets and clears. Each send method fixes
 * the command code and field layout; transfer and apply-update requests use their own timeouts,
 * the rest RequestMessage.DEFAULT_TIMEOUT.
 */
package com.hp.impulselib.HPLPP;

import android.util.Log;

import com.hp.impulselib.HPLPP.exception.HPLPPException;
import com.hp.impulselib.HPLPP.messages.BaseMessage.CommandCode;
import com.hp.impulselib.HPLPP.messages.RequestListener;
import com.hp.impulselib.HPLPP.messages.RequestMessage;
import com.hp.impulselib.HPLPP.messages.ResponseMessage;

/**
 * Builds the HPLPP requests and queues them on a Controller: the one given, or the controller of
 * the connected HPLPP printer. Request payloads (all big-endian):
 * <ul>
 * <li>GET_INFO, GET_STATUS, GET_FEATURES, GET_METRICS, APPLY_UPDATE: empty</li>
 * <li>SET_OPTIONS: attributes, each id (1), length (1), value</li>
 * <li>PRINT_START: image size (4), queue time (8); PRINT_DATA: job id (2), offset (4), bytes;
 * PRINT_END: job id (2); PRINT_CUT: prints to skip cutting (4); DELETE_JOB: job id (2)</li>
 * <li>UPDATE_START: update type (1), image size (4); UPDATE_DATA: offset (4), bytes;
 * UPDATE_END: update type (1), CRC-32 of the image (4)</li>
 * <li>TRIGGER_ACTION: action (1)</li>
 * </ul>
 */
public class MessageClient {
    private static final String LOG_TAG = "HPLPPMessageClient";

    /**
     * Timeouts for data transfers and for applying an update, passed to RequestMessage instead of
     * its default.
     */
    private static final long TRANSFER_TIMEOUT = 15000;
    private static final long APPLY_UPDATE_TIMEOUT = 30000;
    /**
     * Job id and offset ahead of the bytes of a data message.
     */
    private static final int DATA_HEADER_SIZE = 6;

    /**
     * The static field is read and written only through the synchronized methods below, so the
     * threads that set it and the ones that build clients see the same value.
     */
    private static Controller sActiveController;

    private final Controller mController;

    /**
     * Talks to the printer the app is connected to, if any.
     */
    public MessageClient() {
        // The active controller is read once here; a client built while no printer is connected
        // keeps a null controller and fails every send.
        this(getActiveController());
    }

    public MessageClient(Controller controller) {
        mController = controller;
    }

    private static synchronized Controller getActiveController() {
        return sActiveController;
    }

    public static synchronized void setActiveController(Controller controller) {
        sActiveController = controller;
    }

    public static synchronized void clearActiveController(Controller controller) {
        // Cleared only when the given controller is still the active one, so a controller shutting
        // down late cannot remove a newer one.
        if (sActiveController == controller) {
            sActiveController = null;
        }
    }

    /**
     * The most image bytes one data message can carry.
     */
    public int getMaxDataChunkSize() {
        // Without a controller, only the envelope's own 255-byte payload limit applies.
        int targetMax = mController == null ? Integer.MAX_VALUE : mController.getTargetMaxMessageSize();
        // Envelope size is capped by both the printer and the length byte: with no printer limit,
        // min(MAX_VALUE, 5 + 255) − 5 − 6 = 249 bytes; with a printer limit of 100, 100 − 5 − 6 =
        // 89 bytes.
        return Math.min(targetMax, TransportInterface.ENVELOPE_SIZE + TransportInterface.MAX_PAYLOAD_SIZE)
                - TransportInterface.ENVELOPE_SIZE - DATA_HEADER_SIZE;
    }

    private void send(CommandCode code, SprocketByteBuffer payload, long timeout, RequestListener<ResponseMessage> listener) {
        // With no controller the listener hears the error at once, on the calling thread.
        if (mController == null) {
            listener.onError(new HPLPPException("No HPLPP printer connected"));
            return;
        }
        // The payload bytes are taken from the buffer here, so it must hold every field before
        // send is called.
        mController.queueMessage(new RequestMessage(code, payload.toByteArray(), timeout).createQueueItem(listener));
    }

    private void send(CommandCode code, SprocketByteBuffer payload, RequestListener<ResponseMessage> listener) {
        send(code, payload, RequestMessage.DEFAULT_TIMEOUT, listener);
    }

    public void sendGetInfo(RequestListener<ResponseMessage> listener) {
        send(CommandCode.GET_INFO, new SprocketByteBuffer(), listener);
    }

    public void sendGetStatus(RequestListener<ResponseMessage> listener) {
        send(CommandCode.GET_STATUS, new SprocketByteBuffer(), listener);
    }

    public void sendGetFeatures(RequestListener<ResponseMessage> listener) {
        send(CommandCode.GET_FEATURES, new SprocketByteBuffer(), listener);
    }

    public void sendGetMetrics(RequestListener<ResponseMessage> listener) {
        send(CommandCode.GET_METRICS, new SprocketByteBuffer(), listener);
    }

    public void sendSetOptions(byte[] attributes, RequestListener<ResponseMessage> listener) {
        send(CommandCode.SET_OPTIONS, new SprocketByteBuffer().writeBytes(attributes), listener);
    }

    public void sendPrintStart(int imageSize, long timestamp, RequestListener<ResponseMessage> listener) {
        // Size goes out as 4 bytes and the queue time as 8, for a 12-byte payload.
        send(CommandCode.PRINT_START, new SprocketByteBuffer().writeInt(imageSize).writeLong(timestamp), listener);
    }

    public void sendPrintData(int jobId, int offset, byte[] chunk, RequestListener<ResponseMessage> listener) {
        // Example: job 3, offset 512 and a 200-byte chunk make a 206-byte payload, the 6 header
        // bytes counted by DATA_HEADER_SIZE.
        send(CommandCode.PRINT_DATA, new SprocketByteBuffer().writeShort(jobId).writeInt(offset).writeBytes(chunk),
                TRANSFER_TIMEOUT, listener);
    }

    public void sendPrintEnd(int jobId, RequestListener<ResponseMessage> listener) {
        send(CommandCode.PRINT_END, new SprocketByteBuffer().writeShort(jobId), listener);
    }

    /**
     * Tells the printer to leave the cut out for the next count prints; the outcome is only
     * logged.
     */
    public void sendPrintCutRequest(long count) {
        // The count goes out as a 4-byte int; no listener is taken, so callers get no result.
        send(CommandCode.PRINT_CUT, new SprocketByteBuffer().writeInt((int) count), new RequestListener<ResponseMessage>() {
            @Override
            public void onResponse(ResponseMessage response) {
                Log.d(LOG_TAG, "Print cut request accepted for " + count + " prints");
            }

            @Override
            public void onError(Exception e) {
                Log.e(LOG_TAG, "Print cut request failed", e);
            }
        });
    }

    public void sendDeleteJob(int jobId, RequestListener<ResponseMessage> listener) {
        send(CommandCode.DELETE_JOB, new SprocketByteBuffer().writeShort(jobId), listener);
    }

    public void sendUpdateStart(int updateType, int imageSize, RequestListener<ResponseMessage> listener) {
        send(CommandCode.UPDATE_START, new SprocketByteBuffer().writeByte(updateType).writeInt(imageSize), listener);
    }

    public void sendUpdateData(int offset, byte[] chunk, RequestListener<ResponseMessage> listener) {
        send(CommandCode.UPDATE_DATA, new SprocketByteBuffer().writeInt(offset).writeBytes(chunk), TRANSFER_TIMEOUT, listener);
    }

    public void sendUpdateEnd(int updateType, long crc, RequestListener<ResponseMessage> listener) {
        // A CRC-32 fits in 32 bits, so writing the long as an int sends its 4 bytes in full.
        send(CommandCode.UPDATE_END, new SprocketByteBuffer().writeByte(updateType).writeInt((int) crc), TRANSFER_TIMEOUT, listener);
    }

    public void sendApplyUpdate(RequestListener<ResponseMessage> listener) {
        send(CommandCode.APPLY_UPDATE, new SprocketByteBuffer(), APPLY_UPDATE_TIMEOUT, listener);
    }

    public void sendTriggerAction(int action, RequestListener<ResponseMessage> listener) {
        send(CommandCode.TRIGGER_ACTION, new SprocketByteBuffer().writeByte(action), listener);
    }
}
