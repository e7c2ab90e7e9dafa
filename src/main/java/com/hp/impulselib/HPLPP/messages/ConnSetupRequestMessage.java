/*
 * Builds the request that opens an HPLPP session by announcing the host's maximum message size.
 */
package com.hp.impulselib.HPLPP.messages;

import com.hp.impulselib.HPLPP.SprocketByteBuffer;

/**
 * Opens an HPLPP session; the payload is the largest message (2 bytes) the host accepts.
 */
public class ConnSetupRequestMessage extends BaseMessage {

    /**
     * Stays 0 until setMaxHostMessageSize is called, so it must be set before toBytes for a real
     * limit to be sent.
     */
    private short mMaxHostMessageSize;

    public ConnSetupRequestMessage() {
        super(CommandCode.CONN_SETUP);
    }

    public void setMaxHostMessageSize(short maxHostMessageSize) {
        mMaxHostMessageSize = maxHostMessageSize;
    }

    @Override
    protected void writePayload(SprocketByteBuffer buffer) {
        buffer.writeShort(mMaxHostMessageSize);
    }
}
