/*
 * Reads and writes HPLPP message fields in big-endian order. An instance built over a byte array
 * reads it through a ByteBuffer; one built empty collects written fields in a
 * ByteArrayOutputStream for toByteArray(), and each instance does only one of the two.
 */
package com.hp.impulselib.HPLPP;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

/**
 * Big-endian reader/writer for HPLPP message fields. Built over a byte array it reads; built empty
 * it collects written fields for toByteArray().
 */
public class SprocketByteBuffer {

    private ByteBuffer mReader;
    private ByteArrayOutputStream mWriter;

    public SprocketByteBuffer(byte[] data) {
        // A wrapped ByteBuffer is big-endian by default, matching the order the write methods use.
        mReader = ByteBuffer.wrap(data);
    }

    public SprocketByteBuffer() {
        mWriter = new ByteArrayOutputStream();
    }

    public int remaining() {
        return mReader.remaining();
    }

    public byte readByte() {
        return mReader.get();
    }

    public short readShort() {
        return mReader.getShort();
    }

    public int readInt() {
        return mReader.getInt();
    }

    public long readLong() {
        return mReader.getLong();
    }

    public byte[] readBytes(int length) {
        byte[] out = new byte[length];
        // ByteBuffer.get throws BufferUnderflowException when fewer than length bytes remain, and
        // then nothing is read.
        mReader.get(out);
        return out;
    }

    /**
     * A string is one length byte followed by that many UTF-8 bytes.
     */
    public String readString() {
        // Masking makes the length 0 to 255, so a length byte of 0xC8 reads 200 bytes, not −56.
        return new String(readBytes(readByte() & 0xff), StandardCharsets.UTF_8);
    }

    public SprocketByteBuffer writeByte(int value) {
        mWriter.write(value);
        return this;
    }

    public SprocketByteBuffer writeShort(int value) {
        // ByteArrayOutputStream.write keeps only the low 8 bits, so writeShort(0x1234) writes 0x12
        // and then 0x34.
        mWriter.write(value >> 8);
        mWriter.write(value);
        return this;
    }

    public SprocketByteBuffer writeInt(int value) {
        // Built from two shorts, high half first: writeInt(0x01020304) writes 01 02 03 04.
        writeShort(value >> 16);
        return writeShort(value);
    }

    public SprocketByteBuffer writeLong(long value) {
        writeInt((int) (value >> 32));
        return writeInt((int) value);
    }

    public SprocketByteBuffer writeBytes(byte[] data) {
        mWriter.write(data, 0, data.length);
        return this;
    }

    public byte[] toByteArray() {
        return mWriter.toByteArray();
    }
}
