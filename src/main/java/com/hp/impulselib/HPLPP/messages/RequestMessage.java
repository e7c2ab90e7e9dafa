/*
 * Sends a request whose payload bytes are already laid out, with an optional timeout of its own.
 */
package com.hp.impulselib.HPLPP.messages;

import com.hp.impulselib.HPLPP.SprocketByteBuffer;

/**
 * A request whose payload is laid out by the sender (see MessageClient).
 */
public class RequestMessage extends BaseMessage {

    private final byte[] mPayload;
    private final long mTimeout;

    public RequestMessage(CommandCode commandCode, byte[] payload) {
        this(commandCode, payload, DEFAULT_TIMEOUT);
    }

    public RequestMessage(CommandCode commandCode, byte[] payload, long timeout) {
        super(commandCode);
        // The array is kept, not copied, and written only when toBytes runs, so any change to it
        // before then changes what is sent.
        mPayload = payload;
        mTimeout = timeout;
    }

    @Override
    public long getTimeout() {
        // Replaces the default, so a slow command can be given a longer wait through the
        // three-argument constructor.
        return mTimeout;
    }

    @Override
    protected void writePayload(SprocketByteBuffer buffer) {
        buffer.writeBytes(mPayload);
    }
}
