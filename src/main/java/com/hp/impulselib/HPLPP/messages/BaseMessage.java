/*
 * Defines the HPLPP message model shared by requests and printer messages. toBytes writes the
 * command code and then lets the subclass write its payload. fromBytes reads the code, picks the
 * subclass for it and lets that subclass read the rest. CommandCode maps the 16-bit codes to names
 * in both directions. createQueueItem ties a request to a RequestListener, and checks that the
 * message delivered back carries the same command code before casting it to the type the listener
 * expects.
 */
package com.hp.impulselib.HPLPP.messages;

import com.hp.impulselib.HPLPP.MessageQueueItem;
import com.hp.impulselib.HPLPP.SprocketByteBuffer;
import com.hp.impulselib.HPLPP.exception.HPLPPException;

import java.nio.BufferUnderflowException;

/**
 * An HPLPP message: its command code (2 bytes, big-endian) followed by the payload. A response
 * carries the command code of its request; the printer's own events (such as the cleaning-sheet
 * state of an HP500) come as TARGET_EVT. The transport adds the framing around these bytes.
 */
public abstract class BaseMessage {

    /**
     * Answer time for every message whose class does not override getTimeout; RequestMessage can
     * carry its own value instead.
     */
    public static final long DEFAULT_TIMEOUT = 5000;

    public enum CommandCode {
        CONN_SETUP(0x0001),
        ERROR(0x0002),
        TARGET_EVT(0x2B01),
        GET_INFO(0x0010),
        GET_STATUS(0x0011),
        SET_OPTIONS(0x0012),
        GET_METRICS(0x0013),
        GET_FEATURES(0x0014),
        PRINT_START(0x0020),
        PRINT_DATA(0x0021),
        PRINT_END(0x0022),
        PRINT_CUT(0x0023),
        DELETE_JOB(0x0024),
        UPDATE_START(0x0030),
        UPDATE_DATA(0x0031),
        UPDATE_END(0x0032),
        APPLY_UPDATE(0x0033),
        TRIGGER_ACTION(0x0040);

        private final short mCode;

        CommandCode(int code) {
            // Every code here is below 0x8000, so the narrowing cast keeps its value and no code
            // turns negative.
            mCode = (short) code;
        }

        public short getCode() {
            return mCode;
        }

        /**
         * Linear search over all constants; a code not in the enum gives null, which fromBytes
         * turns into an exception and ErrorMessage keeps as it is.
         */
        public static CommandCode fromCode(short code) {
            for (CommandCode c : values()) {
                if (c.mCode == code) {
                    return c;
                }
            }
            return null;
        }
    }

    private final CommandCode mCommandCode;

    protected BaseMessage(CommandCode commandCode) {
        mCommandCode = commandCode;
    }

    public CommandCode getCommandCode() {
        return mCommandCode;
    }

    /**
     * How long the printer may take to answer this message.
     */
    public long getTimeout() {
        return DEFAULT_TIMEOUT;
    }

    /**
     * Empty by default, so a message without an override encodes as its two code bytes only.
     */
    protected void writePayload(SprocketByteBuffer buffer) {
    }

    /**
     * Empty by default, so any bytes after the code are ignored.
     */
    protected void readPayload(SprocketByteBuffer buffer) {
    }

    public byte[] toBytes() {
        // Code first, payload after it: a ConnSetupRequestMessage with a maximum of 512 gives the
        // two CONN_SETUP bytes followed by the two bytes of 512.
        SprocketByteBuffer buffer = new SprocketByteBuffer();
        buffer.writeShort(mCommandCode.getCode());
        writePayload(buffer);
        return buffer.toByteArray();
    }

    /**
     * Decodes a message received from the printer. Every command other than the connection setup
     * and an error is read as a plain ResponseMessage.
     */
    public static BaseMessage fromBytes(byte[] data) throws HPLPPException {
        // Zero or one byte cannot hold the code, so readShort is never reached on such input.
        if (data.length < 2) {
            throw new HPLPPException("Message without a command code");
        }
        SprocketByteBuffer buffer = new SprocketByteBuffer(data);
        short commandCode = buffer.readShort();
        CommandCode code = CommandCode.fromCode(commandCode);
        if (code == null) {
            // For example, a code of 0x0099 matches no constant and fails as "Unknown command code
            // 0x0099".
            throw new HPLPPException(String.format("Unknown command code 0x%04x", commandCode));
        }
        BaseMessage message;
        // Only CONN_SETUP and ERROR have their own readers; every other code, TARGET_EVT included,
        // keeps its raw payload in a ResponseMessage.
        switch (code) {
            case CONN_SETUP:
                message = new ConnSetupResponseMessage();
                break;
            case ERROR:
                message = new ErrorMessage();
                break;
            default:
                message = new ResponseMessage(code);
                break;
        }
        // A payload shorter than its reader needs makes the reader throw at runtime, for example a
        // CONN_SETUP answer with two payload bytes. That is rethrown as a checked HPLPPException
        // naming the code.
        try {
            message.readPayload(buffer);
        } catch (RuntimeException e) {
            throw new HPLPPException("Malformed " + code + " message", e);
        }
        return message;
    }

    /**
     * The error handed to the request's listener when the printer answers it with an error code.
     */
    public Exception createErrorResponse(int error) {
        // For example, error 18 on a PRINT_START request gives "PRINT_START failed with error
        // 0x12", and the number is also passed to the exception.
        return new HPLPPException(String.format("%s failed with error 0x%02x", mCommandCode, error), error);
    }

    /**
     * Wraps this request for the Controller's queue. A response of another command, or one too
     * short for its reader, ends the request with an error.
     */
    @SuppressWarnings("unchecked")
    public <T extends BaseMessage> MessageQueueItem createQueueItem(final RequestListener<T> listener) {
        return new MessageQueueItem(this, new MessageQueueItem.ItemListener() {
            @Override
            public void onData(BaseMessage message) {
                // Matched on command code alone; a message with any other code, ERROR included,
                // ends the request as unexpected.
                if (message.getCommandCode() != mCommandCode) {
                    listener.onError(new HPLPPException("Unexpected response " + message.getCommandCode() + " to " + mCommandCode));
                    return;
                }
                try {
                    // The cast is unchecked: the listener must expect the class that fromBytes
                    // creates for this code, which is ResponseMessage for most commands.
                    listener.onResponse((T) message);
                } catch (BufferUnderflowException e) {
                    listener.onError(new HPLPPException("Response to " + mCommandCode + " too short", e));
                }
            }

            @Override
            public void onError(Exception e) {
                listener.onError(e);
            }
        });
    }

    @Override
    public String toString() {
        // For example, a GET_STATUS RequestMessage prints as "RequestMessage(GET_STATUS)".
        return getClass().getSimpleName() + "(" + mCommandCode + ")";
    }
}
