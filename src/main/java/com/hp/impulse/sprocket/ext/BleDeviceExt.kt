/*
 * Extension functions that pass the receiver device as the first argument to the top-level
 * functions of the same name and return their Observable unchanged.
 */
package com.hp.impulse.sprocket.ext

import com.clj.fastble.data.BleDevice
import io.reactivex.Observable

/**
 * Receiver forms of the BLE helpers in BleExt.kt, as the printer service calls them on the selected
 * device.
 */
fun BleDevice.setMtu(mtu: Int): Observable<Any> = setMtu(this, mtu)

fun BleDevice.readData(uuid_service: String, uuid_read: String): Observable<Any> =
    readData(this, uuid_service, uuid_read)

fun BleDevice.writeData(uuid_service: String, uuid_write: String, data: ByteArray): Observable<Any> =
    writeData(this, uuid_service, uuid_write, data)
