/*
 * Maps HPLPP attribute ids to accessory keys and converts values in both directions. readInfo
 * walks an info payload and hands each id to its table entry, which decodes the value and stores
 * it in the info. writeOptions does the reverse for an options request: it encodes each known key
 * and frames it with its id and length. The ATTRIBUTES table, filled once in the static block, is
 * the only list both directions use, so one new entry makes a key both readable and writable.
 */
package com.hp.impulselib.bt.hplpp;

import com.hp.impulselib.HPLPP.SprocketByteBuffer;
import com.hp.impulselib.HPLPP.messages.model.RgbColor;
import com.hp.impulselib.bt.maui.MauiAccessoryInfo;
import com.hp.impulselib.model.SprocketAccessoryInfo;
import com.hp.impulselib.model.SprocketDeviceOptionsRequest;
import com.hp.impulselib.model.keys.SprocketAccessoryKey;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The accessory values as HPLPP attributes: an id (1 byte), the value length (1 byte), the value.
 * Numbers are big-endian (int 4 bytes, long 8), texts UTF-8, flags 1 byte, colours 3 bytes (red,
 * green, blue), enumerations the ordinal (1 byte) optionally followed by a bit mask (1 byte) of
 * the ordinals the printer accepts.
 */
class HPLPPAttributes {

    /**
     * These ids are not in the table. 0x40 and 0x41 arrive in info responses and go to the
     * OtherAttributeListener, while 0x42 is only written, by writeSetupLock.
     */
    static final int ATTR_BTC_ADDRESS = 0x40;
    static final int ATTR_DEVICE_UUID = 0x41;
    static final int ATTR_SETUP_LOCK = 0x42;

    /**
     * One table entry: the wire id, the key it maps to, and how to turn the value bytes into the
     * key's type and back again.
     */
    private abstract static class Attribute<T> {
        final int mId;
        final SprocketAccessoryKey.Key<T> mKey;

        Attribute(int id, SprocketAccessoryKey.Key<T> key) {
            mId = id;
            mKey = key;
        }

        /**
         * value holds only this attribute's bytes, already cut to the length the payload gave.
         */
        void read(SprocketAccessoryInfo info, SprocketByteBuffer value) {
            info.set(mKey, decode(value));
        }

        abstract T decode(SprocketByteBuffer value);

        abstract void encode(SprocketByteBuffer out, T value);
    }

    private static class IntAttribute extends Attribute<Integer> {
        IntAttribute(int id, SprocketAccessoryKey.Key<Integer> key) {
            super(id, key);
        }

        @Override
        Integer decode(SprocketByteBuffer value) {
            // Reads the first 4 bytes of the value, and any bytes beyond them are ignored.
            return value.readInt();
        }

        @Override
        void encode(SprocketByteBuffer out, Integer value) {
            out.writeInt(value);
        }
    }

    private static class LongAttribute extends Attribute<Long> {
        LongAttribute(int id, SprocketAccessoryKey.Key<Long> key) {
            super(id, key);
        }

        @Override
        Long decode(SprocketByteBuffer value) {
            return value.readLong();
        }

        @Override
        void encode(SprocketByteBuffer out, Long value) {
            out.writeLong(value);
        }
    }

    private static class StringAttribute extends Attribute<String> {
        StringAttribute(int id, SprocketAccessoryKey.Key<String> key) {
            super(id, key);
        }

        @Override
        String decode(SprocketByteBuffer value) {
            // Takes every remaining byte of the value, so the text's length comes from the
            // attribute's length byte.
            return new String(value.readBytes(value.remaining()), StandardCharsets.UTF_8);
        }

        @Override
        void encode(SprocketByteBuffer out, String value) {
            // No limit is checked here. The single length byte written by writeAttribute has to
            // hold the UTF-8 byte count, which can exceed the character count.
            out.writeBytes(value.getBytes(StandardCharsets.UTF_8));
        }
    }

    private static class BooleanAttribute extends Attribute<Boolean> {
        BooleanAttribute(int id, SprocketAccessoryKey.Key<Boolean> key) {
            super(id, key);
        }

        @Override
        Boolean decode(SprocketByteBuffer value) {
            // Any non-zero byte counts as true.
            return value.readByte() != 0;
        }

        @Override
        void encode(SprocketByteBuffer out, Boolean value) {
            out.writeByte(value ? 1 : 0);
        }
    }

    private static class ColorAttribute extends Attribute<RgbColor> {
        ColorAttribute(int id, SprocketAccessoryKey.Key<RgbColor> key) {
            super(id, key);
        }

        @Override
        RgbColor decode(SprocketByteBuffer value) {
            // Three bytes in red, green, blue order, read through the same readColor that
            // HPLPPClient uses for job colours.
            return readColor(value);
        }

        @Override
        void encode(SprocketByteBuffer out, RgbColor value) {
            out.writeByte(value.getRed()).writeByte(value.getGreen()).writeByte(value.getBlue());
        }
    }

    private static class EnumAttribute<E extends Enum<E>> extends Attribute<E> {
        /**
         * All constants of the enum indexed by ordinal. They are used both to decode a value and
         * to expand the mask of supported values.
         */
        private final E[] mValues;

        EnumAttribute(int id, SprocketAccessoryKey.Key<E> key, E[] values) {
            super(id, key);
            mValues = values;
        }

        @Override
        void read(SprocketAccessoryInfo info, SprocketByteBuffer value) {
            // The first byte is the current value. A second byte, when present, is the mask of
            // supported values.
            super.read(info, value);
            if (value.remaining() > 0) {
                int mask = value.readByte() & 0xff;
                List<E> supported = new ArrayList<>();
                for (E e : mValues) {
                    // Bit n set means the constant with ordinal n is supported, so a mask of 0x05
                    // selects ordinals 0 and 2. The mask has only 8 bits, so a constant with
                    // ordinal 8 or above is never listed.
                    if ((mask & (1 << e.ordinal())) != 0) {
                        supported.add(e);
                    }
                }
                info.setSupportedEnumerationValues(mKey, supported);
            }
        }

        @Override
        E decode(SprocketByteBuffer value) {
            int ordinal = value.readByte() & 0xff;
            // An ordinal past the end of the enum decodes to null instead of failing.
            return ordinal < mValues.length ? mValues[ordinal] : null;
        }

        @Override
        void encode(SprocketByteBuffer out, E value) {
            // Like decode, this relies on the enum's ordinal order matching the printer's
            // numbering.
            out.writeByte(value.ordinal());
        }
    }

    /**
     * Searched linearly by find and by writeOptions. Ids must be unique, because find returns the
     * first entry that matches.
     */
    private static final List<Attribute<?>> ATTRIBUTES = new ArrayList<>();

    static {
        // Ids 0x01 to 0x15 carry general keys and 0x20 to 0x23 carry MauiAccessoryInfo keys.
        // AUTO_OFF and AUTO_SLEEP share one enum type but have separate ids.
        ATTRIBUTES.add(new IntAttribute(0x01, SprocketAccessoryKey.BATTERY_LEVEL));
        ATTRIBUTES.add(new EnumAttribute<>(0x02, SprocketAccessoryKey.BATTERY_STATUS, SprocketAccessoryKey.BatteryStatus.values()));
        ATTRIBUTES.add(new EnumAttribute<>(0x03, SprocketAccessoryKey.AUTO_OFF, SprocketAccessoryKey.EnumeratedTimeValue.values()));
        ATTRIBUTES.add(new EnumAttribute<>(0x04, SprocketAccessoryKey.AUTO_SLEEP, SprocketAccessoryKey.EnumeratedTimeValue.values()));
        ATTRIBUTES.add(new EnumAttribute<>(0x05, SprocketAccessoryKey.FLASH_MODE, SprocketAccessoryKey.FlashMode.values()));
        ATTRIBUTES.add(new IntAttribute(0x06, SprocketAccessoryKey.SOUND_LEVEL));
        ATTRIBUTES.add(new BooleanAttribute(0x07, SprocketAccessoryKey.PAUSE_PRINTING));
        ATTRIBUTES.add(new StringAttribute(0x08, SprocketAccessoryKey.CUSTOM_NAME));
        ATTRIBUTES.add(new IntAttribute(0x09, SprocketAccessoryKey.CUSTOM_NAME_MAX_LENGTH));
        ATTRIBUTES.add(new StringAttribute(0x0a, SprocketAccessoryKey.IMMUTABLE_NAME));
        ATTRIBUTES.add(new ColorAttribute(0x0b, SprocketAccessoryKey.USER_COLOR));
        ATTRIBUTES.add(new ColorAttribute(0x0c, SprocketAccessoryKey.JOB_COLOR));
        ATTRIBUTES.add(new IntAttribute(0x0d, SprocketAccessoryKey.SETUP_VERSION));
        ATTRIBUTES.add(new StringAttribute(0x0e, SprocketAccessoryKey.FIRMWARE_VERSION));
        ATTRIBUTES.add(new StringAttribute(0x0f, SprocketAccessoryKey.HARDWARE_VERSION));
        ATTRIBUTES.add(new StringAttribute(0x10, SprocketAccessoryKey.SERIAL_NUMBER));
        ATTRIBUTES.add(new LongAttribute(0x11, SprocketAccessoryKey.BORN_ON_DATE));
        ATTRIBUTES.add(new LongAttribute(0x12, SprocketAccessoryKey.TOTAL_STORAGE));
        ATTRIBUTES.add(new LongAttribute(0x13, SprocketAccessoryKey.AVAILABLE_STORAGE));
        ATTRIBUTES.add(new IntAttribute(0x14, SprocketAccessoryKey.TOTAL_PAGES_PRINTED));
        ATTRIBUTES.add(new IntAttribute(0x15, SprocketAccessoryKey.TOTAL_SMARTSHEET_SCAN_COUNT));
        ATTRIBUTES.add(new IntAttribute(0x20, MauiAccessoryInfo.PAGES_PRINTED_CAMERA));
        ATTRIBUTES.add(new IntAttribute(0x21, MauiAccessoryInfo.CALIBRATION_CAMERA));
        ATTRIBUTES.add(new StringAttribute(0x22, MauiAccessoryInfo.TMD_VERSION));
        ATTRIBUTES.add(new StringAttribute(0x23, MauiAccessoryInfo.CNX_VERSION));
    }

    /**
     * Reads three bytes in red, green, blue order. Callers must make sure three bytes remain.
     */
    static RgbColor readColor(SprocketByteBuffer buffer) {
        return new RgbColor(buffer.readByte(), buffer.readByte(), buffer.readByte());
    }

    /**
     * Receives each attribute the table lacks, with its id and raw value bytes.
     */
    interface OtherAttributeListener {
        void onAttribute(int id, byte[] value);
    }

    /**
     * Reads the attributes of an info response into info. Attributes not in the table go to
     * other with their raw value.
     */
    static void readInfo(SprocketByteBuffer payload, SprocketAccessoryInfo info, OtherAttributeListener other) {
        // The loop stops when fewer than 2 bytes remain, so a lone trailing byte is ignored. For
        // example, the bytes 01 04 00 00 00 32 give id 1, length 4, and the int 50 for
        // BATTERY_LEVEL.
        while (payload.remaining() >= 2) {
            int id = payload.readByte() & 0xff;
            // The length is an unsigned byte, so a single value holds at most 255 bytes.
            byte[] value = payload.readBytes(payload.readByte() & 0xff);
            Attribute<?> attribute = find(id);
            if (attribute != null) {
                // Each attribute decodes from its own buffer, so a decoder that reads too little
                // or too much cannot shift the position of the next id.
                attribute.read(info, new SprocketByteBuffer(value));
            } else {
                // other is called for every id the table lacks, so it must not be null whenever
                // such ids can appear.
                other.onAttribute(id, value);
            }
        }
    }

    private static Attribute<?> find(int id) {
        for (Attribute<?> attribute : ATTRIBUTES) {
            if (attribute.mId == id) {
                return attribute;
            }
        }
        return null;
    }

    /**
     * The attributes of an options request; keys the table does not know are left out.
     */
    static byte[] writeOptions(SprocketDeviceOptionsRequest request) {
        SprocketByteBuffer out = new SprocketByteBuffer();
        // Request keys are matched to table keys by name. A null value is skipped, a name no entry
        // knows writes nothing, and attributes come out in the request map's iteration order.
        for (Map.Entry<String, Object> entry : request.getValues().entrySet()) {
            for (Attribute<?> attribute : ATTRIBUTES) {
                if (attribute.mKey.getName().equals(entry.getKey()) && entry.getValue() != null) {
                    writeAttribute(out, attribute, entry.getValue());
                }
            }
        }
        return out.toByteArray();
    }

    @SuppressWarnings("unchecked")
    private static <T> void writeAttribute(SprocketByteBuffer out, Attribute<T> attribute, Object value) {
        SprocketByteBuffer encoded = new SprocketByteBuffer();
        // The cast is unchecked, so a value of the wrong type for its key fails with a
        // ClassCastException when encode receives it.
        attribute.encode(encoded, (T) value);
        byte[] data = encoded.toByteArray();
        // The value is encoded into its own buffer first, so its length is known and can be
        // written ahead of the data.
        out.writeByte(attribute.mId).writeByte(data.length).writeBytes(data);
    }

    static byte[] writeSetupLock(boolean locked) {
        // A one-byte flag under the setup-lock id, framed like any other attribute: 42 01 01 locks
        // and 42 01 00 unlocks.
        return new SprocketByteBuffer().writeByte(ATTR_SETUP_LOCK).writeByte(1).writeByte(locked ? 1 : 0).toByteArray();
    }
}
