/*
 * Decodes the printer's refusal of a request; fromBytes creates one for every ERROR message.
 */
package com.hp.impulselib.HPLPP.messages;

import com.hp.impulselib.HPLPP.SprocketByteBuffer;

/**
 * The printer's refusal of a request: the command code of that request (2 bytes), then one error byte
 * (0x12 asks the host to retry).
 */
public class ErrorMessage extends BaseMessage {

    private CommandCode mCommand;
    private int mError;

    public ErrorMessage() {
        super(CommandCode.ERROR);
    }

    public CommandCode getCommand() {
        return mCommand;
    }

    public int getError() {
        return mError;
    }

    @Override
    protected void readPayload(SprocketByteBuffer buffer) {
        // Null when the refused code is not one CommandCode knows.
        mCommand = CommandCode.fromCode(buffer.readShort());
        // The mask reads the byte as unsigned, 0 to 255: a byte 0x92, read as -110, is kept as
        // 146.
        mError = buffer.readByte() & 0xff;
    }
}
