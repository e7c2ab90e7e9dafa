/*
 * Reduces the device's IPv4 address to its last two octets as bytes, after a strict dotted-quad
 * check.
 */
package com.hp.impulse.sprocket.util.hp600

import com.blankj.utilcode.util.NetworkUtils

fun getIp(): ByteArray {
    // Stays {0, 0} when no valid IPv4 address is found.
    val result = byteArrayOf(0, 0)

    NetworkUtils.getIPAddress(true).let {
        if (Isipv4(it)) {
            val ips = it.split(".")
            result[0] = ips[2].toInt().toByte()
            result[1] = ips[3].toInt().toByte()
        }
    }
    return result
}

fun Isipv4(ipv4: String?): Boolean {
    if (ipv4 == null || ipv4.length == 0) {
        return false
    }
    val ips = ipv4.split(".")
    // Needs exactly four parts, each an int from 0 to 255, so "1.2.3" and "1.2.3.x" both fail.
    if (ips.size != 4) {
        return false
    }
    for (i in ips.indices) {
        try {
            val ipcell = Integer.parseInt(ips[i])
            if (ipcell < 0 || ipcell > 255) {
                return false
            }
        } catch (e: NumberFormatException) {
            return false
        }
    }
    return true
}
