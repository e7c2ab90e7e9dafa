/*
 * Holds the raw payload of any printer message that has no reader of its own.
 */
package com.hp.impulselib.HPLPP.messages;

import com.hp.impulselib.HPLPP.SprocketByteBuffer;

/**
 * A printer message whose payload is read by its receiver (see MessageClient).
 */
public class ResponseMessage extends BaseMessage {

    /**
     * Empty rather than null, so getPayload gives an empty reader when readPayload has not run.
     */
    private byte[] mPayload = new byte[0];

    public ResponseMessage(CommandCode commandCode) {
        super(commandCode);
    }

    /**
     * A fresh reader over the payload.
     */
    public SprocketByteBuffer getPayload() {
        // Each call starts at the first payload byte, so separate readers never share a position.
        return new SprocketByteBuffer(mPayload);
    }

    @Override
    protected void readPayload(SprocketByteBuffer buffer) {
        // Takes every byte after the command code, so this read never runs short; an empty payload
        // gives an empty array.
        mPayload = buffer.readBytes(buffer.remaining());
    }
}
