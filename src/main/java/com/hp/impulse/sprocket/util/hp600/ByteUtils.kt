/*
 * Holds byte helpers and printer mode strings: a little-endian two-byte reader and a hex dump
 * formatter.
 */
package com.hp.impulse.sprocket.util.hp600

class ByteUtils {
    companion object {
        /**
         * Reads two bytes as unsigned little-endian, e.g. 0x34, 0x12 gives 52 + 18*256 = 4660;
         * offset+1 must lie within src.
         */
        fun bytes2ToInt_l(src: ByteArray, offset: Int): Int {
            return (src[offset].toInt() and 0xFF) + (src[offset + 1].toInt() and 0xFF) * 256
        }

        var CONSTANT_PRINTER_TYPE = "printerMode"

        var CONSTANT_PRINTER_AP_MODE = "AP"

        var CONSTANT_PRINTER_STA_MODE = "STA"

        fun bytetohex(data: ByteArray): String {
            val stringBuilder = StringBuilder(data.size)
            // Each byte becomes two uppercase hex digits and a space, so [0x0A, 0xFF] gives "0A FF
            // " with a trailing space.
            data.forEach { element ->
                stringBuilder.append(String.format("%02X ", element))
            }
            return stringBuilder.toString()
        }
    }
}
