/*
 * A plain mutable holder. Every field starts null or zero, so 0 in mode or in either result can
 * also mean nothing has been read yet.
 */
package com.hp.impulse.sprocket.ext

/**
 * What observableNotify has read from the printer's notifications so far: the last raw packet, the
 * serial number, the Wi-Fi mode and the results of the AP-mode and network-configuration commands.
 */
class NotifyData {
    var result: ByteArray? = null
    var sn: String? = null
    var mode: Int = 0
    var apResult: Int = 0
    var configNetResult: Int = 0
}
