/*
 * Decodes the printer's answer to the connection setup; fromBytes creates one for every CONN_SETUP
 * message.
 */
package com.hp.impulselib.HPLPP.messages;

import com.hp.impulselib.HPLPP.SprocketByteBuffer;

/**
 * The printer's answer to the connection setup: its security level (1 byte) and the largest
 * message (2 bytes) it accepts.
 */
public class ConnSetupResponseMessage extends BaseMessage {

    private byte mCurrentSecurityLevel;
    private short mMaximumTargetMessageSize;

    public ConnSetupResponseMessage() {
        super(CommandCode.CONN_SETUP);
    }

    public byte getCurrentSecurityLevel() {
        return mCurrentSecurityLevel;
    }

    public short getMaximumTargetMessageSize() {
        return mMaximumTargetMessageSize;
    }

    @Override
    protected void readPayload(SprocketByteBuffer buffer) {
        // Read in wire order, level then size. Fewer than three payload bytes make a read throw,
        // which fromBytes rethrows as HPLPPException; bytes after the third are ignored.
        mCurrentSecurityLevel = buffer.readByte();
        mMaximumTargetMessageSize = buffer.readShort();
    }
}
