/*
 * Tracks one image of a shared queue and encodes its progress as the 16-byte packet both sides
 * exchange: identifier, size, sent and received, each as a 4-byte big-endian field. The upload
 * constructor takes the size from the data, the download constructor has a size but no data, and
 * the control constructor uses a reserved identifier with every other field zero. Utilities reads
 * the fields back from a received packet. Control compares equal to its own encoded packet, so a
 * received value can be checked against TRANSFER_COMPLETE or DISCONNECT_REQUEST.
 */
package com.hp.sprocket.sharedqueue

/**
 * An image passed from a guest to a host: a 32-bit identifier (which also names the file in
 * cloud storage), its size, and how far its upload (sent) and download (received) have come.
 * Both sides keep each other informed with 16-byte packets holding these four values, big-endian.
 */
class FileInfo private constructor(val identifier: Long, val size: Int, val data: ByteArray?) {

    /**
     * The owner updates these counters, and packet encodes their values as they stand each time it
     * is called.
     */
    var sent: Int = 0
    var received: Int = 0

    /** An image to upload. */
    constructor(identifier: Long, data: ByteArray) : this(identifier, data.size, data)

    /** An image announced by a guest, to download. */
    constructor(identifier: Long, size: Int) : this(identifier, size, null)

    /** A control packet. */
    constructor(control: Identifiers.Control) : this(control.value, 0, null)

    /**
     * Each Int is widened and only its low 32 bits are written; the readers narrow back with
     * toInt, so any Int value round-trips.
     */
    fun packet(): ByteArray = Utilities.packet(identifier, size.toLong(), sent.toLong(), received.toLong())

    /**
     * Identifiers no image gets: they mark control packets.
     */
    object Identifiers {
        val TRANSFER_COMPLETE = Control(0xFFFFFFFFL)
        val DISCONNECT_REQUEST = Control(0xFFFFFFFEL)

        /**
         * Equal to the packet it is sent as, so a received characteristic value can be matched
         * against it.
         */
        class Control(val value: Long) {
            // A ByteArray matches only when it is the full 16-byte packet with this identifier and
            // zero size, sent and received, so an array of any other length never matches.
            override fun equals(other: Any?): Boolean {
                return when (other) {
                    is Control -> other.value == value
                    is ByteArray -> other.contentEquals(Utilities.packet(value, 0, 0, 0))
                    else -> false
                }
            }

            override fun hashCode(): Int = value.hashCode()
        }
    }

    object Utilities {
        private const val FIELD_SIZE = 4
        private const val PACKET_SIZE = 4 * FIELD_SIZE

        fun isReserved(identifier: Long): Boolean =
            identifier == Identifiers.TRANSFER_COMPLETE.value || identifier == Identifiers.DISCONNECT_REQUEST.value

        fun identifierFromPacket(packet: ByteArray): Long = field(packet, 0)

        fun sizeFromPacket(packet: ByteArray): Int = field(packet, 1).toInt()

        fun sentFromPacket(packet: ByteArray): Int = field(packet, 2).toInt()

        fun receivedFromPacket(packet: ByteArray): Int = field(packet, 3).toInt()

        internal fun packet(identifier: Long, size: Long, sent: Long, received: Long): ByteArray {
            val packet = ByteArray(PACKET_SIZE)
            longArrayOf(identifier, size, sent, received).forEachIndexed { index, value ->
                for (i in 0 until FIELD_SIZE) {
                    // The most significant byte is written first: an identifier of 0x12345678
                    // fills bytes 0 to 3 with 0x12, 0x34, 0x56 and 0x78.
                    packet[index * FIELD_SIZE + i] = (value shr (8 * (FIELD_SIZE - 1 - i)) and 0xFF).toByte()
                }
            }
            return packet
        }

        /**
         * The unsigned 32-bit value of a field; -1 when the packet is too short.
         */
        private fun field(packet: ByteArray, index: Int): Long {
            // A field past the end of the packet reads as -1, a value outside the unsigned 32-bit
            // range that every complete field falls in.
            if (packet.size < (index + 1) * FIELD_SIZE) {
                return -1
            }
            var value = 0L
            for (i in 0 until FIELD_SIZE) {
                // Masking with 0xFF undoes the sign extension of Kotlin's signed bytes, so a byte
                // of 0xFF adds 255 rather than -1.
                value = (value shl 8) or (packet[index * FIELD_SIZE + i].toLong() and 0xFF)
            }
            return value
        }
    }
}
