/*
 * Wraps FastBle callbacks for MTU, read, write and notify into RxJava Observables, and reads the
 * phone's Wi-Fi connection to tell which printer network mode is in use. Each Observable.create
 * starts its BLE operation only when subscribed, and maps success and failure callbacks to onNext,
 * onComplete or onError. The write helpers add a 10-second timeout, and observableNotify parses
 * printer replies into one NotifyData object that is shared across emissions.
 */
package com.hp.impulse.sprocket.ext

import android.content.Context
import android.net.wifi.WifiInfo
import android.net.wifi.WifiManager
import com.clj.fastble.BleManager
import com.clj.fastble.callback.BleMtuChangedCallback
import com.clj.fastble.callback.BleNotifyCallback
import com.clj.fastble.callback.BleReadCallback
import com.clj.fastble.callback.BleWriteCallback
import com.clj.fastble.data.BleDevice
import com.clj.fastble.exception.BleException
import com.hp.impulse.panorama.R
import com.hp.impulse.sprocket.util.hp600.ByteUtils
import com.hprt.cp4lib.CP4Helper
import io.reactivex.Observable
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit
import java.util.concurrent.TimeoutException

/**
 * MTU length setting
 */
fun setMtu(bleDevice: BleDevice, mtu: Int): Observable<Any> {
    // Emits the MTU that the stack agreed to on each change and never completes, so callers
    // usually take the first item; a failure becomes an IllegalStateException carrying the
    // BleException description.
    return Observable.create<Any> { emitter ->
        BleManager.getInstance().setMtu(bleDevice, mtu, object : BleMtuChangedCallback() {
            override fun onSetMTUFailure(exception: BleException) {
                emitter.onError(IllegalStateException(exception.description))
            }

            override fun onMtuChanged(mtu: Int) {
                emitter.onNext(mtu)
            }
        })
    }
}
fun readData(bleDevice: BleDevice, uuid_service: String, uuid_read: String): Observable<Any> {
    return Observable.create<Any> { emitter ->
        BleManager.getInstance().read(bleDevice, uuid_service, uuid_read, object : BleReadCallback() {
            override fun onReadFailure(exception: BleException) {
                // Pauses the callback thread for 100 ms before signalling, and again on success.
                Thread.sleep(100)
                // If the emitter itself throws while delivering the error, the same exception goes
                // to the global RxJavaPlugins handler instead of being lost.
                try {
                    emitter.onError(IllegalStateException(exception.description))
                } catch (e: Exception) {
                    RxJavaPlugins.onError(IllegalStateException(exception.description))
                }
            }

            override fun onReadSuccess(data: ByteArray) {
                Thread.sleep(100)
                // Success is signalled with an empty-string item, not with the bytes that were
                // read.
                emitter.onNext("")
            }
        })
    }
}
//Write data
fun writeData(bleDevice: BleDevice, uuid_service: String, uuid_write: String, data: ByteArray): Observable<Any> {
    // Emits the chunk index FastBle reports, then completes, so a subscriber sees at most one item
    // per write.
    return Observable.create<Any> { emitter ->
        BleManager.getInstance().write(bleDevice, uuid_service, uuid_write, data, false, object : BleWriteCallback() {
            override fun onWriteSuccess(current: Int, total: Int, justWrite: ByteArray) {

                Thread.sleep(100)
                emitter.onNext(current)
                emitter.onComplete()
            }

            override fun onWriteFailure(exception: BleException) {
                emitter.onComplete()
                Thread.sleep(100)
            }
        })
    }.timeout(10, TimeUnit.SECONDS) { emitter ->
        emitter.onError(TimeoutException("write timeout"))
    }
}

//Set up to the AP
fun writeDataSetToAP(bleDevice: BleDevice, uuid_service: String, uuid_write: String, data: ByteArray): Observable<Any> {
    // Follows the same flow and timeout as writeData; it is kept as a separate entry point for the
    // AP setup write.
    return Observable.create<Any> { emitter ->
        BleManager.getInstance().write(bleDevice, uuid_service, uuid_write, data, false, object : BleWriteCallback() {
            override fun onWriteSuccess(current: Int, total: Int, justWrite: ByteArray) {
                Thread.sleep(100)
                emitter.onNext(current)
                emitter.onComplete()
            }

            override fun onWriteFailure(exception: BleException) {
                emitter.onComplete()
                Thread.sleep(100)
            }
        })
    }.timeout(10, TimeUnit.SECONDS) { emitter ->
        emitter.onError(TimeoutException("write timeout"))
    }
}

fun observableTimeout(timeout: Long, message: String): Observable<Any> {
    // The created source never emits, so subscribing always ends in a TimeoutException whose
    // message is the given text plus " timeout" once the given number of seconds has passed; for
    // example, 5 and "scan" fail after 5 s with "scan timeout".
    return Observable.create<Any> { }.observeOn(Schedulers.io()).timeout(timeout, TimeUnit.SECONDS) { emitter ->
        emitter.onError(TimeoutException("$message timeout"))
    }
}

fun observableConfigNetWork(result: Int): Observable<Any> {
    return Observable.create<Any> { emitter ->
        when (result) {
            // Results 1, 2 and 3 produce no signal at all, so the stream stays open; any other
            // value, such as 0, fails with a Throwable whose message is that number.
            1, 2, 3 -> {
            }
            else -> {
                emitter.onError(Throwable("" + result))
            }
        }
    }
}

fun getPrinterTypeMode(application: Context?): String {
    // Stays empty when the context is null or no Wi-Fi connection info is available.
    var sprinterWifiMode = ""
    val wifiInfo = getDeviceWifiInfo(application)
    if (wifiInfo != null) {
        if (application != null) {
            // An SSID that contains the hotspot name from resources, or the literal name, means
            // the phone is on the printer's own access point; any other SSID counts as station
            // mode.
            if (wifiInfo.ssid.contains(application.getString(R.string.printer_hotspot_name))
                    || wifiInfo.ssid.contains("HP Sprocket Studio Plus")) {
                sprinterWifiMode = ByteUtils.CONSTANT_PRINTER_AP_MODE
            } else {
                sprinterWifiMode = ByteUtils.CONSTANT_PRINTER_STA_MODE
            }
        }
    }
    return sprinterWifiMode
}

fun getDeviceWifiInfo(application: Context?): WifiInfo? {
    // A null context yields a null manager and therefore null WifiInfo, with no exception.
    val wifiManager = application?.getSystemService(Context.WIFI_SERVICE) as WifiManager?
    return wifiManager?.getConnectionInfo()
}

fun observableNotify(bleDevice: BleDevice): Observable<NotifyData> {
    writeData(bleDevice, CP4Helper.ServiceUUID, CP4Helper.configUUID, byteArrayOf())
    writeData(bleDevice, CP4Helper.ServiceUUID, CP4Helper.configUUID, byteArrayOf())
    writeData(bleDevice, CP4Helper.ServiceUUID, CP4Helper.configUUID, byteArrayOf())
    writeData(bleDevice, CP4Helper.ServiceUUID, CP4Helper.configUUID, byteArrayOf())
    return Observable.create<NotifyData> { emitter ->
        val notifyData = NotifyData()
        BleManager.getInstance().notify(bleDevice, CP4Helper.ServiceUUID, CP4Helper.notifyUUID,
                object : BleNotifyCallback() {
                    // The first item arrives when notification is enabled, before any frame has
                    // been parsed, so only result-free defaults are present.
                    override fun onNotifySuccess() {
                        emitter.onNext(notifyData)
                    }

                    override fun onNotifyFailure(exception: BleException) {
                        try {
                            emitter.onError(IllegalStateException(exception.description))
                        } catch (e: Exception) {
                            RxJavaPlugins.onError(IllegalStateException(exception.description))
                        }
                    }

                    override fun onCharacteristicChanged(result: ByteArray) {
                        notifyData.result = result
                        // The frame length is 3 plus the two-byte value ByteUtils.bytes2ToInt_l
                        // reads at index 1; a value of 7 gives len 10. Arrays shorter than 3 bytes
                        // get -1 so the check below rejects them.
                        val len = if (result.size >= 3) 3 + ByteUtils.bytes2ToInt_l(result, 1) else -1
                        // Requires at least header, length and command bytes (4), and that the
                        // array holds the whole declared frame; extra trailing bytes are ignored.
                        if (len >= 4 && result.size >= len) {
                            if (result[0] == CP4Helper.HEAD) {
                                when {
                                    // The serial number is the payload after the command byte at
                                    // index 3: with len 10, bytes 4..9 become a 6-character
                                    // string.
                                    result[3] == CP4Helper.CMD_BT_READ_SN -> {
                                        val tempSN = ByteArray(len - 4)
                                        System.arraycopy(result, 4, tempSN, 0, tempSN.size)
                                        notifyData.sn = String(tempSN)
                                    }
                                    // Single-byte results need len of at least 5 so that index 4
                                    // is part of the declared frame.
                                    result[3] == CP4Helper.CMD_BT_READ_MODE && len >= 5 -> {
                                        notifyData.mode = result[4].toInt()
                                    }
                                    result[3] == CP4Helper.CMD_BT_SET_AP && len >= 5 -> {
                                        notifyData.apResult = result[4].toInt()
                                    }
                                    result[3] == CP4Helper.CMD_CONFIG_NETWORK && len >= 5 -> {
                                        notifyData.configNetResult = result[4].toInt()
                                    }
                                }
                            }
                            // Any complete frame ends the stream after one emission, even when the
                            // head or command byte is not recognised, in which case only result is
                            // updated.
                            emitter.onNext(notifyData)
                            emitter.onComplete()

                        } else {
                            // Malformed or truncated frames fail the stream with a
                            // TimeoutException labelled "notify data error", using the same
                            // global-handler fallback as above.
                            try {
                                emitter.onError(TimeoutException("notify data error"))
                            } catch (e: Exception) {
                                RxJavaPlugins.onError(TimeoutException("notify data error"))
                            }
                        }
                    }
                })
    }

}
