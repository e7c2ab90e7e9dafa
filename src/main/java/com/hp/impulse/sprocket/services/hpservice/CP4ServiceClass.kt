/*
 * Runs as a bound Android service that finds, connects to and monitors a CP4 photo printer over
 * Wi-Fi, and uses Bluetooth LE to read or set the printer's network settings. Discovery by name, a
 * known address, and a BLE exchange that yields an IP each reach CP4Helper.connectPrinter. Each
 * success path then resets BaseActivity flags, marks the printer active, registers printer
 * callbacks in getPrinterStatus and, in most paths, fills and saves the shared mPrinterDetails
 * through PrinterViewModal. Those callbacks turn printer result codes and print states into status
 * text in mPrinterDetails, database updates and calls on the static error listener. Most state
 * lives in the companion object and in BaseActivity statics, so every screen sees the same
 * selected BLE device, printer record, listeners and copy counters. Work is spread over RxJava io
 * and main schedulers, GlobalScope coroutines, raw threads and main-looper handlers.
 */
package com.hp.impulse.sprocket.services.hpservice

import android.app.Service
import android.bluetooth.BluetoothGatt
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.content.SharedPreferences
import android.graphics.Bitmap
import android.net.wifi.WifiInfo
import android.net.wifi.WifiManager
import android.os.Binder
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import androidx.fragment.app.FragmentActivity
import com.blankj.utilcode.util.ToastUtils
import com.blankj.utilcode.util.ViewUtils
import com.clj.fastble.BleManager
import com.clj.fastble.callback.BleGattCallback
import com.clj.fastble.callback.BleNotifyCallback
import com.clj.fastble.callback.BleScanCallback
import com.clj.fastble.data.BleDevice
import com.clj.fastble.exception.BleException
import com.clj.fastble.scan.BleScanRuleConfig
import com.copilot.analytics.predifined.ConsumableUsageAnalyticsEvent
import com.copilot.analytics.predifined.OnBoardingEndedAnalyticsEvent
import com.copilot.analytics.predifined.ThingConnectedAnalyticsEvent
import com.copilot.analytics.predifined.ThingInfoAnalyticsEvent
import com.copilot.core.Copilot
import com.copilot.core.network.interfaces.RequestListener
import com.copilot.thing.model.CanAssociateModel
import com.copilot.thing.model.ThingReportedStatusModel
import com.copilot.thing.model.ThingStatusModel
import com.copilot.thing.model.enums.CanAssociateThingError
import com.hp.impulse.panorama.ApplicationController
import com.hp.impulse.panorama.R
import com.hp.impulse.panorama.activity.BaseActivity
import com.hp.impulse.panorama.activity.PreviewActivity
import com.hp.impulse.panorama.controller.PreviewImageController
import com.hp.impulse.panorama.controller.copilotAnalytics.ErrorReportEvent
import com.hp.impulse.panorama.controller.copilotAnalytics.PrintFailedEvent
import com.hp.impulse.panorama.database.DAO.PrinterSaveDao
import com.hp.impulse.panorama.database.hpdatabase.AppDatabase
import com.hp.impulse.panorama.database.hpdatabase.PrinterDetails
import com.hp.impulse.panorama.fragment.hp_600_fragments.hotspot_fragement.HotspotModeFragment
import com.hp.impulse.panorama.interfaces.SprocketStudioPlusPrinterErrorListener
import com.hp.impulse.panorama.livedata.PrinterViewModal
import com.hp.impulse.panorama.model.PrinterError
import com.hp.impulse.panorama.presenter.PreviewPrintPresenter
import com.hp.impulse.panorama.services.FirmwareToPrinter
import com.hp.impulse.panorama.services.hpservice.APModeFunctionClass
import com.hp.impulse.panorama.util.DeviceUtil
import com.hp.impulse.panorama.util.DialogUtils
import com.hp.impulse.panorama.util.Log
import com.hp.impulse.panorama.util.StoreUtil
import com.hp.impulse.sprocket.ext.readData
import com.hp.impulse.sprocket.ext.setMtu
import com.hp.impulse.sprocket.ext.writeData
import com.hp.impulse.sprocket.util.hp600.ByteUtils
import com.hp.impulse.sprocket.util.hp600.getIp
import com.hp.impulselib.SprocketService
import com.hprt.cp4lib.CP4Helper
import com.hprt.cp4lib.CP4Printer
import com.hprt.cp4lib.data.ErrStatus
import com.hprt.cp4lib.data.ResultData
import com.hprt.cp4lib.exception.CustomerCodeException
import com.hprt.cp4lib.listener.DeviceInfoListener
import com.hprt.cp4lib.utils.CP4Discovery
import com.hprt.print.cp4demo.Service.STAModeFunctionClass
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.Schedulers
import java.io.File
import java.util.ArrayList
import java.util.Date
import java.util.HashMap
import java.util.UUID
import java.util.concurrent.TimeoutException
import kotlin.concurrent.thread
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Activities get this instance through HPDiscoveryServiceBinder and call its methods directly. It
 * also implements the STA and AP callback interfaces, but of the overrides below only
 * onConnectionFailed does anything.
 */
class CP4ServiceClass : Service(), STAModeFunctionClass, APModeFunctionClass {
    /**
     * Starts as the service itself and is replaced by setContext, onAPModeScanning, initBluetooth,
     * showConnectByIpDialog and disconnectConnectedPrinters. getPrinterTypeMode and the snackbar
     * string checks use whichever context was set last.
     */
    var mContext: Context? = null
    private val mBinder: IBinder = HPDiscoveryServiceBinder()
    /**
     * Replaced in onCreate and on every onAPModeScanning call, so stopDiscovery always acts on the
     * most recent discovery.
     */
    private var mCP4Discovery = CP4Discovery()
    private var mCP4Printer: CP4Printer? = null
    /**
     * Holds only the latest Rx chain from connectDevice, connectDeviceUsingAddress or
     * configWithWifi. Each assignment replaces the earlier reference without disposing it.
     */
    var disposable: Disposable? = null
    /**
     * Android drops multicast Wi-Fi packets unless a MulticastLock is held. This lock is acquired
     * in onCreate and released in onDestroy, so it is held for the whole life of the service.
     */
    var multicastLock: WifiManager.MulticastLock? = null
    /**
     * onCreate or onStartCommand must run first. updatePrinterStatusAndPDetails and
     * updatePrinterModeType read this without creating a new one.
     */
    lateinit var mViewModel: PrinterViewModal
    var mDB: AppDatabase? = null
    var mPrinterSave: PrinterSaveDao? = null
    private var imageController: PreviewImageController = PreviewImageController.getInstance()
    var mPrefs: SharedPreferences? = null
    /**
     * Gates the print-state and error handlers in getPrinterStatus. While it is false, every print
     * state is stored as an empty status, and 0xC2 and 0xC3 results are ignored.
     */
    var mActivePassiveInsertValue = false

    // Keeps a reference to the bound SprocketService
    private val serviceConnection: ServiceConnection = object : ServiceConnection {
        // Stored in the companion so switchingPrinterMethod and getSprocketService can reach the
        // other printer service. onServiceDisconnected does nothing, so the last reference stays
        // in place after a disconnect.
        override fun onServiceConnected(className: ComponentName, iBinder: IBinder) {
            sprocketService = (iBinder as SprocketService.SprocketServiceBinder).service
        }

        override fun onServiceDisconnected(arg0: ComponentName) {}
    }

    /**
     * Every bind gets the same binder object, created once when the service is constructed.
     */
    override fun onBind(intent: Intent?): IBinder {
        return mBinder
    }

    /**
     * Exposes the running service instance to bound clients, which then call its public methods
     * directly.
     */
    inner class HPDiscoveryServiceBinder : Binder() {
        val service: CP4ServiceClass
            get() = this@CP4ServiceClass
    }

    /**
     * Order matters here. The database and preferences come first, then the view model. The
     * multicast lock is taken before getPrinterStatus registers the printer callbacks.
     * SprocketService is bound last, and its reference arrives asynchronously in
     * serviceConnection.
     */
    override fun onCreate() {
        mContext = this
        mDB = AppDatabase.getDatabase(this)
        mPrefs = getSharedPreferences(
            getString(com.hp.impulselib.R.string.preferences_file_key),
            Context.MODE_PRIVATE
        )

        // The view model is created here and again at the next assignment, so mViewModel ends up
        // holding the second instance.
        mViewModel = PrinterViewModal(application)
        mPrinterSave = mDB?.printerSave()

        mCP4Discovery = CP4Discovery()
        mViewModel = PrinterViewModal(application)

        val manager = applicationContext
            .getSystemService(WIFI_SERVICE) as WifiManager
        multicastLock = manager.createMulticastLock("HP600")
        multicastLock?.acquire()
        // Registers the CP4Helper callbacks at service start. This does nothing if BaseActivity
        // says a firmware update is running.
        getPrinterStatus()
        bindService(
            Intent(this, SprocketService::class.java),
            serviceConnection,
            BIND_AUTO_CREATE
        )
    }

    /**
     * The multicast lock is released before super.onDestroy, and the SprocketService binding is
     * dropped after it.
     */
    override fun onDestroy() {
        multicastLock?.release()
        Log.e("SPROCKET_LOG", "BaseActivity:showDeviceStatusSnackbar:1122 Destroy ")
        super.onDestroy()
        unbindService(serviceConnection)
    }

    /**
     * Every start command registers the printer callbacks again, asks the printer for its status
     * and refreshes the stored Wi-Fi mode. START_STICKY asks the system to recreate the service if
     * it is killed.
     */
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        mContext = this
        mViewModel = PrinterViewModal(application)
        getPrinterStatus()
        CP4Helper.getDevStatus()
        updatePrinterModeType()
        return START_STICKY
    }

    /**
     * Lets an activity supply the context used for string lookups, Wi-Fi info and the printing
     * snackbar comparisons.
     */
    fun setContext(mContext: Context) {
        this.mContext = mContext
    }

    //Access the reference from Acitity to onStartScanning
    fun onAPModeScanning(context: Context, mPrinterName: String, details: PrinterDetails) {
        // Remembers the caller's context. A fresh discovery is created, replacing any earlier one
        // that is still running.
        mContext = context
        val cpsc = this
        mCP4Discovery = CP4Discovery()
        // This callback runs once for each discovered printer. With no BLE device selected, it
        // connects only while CP4Helper is unconnected and the name equals mPrinterName; otherwise
        // discovery keeps going. With a BLE device selected and no connection yet, discovery stops
        // at the first printer found, which is connected only if its name matches the BLE device's
        // name. Once CP4Helper is connected, the next callback just stops discovery.
        mCP4Discovery.startDiscovery { printer ->
            if (mSelectedbleDevice == null) {
                if (!CP4Helper.isConnect && mPrinterName.equals(printer.name)) {
                    cpsc.mCP4Printer = printer
                    cpsc.connectDevice(printer, printer.addr)
                    cpsc.mCP4Discovery.stopDiscovery()
                }
            } else if (!CP4Helper.isConnect) {
                if (mSelectedbleDevice != null) {
                    if (mSelectedbleDevice!!.name.equals(printer.name)) {
                        cpsc.mCP4Discovery.stopDiscovery()
                        cpsc.mCP4Printer = printer
                        cpsc.connectDevice(printer, printer.addr)
                    } else {
                        cpsc.mCP4Discovery.stopDiscovery()
                    }
                } else {
                    cpsc.mCP4Discovery.stopDiscovery()
                }
            } else {
                cpsc.mCP4Discovery.stopDiscovery()
            }
            // Runs on every discovery callback, after connectDevice has been started. When details
            // has a non-empty name, it replaces the shared mPrinterDetails.
            if (!details.name.equals("")) {
                mPrinterDetails = details
            }
        }
    }

    /**
     * Stored statically in the companion, so one listener is shared by every instance.
     */
    fun onSetAPModeListeners(mListener: HotspotModeFragment.Listener) {
        mListeners = mListener
    }

    fun switchingPrinterMethod() {
        // Delegates to SprocketService.inActiveSprocketPrinter. Until the binding from onCreate
        // arrives, this does nothing.
        if (sprocketService != null) sprocketService!!.inActiveSprocketPrinter()
    }

    fun getSprocketService(): SprocketService? {
        return sprocketService
    }

    //Access the reference from Acitity to onPrinterError
    fun setPrinterErrorListeners(sprocketStudioPlusPrinterErrorListener: SprocketStudioPlusPrinterErrorListener) {
        // The error listener lives in the companion, so the print, error and snackbar paths in
        // this service all report to whichever listener was set last.
        Companion.sprocketStudioPlusPrinterErrorListener = sprocketStudioPlusPrinterErrorListener
    }

    //Access the reference from Acitity to onPrinterConnected
    fun setPrinterConnectedListeners(staModeFunctionClass: STAModeFunctionClass) {
        mSTAModeFunctionClass = staModeFunctionClass
    }

    /**
     * Shows the printing status again when BaseActivity marks a print in progress and the record
     * holds a non-empty status. The listener receives it on the main looper through
     * updateSnackBarViewForPrintStarted.
     */
    fun showSnackbarIfPrintingInProgress() {
        if (BaseActivity.isPrintingDone && mPrinterDetails.printerStatus != null && mPrinterDetails.printerStatus != "") {
            updateSnackBarViewForPrintStarted(mPrinterDetails.printerStatus)
        }
    }

    /**
     * The blocking CP4Helper.connectPrinter call runs on an io thread, and its outcome is
     * signalled through the stream. Completion means connected and runs the setup block on the
     * main thread. onNext means refused and runs the failure block. A CustomerCodeException goes
     * to onError, whose handler is empty, so that case is handled only by the direct calls in the
     * catch block.
     */
    private fun connectDevice(device: CP4Printer, ipAddress: String) {
        // If a connection already exists, discovery is stopped and the current connection is kept
        // rather than replaced.
        if (CP4Helper.isConnect) {
            mCP4Discovery.stopDiscovery()
            return
        }
        val cpsc = this
        disposable = Observable.create { emitter: ObservableEmitter<String> ->
            try {
                if (CP4Helper.connectPrinter(device.addr)) {
                    emitter.onComplete()
                } else {
                    // A refused connection calls the failure callbacks here on the io thread, and
                    // the onNext handler below calls them again on the main thread.
                    emitter.onNext("")
                    if (mSTAModeFunctionClass != null) mSTAModeFunctionClass!!.onConnectionFailed()
                    onConnectFailedPrinter()
                }
            } catch (e: CustomerCodeException) {
                emitter.onError(e)
                if (mSTAModeFunctionClass != null) mSTAModeFunctionClass!!.onConnectionFailed()
                onConnectFailedPrinter()
                // Shows the exception's message to the user as a short toast.
                ToastUtils.showShort(e.message)
            }
        }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                if (mSTAModeFunctionClass != null) {
                    mSTAModeFunctionClass!!.onConnectionFailed()
                }
                cpsc.onErrorReportEvent(it, it.toString())
                cpsc.onConnectFailedPrinter()
            }, {}, {
                // Setup order matters. mCP4Printer must be set before apObjectCreation copies its
                // addr, sn and ssid. The BaseActivity flags are reset before getPrinterStatus, so
                // its firmware-update guard does not block registration of the callbacks.
                cpsc.mCP4Printer = device
                cpsc.updateStaticValueForNewConnectionPrinter()
                cpsc.updateActivePassiveStatus("true")
                cpsc.apObjectCreation()
                cpsc.getPrinterStatus()
                cpsc.setPrinterActiveStatus(true)
                cpsc.switchingPrinterMethod()
                // requestPrint and getDevStatus run after getPrinterStatus has installed the
                // result and print callbacks that handle the printer's replies.
                CP4Helper.requestPrint(getIp())
                cpsc.onAPModeConnected()
                CP4Helper.getDevStatus()
                // Logs the connection to analytics and, if onboarding was in progress, logs its
                // end once.
                cpsc.copilotEventPrinterConnected()
            })
    }

    /**
     * Sends the name and message to Copilot analytics as an ErrorReportEvent.
     */
    fun onErrorReportEvent(errorName: String, errorMessage: String) {
        Copilot.getInstance().Report.logEvent(ErrorReportEvent(errorName, errorMessage))
    }

    /**
     * Resets the BaseActivity flags for a new connection: no firmware snackbar is showing, no
     * update is running, the update dialog may show again, the "not right now" choice is cleared,
     * and no print counts as in progress.
     */
    private fun updateStaticValueForNewConnectionPrinter() {
        BaseActivity.mFWUpdationSnackbarVisible = false
        BaseActivity.mFWUpdationIsRunning = false
        BaseActivity.isFwUpdateDialogNeedToShow = true
        BaseActivity.isFwNotRightNowClicked = false
        BaseActivity.isPrintingDone = false
    }

    /**
     * Follows the same connect flow as connectDevice, but with an address and PrinterDetails from
     * the caller. The supplied details replace mPrinterDetails first. On success it does not set
     * mCP4Printer, call apObjectCreation or log the connected event, so the supplied record is
     * what later updates write back.
     */
    fun connectDeviceUsingAddress(deviceAddress: String, printerDetails: PrinterDetails) {
        mPrinterDetails = printerDetails
        if (CP4Helper.isConnect) {
            mCP4Discovery.stopDiscovery()
            return
        }
        val cpsc = this
        disposable = Observable.create { emitter: ObservableEmitter<String> ->
            try {
                if (CP4Helper.connectPrinter(deviceAddress)) {
                    emitter.onComplete()
                } else {
                    emitter.onNext("")
                    if (mSTAModeFunctionClass != null) mSTAModeFunctionClass!!.onConnectionFailed()
                    onConnectFailedPrinter()
                }
            } catch (e: CustomerCodeException) {
                emitter.onError(e)
                if (mSTAModeFunctionClass != null) mSTAModeFunctionClass!!.onConnectionFailed()
                onConnectFailedPrinter()
                ToastUtils.showShort(e.message)
            }
        }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                if (mSTAModeFunctionClass != null) {
                    mSTAModeFunctionClass!!.onConnectionFailed()
                }
                cpsc.onConnectFailedPrinter()
            }, {}, {
                // These flag resets are the same ones updateStaticValueForNewConnectionPrinter
                // performs.
                BaseActivity.mFWUpdationSnackbarVisible = false
                BaseActivity.mFWUpdationIsRunning = false
                BaseActivity.isFwUpdateDialogNeedToShow = true
                BaseActivity.isFwNotRightNowClicked = false
                BaseActivity.isPrintingDone = false
                cpsc.updateActivePassiveStatus("true")
                cpsc.getPrinterStatus()
                cpsc.setPrinterActiveStatus(true)
                cpsc.switchingPrinterMethod()
                CP4Helper.requestPrint(getIp())
                cpsc.onAPModeConnected()
                CP4Helper.getDevStatus()
            })
    }

    /**
     * Called once STA Wi-Fi configuration has completed. The flags, the record built by
     * objectCreationSTA (which reads CP4Helper.getSN and saves) and the active state are all
     * handled on an IO coroutine. staConfiguredMainUpdate runs on the main thread only after those
     * steps finish.
     */
    fun onSTAConfiguredUpdateValues() {
        GlobalScope.launch(Dispatchers.IO) {
            BaseActivity.mFWUpdationSnackbarVisible = false
            BaseActivity.mFWUpdationIsRunning = false
            BaseActivity.isFwUpdateDialogNeedToShow = true
            BaseActivity.isFwNotRightNowClicked = false
            BaseActivity.isPrintingDone = false
            objectCreationSTA()
            setPrinterActiveStatus(true)
            switchingPrinterMethod()
            updateActivePassiveStatus("true")
            withContext(Dispatchers.Main) {
                staConfiguredMainUpdate(this@CP4ServiceClass)
            }
        }
    }

    /**
     * notifyApModeConnected runs on an IO coroutine, so connectDevice's main-thread success block
     * does not wait for it.
     */
    private fun onAPModeConnected() {
        GlobalScope.launch(Dispatchers.IO) { notifyApModeConnected() }
    }

    private fun getDeviceWifiInfo(application: Context?): WifiInfo? {
        val wifiManager =
            application?.getSystemService(WIFI_SERVICE) as WifiManager
        // The WifiInfo describes the network the phone is connected to right now, not the
        // printer's own settings.
        return wifiManager.connectionInfo
    }

    /**
     * Picks AP or STA mode from the phone's current SSID and stores it in
     * mPrinterDetails.printerType. contains is used so the quotes Android puts around UTF-8 SSIDs
     * do not matter. An SSID containing the hotspot name resource or "HP Sprocket Studio Plus"
     * means AP mode; any other SSID means STA. If connectionInfo is null, the stored printerType
     * is returned unchanged.
     */
    private fun getPrinterTypeMode(application: Context?): String {
        val wifiInfo: WifiInfo? = getDeviceWifiInfo(application)
        if (wifiInfo != null && application != null) {
            if (wifiInfo.ssid.contains(application.getString(R.string.printer_hotspot_name))) {
                mPrinterDetails.printerType = ByteUtils.CONSTANT_PRINTER_AP_MODE
            } else
                if (!wifiInfo.ssid.contains("HP Sprocket Studio Plus")) {
                    mPrinterDetails.printerType = ByteUtils.CONSTANT_PRINTER_STA_MODE
                } else {
                    mPrinterDetails.printerType = ByteUtils.CONSTANT_PRINTER_AP_MODE
                }
        }
        return mPrinterDetails.printerType
    }

    /**
     * Passes the flag straight to CP4Helper.setActive.
     */
    fun setPrinterActiveStatus(activeStatus: Boolean) {
        CP4Helper.setActive(activeStatus)
    }

    /**
     * Saves the shared record through a fresh view model. deleteConnectedPrinters is always called
     * before insert, and both happen only when the checks below pass.
     */
    private fun savePrinterBasicData() {
        mViewModel = PrinterViewModal(application)

        // A record is written only if it has a name and at least one of a serial number or MAC.
        // Both branches make the same calls; they differ only in which identifier they check. A
        // record with no name, or with neither sn nor mac, writes nothing.
        if (mPrinterDetails.name != null && mPrinterDetails.name != "" && mPrinterDetails.sn != null && mPrinterDetails.sn != "") {
            mViewModel.deleteConnectedPrinters()
            mViewModel.insert(mPrinterDetails)
        } else if (mPrinterDetails.name != null && mPrinterDetails.name != "" && mPrinterDetails.mac != null && mPrinterDetails.mac != "") {
            mViewModel.deleteConnectedPrinters()
            mViewModel.insert(mPrinterDetails)
        }
    }

    /**
     * Builds the AP-mode record from the selected BLE device (name, mac) and the discovered
     * CP4Printer (ip, sn), then saves it. With no BLE device selected, name and mac become null,
     * so savePrinterBasicData's name check skips the save.
     */
    fun apObjectCreation() {
        BaseActivity.isPrintingDone = false
        mPrinterDetails.name = mSelectedbleDevice?.name
        mPrinterDetails.ip = mCP4Printer?.addr
        mPrinterDetails.mac = mSelectedbleDevice?.mac
        mPrinterDetails.sn = mCP4Printer?.sn
        mPrinterDetails.ssid = mCP4Printer?.ssid
        mPrinterDetails.printerType = getPrinterTypeMode(mContext)
        mPrinterDetails.connectedStatus = "true"
        mPrinterDetails.setIsFirmwareUpdating(false)
        mPrinterDetails.printerErrorCode = mDefaultErrorCode
        // This overwrites the ssid taken from mCP4Printer a few lines above, so the phone's
        // current Wi-Fi is the value that gets saved.
        mPrinterDetails.ssid = DeviceUtil.getCurrentConnectedDeviceWifiInfo(mContext)

        savePrinterBasicData()
    }

    /**
     * Registers all CP4Helper callbacks, then pushes the current record to the database. The whole
     * method does nothing while BaseActivity.mFWUpdationIsRunning is true. Callbacks are
     * registered again on every call: from onCreate, onStartCommand, each connect path and the
     * empty-error-list branch below.
     */
    fun getPrinterStatus() {
        if (!BaseActivity.mFWUpdationIsRunning) {
            mViewModel = PrinterViewModal(application)
            val cpsc = this
            // Changes to the printer's active state are handed to printerStatusChanged on an IO
            // coroutine, together with this service.
            CP4Helper.getActiveStatus { active: Boolean ->
                GlobalScope.launch(Dispatchers.IO) {
                    printerStatusChanged(
                        cpsc,
                        active
                    )
                }
            }
            CP4Helper.setDeviceInfoListener(object : DeviceInfoListener {
                // Battery text is written on the UI thread, which is also where the 0xC2 and 0xC3
                // handlers change the record.
                override fun onElectricity(electricity: String?) {
                    ViewUtils.runOnUiThread {
                        mPrinterDetails.battery = electricity
                    }
                }

                override fun onVersion(version: String?) {
                    // Version reports go to printerStatusVersionUpdate on an IO coroutine.
                    GlobalScope.launch(Dispatchers.IO) { printerStatusVersionUpdate(version, this@CP4ServiceClass) }
                }
            })
            CP4Helper.setAuthorizationListener { code: Int -> }
            CP4Helper.setApprovalListener { result: ByteArray ->
                if (result.size == 2 && result[0] == getIp()[0]) {
                    if (result[1] == getIp()[1]) {
                    }
                }
            }
            // Dispatches on the result code byte. 0xC0 and 0x01 write data.data's text into
            // battery and sn directly on the callback thread. 0xC1 is handed to resultDataUpdate.
            // 0xC2 and 0xC3 are error reports handled on the UI thread.
            CP4Helper.setResultListener { data: ResultData ->
                val cmd = data.code
                if (cmd == ((0xC0).toByte())) { // get battery
                    mPrinterDetails.battery = data.data.toString()
                } else if (cmd == ((0xC1).toByte())) {
                    GlobalScope.launch(Dispatchers.IO) { resultDataUpdate(data, cpsc) }
                } else if (cmd == (0x01).toByte()) { // get Serial number
                    mPrinterDetails.sn = data.data.toString()
                } else if (cmd == ((0xC2).toByte())) {
                    // A non-empty string result is reported at most once. The listener fires only
                    // while mErrorSnackBarDismiss is true, and the flag is then cleared, so later
                    // 0xC2 results stay silent until a non-empty error list sets the flag again.
                    ViewUtils.runOnUiThread {
                        if (mActivePassiveInsertValue && data.data != null) {
                            val title = data.data as String
                            if (title.length > 0) {
                                if (sprocketStudioPlusPrinterErrorListener != null && BaseActivity.mErrorSnackBarDismiss) {
                                    sprocketStudioPlusPrinterErrorListener?.onPrinterError(
                                        title,
                                        mDefaultErrorCode
                                    )
                                }
                                BaseActivity.mErrorSnackBarDismiss = false
                            }
                        }
                    }
                } else if (cmd == ((0xC3).toByte())) { // printer error status list
                    // The ErrStatus list drives mErrorSnackBarDismiss as a toggle. An empty list
                    // means no error: if the flag was true, the listener gets the default status
                    // message once, the flag is cleared, the status becomes "Normal" and the
                    // status and callbacks are refreshed. A non-empty list sets the flag to true
                    // before reporting.
                    ViewUtils.runOnUiThread {
                        if (mActivePassiveInsertValue) {
                            val errorLists = data.data as ArrayList<ErrStatus>
                            if (errorLists.size == 0) {
                                if (sprocketStudioPlusPrinterErrorListener != null && BaseActivity.mErrorSnackBarDismiss && !BaseActivity.mFWUpdationIsRunning) {
                                    sprocketStudioPlusPrinterErrorListener?.onPrinterError(
                                        PrinterError.getDeviceStatusMessage(mDefaultStringErrorCode),
                                        mDefaultErrorCode
                                    )
                                }
                                mPrinterDetails.printerErrorCode = mDefaultErrorCode
                                BaseActivity.mErrorSnackBarDismiss = false
                                // Asks for device status again, so the next state change produces
                                // another result.
                                CP4Helper.getDevStatus()
                                mPrinterDetails.printerStatus = "Normal"
                                // Re-registers every CP4Helper callback from inside this callback,
                                // then pushes the "Normal" status to the database.
                                getPrinterStatus()
                                updatePrinterStatusAndPDetails()
                            } else {
                                if (errorLists[0].code == 1 && errorLists[0].code == 0) {
                                    BaseActivity.isPrintingDone = true
                                }
                                // Only the first entry's code is kept as the current error, both
                                // in PreviewActivity and in mPrinterDetails.
                                PreviewActivity.HP600_PRINTER_ERROR = errorLists[0].code
                                mPrinterDetails.printerErrorCode = errorLists[0].code
                                Log.e(
                                    "CMD_PRINTER_ERROR- ",
                                    "Printer Error Code List -$errorLists"
                                )
                                // Setting the flag here means the report below reaches the
                                // listener every time, unless a firmware update or its snackbar is
                                // active.
                                BaseActivity.mErrorSnackBarDismiss = true

                                // Joins the messages of all entries with ", ". For example, two
                                // entries with codes a and b give "message(a), message(b)", while
                                // the listener receives only code a.
                                var printStatus = ""
                                for (errStatus in errorLists) {
                                    printStatus = if (printStatus == "") {
                                        printStatus + PrinterError.getDeviceStatusMessage(errStatus.code)
                                    } else {
                                        printStatus + ", " + PrinterError.getDeviceStatusMessage(
                                            errStatus.code
                                        )
                                    }
                                }
                                mPrinterDetails.printerStatus = printStatus
                                updatePrinterStatusAndPDetails()
                                if (!BaseActivity.mFWUpdationIsRunning && !BaseActivity.mFWUpdationSnackbarVisible) {
                                    if (sprocketStudioPlusPrinterErrorListener != null && BaseActivity.mErrorSnackBarDismiss) {
                                        sprocketStudioPlusPrinterErrorListener?.onPrinterError(
                                            printStatus,
                                            errorLists[0].code
                                        )
                                    }
                                    Log.e(
                                        "CMD_PRINTER_ERROR- ",
                                        "Printer Error Code -" + errorLists[0].code
                                    )
                                }
                            }
                        }
                    }
                }
            }
            // Maps print states to status text. mPrinterDetails.printerStatus is assigned at the
            // end, so inside the branches it still holds the previous state. States 1, 2 and 6
            // mark printing as in progress and post the state name. State 7 ends a copy. States 8
            // to 10 are failures that post a snackbar report and set HP600_PRINTER_ERROR to the
            // state number. Unknown states record an empty status.
            CP4Helper.setPrintListener { state: Int ->
                val printStatus: String
                if (mActivePassiveInsertValue) {
                    Log.e("setPrintListener- ", "Printing Status -$state")
                    // State 15 is checked before the when and records "Cancel" with printing no
                    // longer in progress.
                    if (state == 15) {
                        BaseActivity.isPrintingDone = false
                        printStatus = "Cancel"
                    } else {
                        when (state) {
                            0 -> printStatus = "Normal"
                            1 -> {
                                printStatus = "Ready"
                                BaseActivity.isPrintingDone = true
                                cpsc.updateSnackBarViewForPrintStarted("Ready")
                            }
                            2 -> {
                                printStatus = "Start"
                                BaseActivity.isPrintingDone = true
                                cpsc.updateSnackBarViewForPrintStarted("Start")
                            }
                            3 -> printStatus = "Print_Y"
                            4 -> printStatus = "Print_M"
                            5 -> printStatus = "Print_C"
                            6 -> {
                                printStatus = "Print_P"
                                BaseActivity.isPrintingDone = true
                                cpsc.updateSnackBarViewForPrintStarted("Print_P")
                            }
                            7 -> {
                                printStatus = "Finish"
                                BaseActivity.isPrintingDone = false
                                // Because printerStatus still holds the previous state, a second
                                // Finish in a row does not update the copy-count text again.
                                if (mCurrentPosition < mNumberOfCopies && !mPrinterDetails.printerStatus.equals("Finish")) {
                                    cpsc.updatePrintCountText(mCurrentPosition, mNumberOfCopies)
                                }
                                // After a 3-second delay, this checks whether every copy is done
                                // or printing was cancelled.
                                cpsc.updatePrinterPrintingStatus()
                            }
                            8 -> {
                                printStatus = "Failed"
                                BaseActivity.isPrintingDone = false
                                PreviewActivity.HP600_PRINTER_ERROR = 8
                                // updateSnackBarView reads mErrorSnackBarDismiss before the next
                                // line sets it, so the posted report still goes out if the flag
                                // was false at this point.
                                cpsc.updateSnackBarView("Failed")
                                BaseActivity.mErrorSnackBarDismiss = true
                            }
                            9 -> {
                                printStatus = "Ribbon Failed"
                                cpsc.updateSnackBarView("Ribbon Failed")
                                BaseActivity.mErrorSnackBarDismiss = true
                                BaseActivity.isPrintingDone = false
                                PreviewActivity.HP600_PRINTER_ERROR = 9
                                // Failure states 9 and 10 also log a PrintFailedEvent with their
                                // state number. State 8 does not.
                                cpsc.onPrintFailedCopilotEvent("Ribbon Failed", 9)
                            }
                            10 -> {
                                printStatus = "Paper Failed"
                                cpsc.updateSnackBarView("Paper Failed")
                                BaseActivity.mErrorSnackBarDismiss = true
                                BaseActivity.isPrintingDone = false
                                PreviewActivity.HP600_PRINTER_ERROR = 10
                                cpsc.onPrintFailedCopilotEvent("Paper Failed", 10)
                            }
                            else -> printStatus = ""
                        }
                    }
                } else {
                    printStatus = ""
                }
                // The connect listener is installed from inside the print callback, so it is set
                // again on every print state and not before the first one arrives.
                CP4Helper.setConnectListener(PrinterConnectListener(cpsc))
                mPrinterDetails.printerStatus = printStatus
            }
            updatePrinterStatusAndPDetails()
        }
    }

    /**
     * Logs the connection against the selected BLE device's MAC. The onboarding-ended event fires
     * only while the stored IS_ONBOARDING_STARTED flag is true, and the flag is then cleared, so
     * later connections do not log it again.
     */
    fun copilotEventPrinterConnected() {
        Copilot.getInstance().Report.logEvent(ThingConnectedAnalyticsEvent(mSelectedbleDevice?.mac, "thing_connected"))
        if (StoreUtil.getValue("IS_ONBOARDING_STARTED", false, ApplicationController.context)) {
            Copilot.getInstance().Report.logEvent(OnBoardingEndedAnalyticsEvent("registration", "thing_connected"))
            StoreUtil.savePair("IS_ONBOARDING_STARTED", false, ApplicationController.context)
        }
    }

    /**
     * This runs later on the main looper, but it uses mErrorSnackBarDismiss as it was at call
     * time. It reports only while the flag was false, then sets it true.
     */
    private fun updateSnackBarView(printStatus: String) {
        val dismissedAtCall = BaseActivity.mErrorSnackBarDismiss
        Handler(Looper.getMainLooper()).post {
            if (sprocketStudioPlusPrinterErrorListener != null && !dismissedAtCall) {
                sprocketStudioPlusPrinterErrorListener?.onPrinterError(
                    printStatus,
                    10
                )
                BaseActivity.mErrorSnackBarDismiss = true
            }
        }
    }

    /**
     * Three seconds after a Finish state, on the main thread, two separate checks run. If
     * mCurrentPosition equals mNumberOfCopies, the connect string is posted as the status and
     * paper use is logged. If BaseActivity.isPrintingCancelled is set, the listener is told
     * printing is done and paper use is logged again. Handler() with no looper argument uses the
     * current thread's looper, which runOnUiThread makes the main one.
     */
    private fun updatePrinterPrintingStatus() {
        val cpsc = this
        ViewUtils.runOnUiThread {
            Handler().postDelayed({
                if (mNumberOfCopies == mCurrentPosition) {
                    if (cpsc.mContext != null) {
                        val printString =
                            cpsc.mContext?.getString(R.string.connect)
                        if (printString != null) {
                            cpsc.updateSnackBarViewForPrintStarted(printString)
                        }
                    }
                    Copilot.getInstance().Report.logEvent(
                        ConsumableUsageAnalyticsEvent(
                            "preview_screen",
                            "paper",
                            mPrinterDetails.mac
                        )
                    )
                }
                if (BaseActivity.isPrintingCancelled) {
                    if (cpsc.mContext != null) {
                        val printString =
                            cpsc.mContext?.getString(R.string.connect)
                        if (printString != null) {
                            cpsc.dismissPrintingSnackBar(printString)
                        }
                    }
                    Copilot.getInstance().Report.logEvent(
                        ConsumableUsageAnalyticsEvent(
                            "preview_screen",
                            "paper",
                            mPrinterDetails.mac
                        )
                    )
                }
            }, 3000)
        }
    }

    /**
     * Only the connect string triggers onPrintingDone. Any other text posts a task that does
     * nothing.
     */
    private fun dismissPrintingSnackBar(printStatus: String) {
        Handler(Looper.getMainLooper()).post {
            if (printStatus == mContext?.getString(R.string.connect)) {
                sprocketStudioPlusPrinterErrorListener?.onPrintingDone()
            }
        }
    }

    /**
     * Two independent checks. The connect string always reaches onPrintingStarted through the
     * first one. Any status reaches it through the second when a listener exists and
     * BaseActivity.getIsCollapseClicked() returns non-null. Both can fire for the same post.
     */
    fun updateSnackBarViewForPrintStarted(printStatus: String) {
        Handler(Looper.getMainLooper()).post {
            if (printStatus == mContext?.getString(R.string.connect)) {
                sprocketStudioPlusPrinterErrorListener?.onPrintingStarted(printStatus)
            }
            if (sprocketStudioPlusPrinterErrorListener != null && BaseActivity.getIsCollapseClicked() != null) {
                sprocketStudioPlusPrinterErrorListener?.onPrintingStarted(printStatus)
            }
        }
    }

    /**
     * Writes the record on an IO coroutine only when printerStatus is non-empty, refreshing sn
     * from CP4Helper.getSN first. Any exception from that write is swallowed.
     * printerStatusMainUpdate then runs on the main thread whether or not the write happened.
     */
    fun updatePrinterStatusAndPDetails() {
        GlobalScope.launch(Dispatchers.IO) {
            try {
                //Here update the connected device details to the database.
                if (mPrinterDetails.printerStatus != null && mPrinterDetails.printerStatus.toString().length > 0) {
                    mPrinterDetails.sn = CP4Helper.getSN()
                    mViewModel.updateHWIPDetails(mPrinterDetails)
                }
            } catch (ex: Exception) {
            }
            withContext(Dispatchers.Main) { printerStatusMainUpdate() }
        }
    }

    /**
     * Hands the version string to firmwareVersionUpdate on an IO coroutine.
     */
    fun updateFirmwareVersionDetails(fwVersion: String) {
        GlobalScope.launch(Dispatchers.IO) { firmwareVersionUpdate(fwVersion) }
    }

    /**
     * Stores the given text as connectedStatus and refreshes sn from CP4Helper.getSN. It writes
     * the record through updateActivePassiveStatus on an IO coroutine, then runs
     * activePassiveMainUpdate on the main thread.
     */
    fun updateActivePassiveStatus(activePassiveStatus: String) {
        GlobalScope.launch(Dispatchers.IO) {
            mViewModel = PrinterViewModal(application)
            mPrinterDetails.connectedStatus = activePassiveStatus
            mPrinterDetails.sn = CP4Helper.getSN()
            mViewModel.updateActivePassiveStatus(mPrinterDetails)
            withContext(Dispatchers.Main) { activePassiveMainUpdate() }
        }
    }

    /**
     * Recomputes AP or STA mode from the current Wi-Fi, refreshes sn and saves both on an IO
     * coroutine, then runs printerModeMainUpdate on the main thread.
     */
    private fun updatePrinterModeType() {
        GlobalScope.launch(Dispatchers.IO) {
            mPrinterDetails.printerType = getPrinterTypeMode(mContext)
            mPrinterDetails.sn = CP4Helper.getSN()
            mViewModel.updatePrinterModeType(mPrinterDetails)
            withContext(Dispatchers.Main) { printerModeMainUpdate() }
        }
    }

    /**
     * Once this flag is cleared, 0xC2 results and empty 0xC3 lists stay silent until a non-empty
     * error list sets it again.
     */
    fun onPrinterErrorFalse() {
        BaseActivity.mErrorSnackBarDismiss = false
    }

    //Access the reference from Acitity to checkPrintMode for: Copies
    fun checkPrintMode(numberOfCopies: Int) {
        // Runs on a plain thread. More than one selected image prints each image once, with the
        // total set to the number of images. Otherwise the single entry is printed numberOfCopies
        // times. mCurrentPosition is reset to 0 before either task is launched.
        thread {
            val hashMap = PreviewPrintPresenter.SelectedPreviewImageArraylist
            mCurrentPosition = 0
            //Check for print multiple images or not
            if (hashMap.size > 1) {
                multiPrintPrintFunction(hashMap)
                mNumberOfCopies = hashMap.size
                // With 3 selected images this sets "Printing 0 of 3...". A single image with 1
                // copy sets no text, because updatePrintCountText needs a total above 1.
                updatePrintCountText(mCurrentPosition, hashMap.size)
            } else {
                multiCopyPrintFunction(numberOfCopies, hashMap)
                mNumberOfCopies = numberOfCopies
                mCurrentPosition = 0
                updatePrintCountText(mCurrentPosition, numberOfCopies)
            }
        }
    }

    /**
     * Launches MultiCopyPrintTask on an IO coroutine with the bitmap map, the copy count and this
     * service, and returns without waiting.
     */
    private fun multiCopyPrintFunction(
        numberOfCopies: Int,
        mPrintingImagesBitmapHashmap: HashMap<Int, Bitmap>
    ) {
        GlobalScope.launch(Dispatchers.IO) { MultiCopyPrintTask(mPrintingImagesBitmapHashmap, numberOfCopies, this@CP4ServiceClass)() }
    }

    /**
     * Logs against the selected BLE device's MAC, with the code sent as decimal text; for example,
     * 9 becomes "9".
     */
    fun onPrintFailedCopilotEvent(printStatus: String?, errorCode: Int) {
        Copilot.getInstance()
            .Report.logEvent(PrintFailedEvent(printStatus, mSelectedbleDevice?.mac, "" + errorCode))
    }

    /**
     * Launches MultiPrintTask on an IO coroutine with every selected bitmap and this service, and
     * returns without waiting.
     */
    private fun multiPrintPrintFunction(mPrintingImagesBitmapHashmap: HashMap<Int, Bitmap>) {
        GlobalScope.launch(Dispatchers.IO) { MultiPrintTask(mPrintingImagesBitmapHashmap, this@CP4ServiceClass)() }
    }

    override fun onPrinterConnected() {
    }

    override fun onBleConnected() {
    }

    override fun onConnectPrinter() {}
    override fun onScanningDevice() {
    }

    /**
     * Stops notifications from the selected device's notify characteristic. Without a selected
     * device, this does nothing.
     */
    override fun onConnectionFailed() {
        if (mSelectedbleDevice != null) BleManager.getInstance().removeNotifyCallback(
            mSelectedbleDevice,
            CP4Helper.notifyUUID
        )
    }

    override fun onConnectFailedPrinter() {}
    override fun onPrinterError(deviceStatusMessage: String) {}
    ///////////////////BLE CODE-BELOW THIS POINT///////////////////
    var uuids = arrayOf(
        UUID.fromString(
            CP4Helper.ServiceUUID
        )
    )
    /**
     * The default string code is passed to PrinterError.getDeviceStatusMessage when an empty error
     * list reports "no error".
     */
    var mDefaultStringErrorCode = 21 //0x15 is default String Code
    /**
     * Written as a single byte to the Wi-Fi security characteristic in configWithWifi.
     */
    private var mSecurity_type = 64
    /**
     * Scan timeout for initBluetooth, in milliseconds (60 s).
     */
    private val scanTime: Long = 60000

    /**
     * Must run before connectPrinter. It installs the scan filter for the CP4 service UUID and
     * builds the shared bleGattCallback, without which connectPrinter returns early. Bluetooth is
     * turned on first if it is off.
     */
    fun initBluetooth(activity: FragmentActivity) {
        mContext = activity
        if (!BleManager.getInstance().isBlueEnable) {
            BleManager.getInstance().enableBluetooth()
        }
        val scanRuleConfig =
            BleScanRuleConfig.Builder().setServiceUuids(uuids).setScanTimeOut(scanTime).build()
        BleManager.getInstance().initScanRule(scanRuleConfig)
        initialiseBleCallBack()
    }

    /**
     * Builds the shared GATT callback used by connectPrinter and stores it in the companion, so
     * every instance uses the latest one.
     */
    private fun initialiseBleCallBack() {
        bleGattCallback = object : BleGattCallback() {
            override fun onStartConnect() {
                if (mSTAModeFunctionClass != null) {
                    mSTAModeFunctionClass!!.onScanningDevice()
                }
            }

            override fun onConnectFail(bleDevice: BleDevice, exception: BleException) {
                if (mSTAModeFunctionClass != null) {
                    mSTAModeFunctionClass!!.onConnectionFailed()
                }
                // Each failure starts another connect attempt with the same callback and device,
                // with no retry limit in this code.
                connectPrinter(bleDevice)
            }

            // Stores the connected device first, because bleNotify reads mSelectedbleDevice with
            // !!.
            override fun onConnectSuccess(bleDevice: BleDevice, gatt: BluetoothGatt, status: Int) {
                mSelectedbleDevice = bleDevice
                if (mSTAModeFunctionClass != null) {
                    mSTAModeFunctionClass!!.onBleConnected()
                }
                onBleConnected()
                bleNotify()
            }

            override fun onDisConnected(
                isActiveDisConnected: Boolean,
                device: BleDevice,
                gatt: BluetoothGatt,
                status: Int
            ) {
                // Removes the notify callback for the selected device, which may differ from the
                // device that disconnected.
                BleManager.getInstance()
                    .removeNotifyCallback(mSelectedbleDevice, CP4Helper.notifyUUID)
                if (mSTAModeFunctionClass != null) {
                    mSTAModeFunctionClass!!.onConnectionFailed()
                }
            }
        }
    }

    /**
     * Returns silently until initBluetooth has created bleGattCallback. Otherwise it selects the
     * device and starts connecting with that callback.
     */
    fun connectPrinter(bleDevice: BleDevice) {
        if (bleGattCallback == null) {
            return
        }
        mSelectedbleDevice = bleDevice
        BleManager.getInstance().connect(mSelectedbleDevice, bleGattCallback)
    }

    /**
     * Selects a device without connecting. Later BLE writes, objectCreationSTA and the analytics
     * events use it.
     */
    fun addBleDevice(bleDevice: BleDevice) {
        mSelectedbleDevice = bleDevice
    }

    /**
     * Requires a selected device. The MTU request runs first, and concatMap subscribes to the
     * notify stream only after the MTU observable emits. Both subscriber handlers are empty, so
     * errors from either step are dropped.
     */
    fun bleNotify() {
        val mtuObservable = mSelectedbleDevice!!.setMtu(100)
        val byeNotify1 = Observable.create { notify: ObservableEmitter<Any> ->
            BleManager.getInstance().notify(
                mSelectedbleDevice,
                CP4Helper.ServiceUUID,
                CP4Helper.notifyUUID,
                object : BleNotifyCallback() {
                    override fun onNotifySuccess() {
                    }

                    override fun onNotifyFailure(exception: BleException) {
                    }

                    // Each notification is parsed on its own new thread.
                    override fun onCharacteristicChanged(result: ByteArray) {
                        thread {
                            // Packet length is stored after the head byte
                            val len = if (result.size >= 3) ByteUtils.bytes2ToInt_l(result, 1) + 3 else Int.MAX_VALUE
                            // The length read at offset 1, plus 3, is the minimum size accepted.
                            // For example, a read length of 5 requires at least 8 bytes. Arrays
                            // shorter than 3 get Int.MAX_VALUE and always take the error branch.
                            if (result.size >= len) {
                                // A packet needs more than 4 bytes and the expected head byte:
                                // byte 3 is the command and byte 4 the status.
                                if (result.size > 4 && result[0] == CP4Helper.HEAD) {
                                    when (result[3]) {
                                        CP4Helper.CMD_BT_READ_MODE -> {
                                            when (result[4]) {
                                                1.toByte() -> {}
                                                2.toByte() -> {}
                                            }
                                        }

                                        CP4Helper.CMD_BT_SET_AP -> {}
                                        CP4Helper.CMD_CONFIG_NETWORK -> {
                                            when (result[4]) {
                                                // On network-config success, every byte from offset
                                                // 5 onward is read as the IP text. For example, a
                                                // 12-byte packet yields a 7-byte string.
                                                // showConnectByIpDialog then connects to that IP on
                                                // a new thread.
                                                1.toByte() -> {
                                                    if (result.size > 5) {
                                                        val byteIp = ByteArray(result.size - 5)
                                                        System.arraycopy(
                                                            result,
                                                            5,
                                                            byteIp,
                                                            0,
                                                            byteIp.size
                                                        )
                                                        val ip = String(byteIp)
                                                        showConnectByIpDialog(ip)
                                                        mPrinterDetails.ip = ip
                                                    }
                                                }

                                                // Statuses 2, 3 and any other value all report a
                                                // failed connection from an IO coroutine. The
                                                // main-thread blocks after them are empty.
                                                2.toByte() -> {
                                                    GlobalScope.launch(Dispatchers.IO) {
                                                        mSTAModeFunctionClass?.onConnectionFailed()
                                                        withContext(Dispatchers.Main) {}
                                                    }
                                                }

                                                3.toByte() -> {
                                                    GlobalScope.launch(Dispatchers.IO) {
                                                        mSTAModeFunctionClass?.onConnectionFailed()
                                                        withContext(Dispatchers.Main) {}
                                                    }
                                                }

                                                else -> {
                                                    GlobalScope.launch(Dispatchers.IO) {
                                                        mSTAModeFunctionClass?.onConnectionFailed()
                                                        withContext(Dispatchers.Main) {}
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            } else {
                                // A short packet ends the notify stream with a TimeoutException
                                // and reports failure. If emitting throws, the error goes to
                                // RxJavaPlugins.onError instead.
                                try {
                                    notify.onError(TimeoutException("notify data error"))
                                    mSTAModeFunctionClass?.onConnectionFailed()
                                } catch (e: java.lang.Exception) {
                                    RxJavaPlugins.onError(TimeoutException("notify data error"))
                                }
                            }
                        }
                    }
                })
        }
        // Subscription starts the chain. Nothing is requested from the device until this line
        // runs.
        mtuObservable
            .observeOn(Schedulers.io())
            .concatMap {
                byeNotify1
            }
            .observeOn(Schedulers.io())
            .subscribe({ }, { })
    }

    /*
     * Initialise the bluetooth scanner and call startSprocketStudioPlusBluetoothScanning() .
     */
    fun initBluetoothScannerForAutoConnectivity(
        baseActivityPrinterDetails: PrinterDetails,
        context: Context
    ) {
        // Scans for the saved printer again, with the same service-UUID filter and 60-second
        // timeout that initBluetooth uses.
        DialogUtils.onDestroyBleScanning()
        if (!BleManager.getInstance().isBlueEnable) {
            BleManager.getInstance().enableBluetooth()
        }
        val uuidService = UUID.fromString(CP4Helper.ServiceUUID)
        val scanRuleConfig =
            BleScanRuleConfig.Builder().setServiceUuids(arrayOf(uuidService)).setScanTimeOut(60000)
                .build()
        BleManager.getInstance().initScanRule(scanRuleConfig)
        startSprocketStudioPlusBluetoothScanning(baseActivityPrinterDetails, context)
    }

    private fun startSprocketStudioPlusBluetoothScanning(
        baseActivityPrinterDetails: PrinterDetails,
        context: Context
    ) {
        // The scan is cancelled at the first device whose MAC equals the saved record's MAC, and
        // that device is auto-connected. If no device matches, the scan runs until its timeout and
        // nothing else happens.
        BleManager.getInstance().scan(object : BleScanCallback() {
            override fun onScanStarted(success: Boolean) {
            }

            override fun onScanning(bleDevice: BleDevice) {
                if (bleDevice.mac == baseActivityPrinterDetails.mac) {
                    BleManager.getInstance().cancelScan()
                    autoConnectPrinter(bleDevice, baseActivityPrinterDetails, context)
                }
            }

            override fun onScanFinished(scanResultList: List<BleDevice>) {}
        })
    }

    ///////////////////////////////////////////////
    fun autoConnectPrinter(
        bleDevice: BleDevice,
        baseActivityPrinterDetails: PrinterDetails,
        context: Context
    ) {
        // Uses its own GATT callback rather than the shared bleGattCallback. A
        // CustomerCodeException thrown while connecting is caught and ignored.
        mSelectedbleDevice = bleDevice
        try {
            BleManager.getInstance().connect(bleDevice, object : BleGattCallback() {
                override fun onStartConnect() {}
                override fun onConnectFail(bleDevice: BleDevice, exception: BleException) {
                    if (mSTAModeFunctionClass != null) {
                        mSTAModeFunctionClass!!.onConnectionFailed()
                    }
                }

                // The notify chain is started first, and the read-mode command is written 500 ms
                // later. The reply is handled by the CMD_BT_READ_MODE branch of
                // bluetoothResultCallbackListenersAutoConnection.
                override fun onConnectSuccess(device: BleDevice, gatt: BluetoothGatt, status: Int) {
                    mSelectedbleDevice = device
                    bluetoothResultCallbackListenersAutoConnection(baseActivityPrinterDetails, context)
                    Handler().postDelayed({ commandGetWifiMode(baseActivityPrinterDetails, context) }, 500)
                }

                override fun onDisConnected(
                    isActiveDisConnected: Boolean,
                    device: BleDevice,
                    gatt: BluetoothGatt,
                    status: Int
                ) {
                    BleManager.getInstance()
                        .removeNotifyCallback(mSelectedbleDevice, CP4Helper.notifyUUID)
                    if (mSTAModeFunctionClass != null) {
                        mSTAModeFunctionClass!!.onConnectionFailed()
                    }
                }
            })
        } catch (ex: CustomerCodeException) {
        }
    }

    //ScanAndConnect BluetoothResultCallbackListeners
    fun bluetoothResultCallbackListenersAutoConnection(
        baseActivityPrinterDetails: PrinterDetails,
        context: Context
    ) {
        // Same MTU-then-notify chain and packet checks as bleNotify. Only a read-mode reply with
        // status 1 is acted on: it is passed to getModeData on the UI thread.
        val mtuObservable = mSelectedbleDevice!!.setMtu(100)
        val byeNotify1 = Observable.create { notify: ObservableEmitter<Any> ->
            BleManager.getInstance().notify(
                mSelectedbleDevice,
                CP4Helper.ServiceUUID,
                CP4Helper.notifyUUID,
                object : BleNotifyCallback() {
                    override fun onNotifySuccess() {
                    }

                    override fun onNotifyFailure(exception: BleException) {
                    }

                    override fun onCharacteristicChanged(result: ByteArray) {
                        thread {
                            // Packet length is stored after the head byte
                            val len = if (result.size >= 3) ByteUtils.bytes2ToInt_l(result, 1) + 3 else Int.MAX_VALUE
                            if (result.size >= len) {
                                if (result.size > 4 && result[0] == CP4Helper.HEAD) {
                                    when (result[3]) {
                                        CP4Helper.CMD_BT_READ_MODE -> {
                                            when (result[4]) {
                                                1.toByte() -> {
                                                    ViewUtils.runOnUiThread {
                                                        getModeData(
                                                            result,
                                                            baseActivityPrinterDetails,
                                                            context
                                                        )
                                                    }
                                                }
                                            }
                                        }

                                        CP4Helper.CMD_BT_SET_AP -> {
                                        }
                                    }
                                }
                            } else {
                                try {
                                    notify.onError(TimeoutException("notify data error"))
                                    mSTAModeFunctionClass?.onConnectionFailed()
                                } catch (e: java.lang.Exception) {
                                    RxJavaPlugins.onError(TimeoutException("notify data error"))
                                }
                            }
                        }
                    }
                }
            )
        }
        mtuObservable
            .observeOn(Schedulers.io())
            .concatMap {
                byeNotify1
            }.observeOn(Schedulers.io())
            .subscribe({ }, { })
    }

    /**
     * Writes the read-mode command to the config characteristic. The answer arrives through the
     * notify callback, not through this subscription, whose handler is empty.
     */
    private fun commandGetWifiMode(
        baseActivityPrinterDetails: PrinterDetails,
        context: Context
    ) {
        mSelectedbleDevice!!.writeData(
            CP4Helper.ServiceUUID,
            CP4Helper.configUUID,
            CP4Helper.readMode
        )
            .observeOn(Schedulers.io())
            .subscribe {
            }
    }

    /**
     * Fields, not locals, so a packet without the optional final section leaves ipArray holding
     * what the previous packet set.
     */
    var ssidArray = ByteArray(0)
    var ipArray = ByteArray(0)

    /**
     * Reads a length-prefixed packet after checking its bounds. Byte 5 is the SSID length,
     * followed by the SSID, a length byte and its section, another length byte and its section,
     * and an optional length byte and section. For example, lengths 4, 3 and 2 put the SSID at 6
     * to 9, the next length at 10 and its bytes at 11 to 13, the third length at 14 and its bytes
     * at 15 to 16. Byte 17, if present, gives the length of the section copied into ipArray from
     * 18.
     */
    fun getModeData(
        result: ByteArray,
        baseActivityPrinterDetails: PrinterDetails,
        context: Context
    ) {
        // A malformed packet ends the BLE session without touching the record.
        if (!isModeDataValid(result)) {
            BleManager.getInstance().removeNotifyCallback(mSelectedbleDevice, CP4Helper.notifyUUID)
            BleManager.getInstance().disconnectAllDevice()
            return
        }
        val ssidLength = result[5]
        val pwdLength = result[6 + ssidLength]
        val ipLength = result[7 + ssidLength + pwdLength]
        ssidArray = ByteArray(ssidLength.toInt())
        val pwdArray = ByteArray(ipLength.toInt())
        System.arraycopy(result, 6, ssidArray, 0, ssidLength.toInt())
        System.arraycopy(result, 8 + ssidLength + pwdLength, pwdArray, 0, ipLength.toInt())
        // The final section is read only if the packet extends past the third section. Otherwise
        // ipArray keeps its earlier value.
        if (result.size > 8 + ssidLength + pwdLength + ipLength) {
            val codeArray = result[8 + ssidLength + pwdLength + ipLength]
            ipArray = ByteArray(codeArray.toInt())
            System.arraycopy(
                result,
                9 + ssidLength + pwdLength + ipLength,
                ipArray,
                0,
                codeArray.toInt()
            )
        }
        mPrinterDetails.ip = String(ipArray)
        // Check current connected wi-fi SSID match with printer wi-fi SSID.
        // Show dialog only if both are same.
        val existingWifiLogMsg = DeviceUtil.getCurrentConnectedDeviceWifiInfo(mContext)
        // Connects only when the phone is on the same Wi-Fi SSID the printer reported. Either way,
        // the BLE notify callback is removed and every device is disconnected afterwards.
        if (existingWifiLogMsg.equals(String(ssidArray)))
            showConnectByIpDialog(String(ipArray), context, baseActivityPrinterDetails)
        BleManager.getInstance().removeNotifyCallback(mSelectedbleDevice, CP4Helper.notifyUUID)
        BleManager.getInstance().disconnectAllDevice()
    }

    /**
     * Checks each length byte against the array size in the same order getModeData reads them.
     * Bytes are signed, so a length above 127 reads as negative and is rejected. With lengths 4, 3
     * and 2, a 17-byte packet passes without a final section, and any longer packet must also
     * cover the length its byte 17 states.
     */
    private fun isModeDataValid(result: ByteArray): Boolean {
        if (result.size <= 5) return false
        val ssidLength = result[5].toInt()
        if (ssidLength < 0 || result.size <= 6 + ssidLength) return false
        val pwdLength = result[6 + ssidLength].toInt()
        if (pwdLength < 0 || result.size <= 7 + ssidLength + pwdLength) return false
        val ipLength = result[7 + ssidLength + pwdLength].toInt()
        if (ipLength < 0 || result.size < 8 + ssidLength + pwdLength + ipLength) return false
        if (result.size > 8 + ssidLength + pwdLength + ipLength) {
            val codeLength = result[8 + ssidLength + pwdLength + ipLength].toInt()
            if (codeLength < 0 || result.size < 9 + ssidLength + pwdLength + ipLength + codeLength) return false
        }
        return true
    }

    /**
     * Connects on a new thread, because CP4Helper.connectPrinter blocks. On success it runs the
     * same setup as the AP path but builds the record with objectCreationSTA, then tells the STA
     * listener the printer is connected.
     */
    fun showConnectByIpDialog(printerIP: String) {
        thread {
            if (!CP4Helper.connectPrinter(printerIP)) {
                if (mSTAModeFunctionClass != null) {
                    mSTAModeFunctionClass!!.onConnectionFailed()
                }
            } else {
                updateStaticValueForNewConnectionPrinter()
                updateActivePassiveStatus("true")
                objectCreationSTA()
                getPrinterStatus()
                setPrinterActiveStatus(true)
                switchingPrinterMethod()
                CP4Helper.requestPrint(getIp())
                CP4Helper.getDevStatus()
                copilotEventPrinterConnected()
                if (mSTAModeFunctionClass != null) {
                    mSTAModeFunctionClass!!.onPrinterConnected()
                }
            }
        }
    }

    //For STA mode connection
    fun objectCreationSTA() {
        // Builds the STA-mode record from the selected BLE device and the connected printer's
        // serial number, marks it connected with the default error code and the phone's current
        // SSID, then saves it. This needs a live CP4Helper connection for getSN.
        mPrinterDetails.name = mSelectedbleDevice?.name
        mPrinterDetails.sn = CP4Helper.getSN()
        mPrinterDetails.mac = mSelectedbleDevice?.mac
        mPrinterDetails.printerType = getPrinterTypeMode(mContext)
        mPrinterDetails.setIsFirmwareUpdating(false)
        mPrinterDetails.connectedStatus = "true"
        mPrinterDetails.printerErrorCode = mDefaultErrorCode
        mPrinterDetails.ssid = DeviceUtil.getCurrentConnectedDeviceWifiInfo(mContext)
        setPrinterActiveStatus(true)
        savePrinterBasicData()
    }

    //Access the reference from Acitity to exitThePrinter
    fun disconnectConnectedPrinters(context: Context) {
        // If a BLE device is selected, the AP-mode command is written and the BLE session is torn
        // down once the write emits. That write is asynchronous, so CP4Helper.disconnect below
        // does not wait for it. disconnectMainUpdate then runs on the main thread.
        GlobalScope.launch(Dispatchers.IO) {
            if (mSelectedbleDevice != null) {
                mSelectedbleDevice!!.writeData(
                    CP4Helper.ServiceUUID,
                    CP4Helper.configUUID,
                    CP4Helper.setApMode
                )
                    .observeOn(Schedulers.io())
                    .subscribe {
                        BleManager.getInstance().removeMtuChangedCallback(mSelectedbleDevice)
                        BleManager.getInstance().removeRssiCallback(mSelectedbleDevice)
                        BleManager.getInstance().removeNotifyCallback(mSelectedbleDevice, CP4Helper.notifyUUID)
                        BleManager.getInstance()
                            .disconnect(mSelectedbleDevice)
                        BleManager.getInstance().disconnectAllDevice()
                    }
            }
            CP4Helper.disconnect()
            this@CP4ServiceClass.mContext = context
            withContext(Dispatchers.Main) { disconnectMainUpdate() }
        }
    }

    /**
     * Stores the STA listener even when no device is selected, then returns. Otherwise concatMap
     * subscribes to each step only after the previous one emits: read security, write security,
     * write SSID, write password. All handlers are empty, so a failing step silently ends the
     * chain.
     */
    fun configWithWifi(ssid: String, pwd: String, STAModeFunctionClass: STAModeFunctionClass) {
        mSTAModeFunctionClass = STAModeFunctionClass
        if (mSelectedbleDevice == null) return
        val readSecurity =
            mSelectedbleDevice!!.readData(CP4Helper.ServiceUUID, CP4Helper.WiFiSecurityUUID)
        val writeSecurity = mSelectedbleDevice!!.writeData(
            CP4Helper.ServiceUUID,
            CP4Helper.WiFiSecurityUUID,
            byteArrayOf(mSecurity_type.toByte())
        )
        val writeSsid = mSelectedbleDevice!!.writeData(
            CP4Helper.ServiceUUID,
            CP4Helper.WiFiSSIDUUID,
            ssid.toByteArray()
        )
        val writePassword = mSelectedbleDevice!!.writeData(
            CP4Helper.ServiceUUID,
            CP4Helper.WiFiPasswordUUID,
            pwd.toByteArray()
        )
        disposable = readSecurity
            .subscribeOn(Schedulers.io())
            .observeOn(Schedulers.io())
            .concatMap { writeSecurity }
            .observeOn(Schedulers.io())
            .concatMap { writeSsid }
            .observeOn(Schedulers.io())
            .concatMap { writePassword }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ }, { writeThrowable: Throwable? -> }, { })
    }

    ///////////////////BLE CODE-ABOVE THIS POINT///////////////////

    fun onStartFirmwareUpgrade(
        baseActivity: BaseActivity,
        firmwareFile: File,
        firmwareSendListener: FirmwareToPrinter.FirmwareSendListener
    ) {
        // The flag is set on the new thread before the upgrade starts. While it is true,
        // getPrinterStatus does nothing and error reports are suppressed;
        // updateStaticValueForNewConnectionPrinter clears it on the next connection.
        thread {
            BaseActivity.mFWUpdationIsRunning = true
            FirmwareUpgradeAction(firmwareFile, this, firmwareSendListener)()
        }
    }

    /**
     * Replaces the shared record and context with the caller's, then runs connectByIp on an IO
     * coroutine. The one-argument overload instead connects on a raw thread and uses the current
     * record.
     */
    fun showConnectByIpDialog(
        printerIP: String,
        context: Context,
        device: PrinterDetails
    ) {
        mPrinterDetails = device
        this.mContext = context
        GlobalScope.launch(Dispatchers.IO) {
            connectByIp(printerIP, this@CP4ServiceClass, context)
        }
    }

    /**
     * Sets and shows the multi-print text only when the total is above 1. For example, (1, 3)
     * gives "Printing 1 of 3...", and (0, 1) changes nothing.
     */
    fun updatePrintCountText(currentPrintCount: Int, totalPrintCount: Int) {
        if (totalPrintCount > 1) {
            BaseActivity.setMultiplePrintText("Printing $currentPrintCount of $totalPrintCount...")
            BaseActivity.updateText(BaseActivity.getMultiplePrintText())
        }
    }

    /**
     * Logs the device info event, then fetches the user's things. CopilotThingInfoListener
     * receives the result together with the address, this service and the firmware version.
     */
    fun reportCopilotThingInfoEvent(
        printerName: String,
        firmwareVersion: String,
        address: String
    ) {
        Copilot.getInstance()
            .Report
            .logEvent(ThingInfoAnalyticsEvent(firmwareVersion, printerName, address))
        Copilot.getInstance()
            .Manage
            .CopilotConnect
            .Thing
            .fetchThings()
            .build()
            .execute(CopilotThingInfoListener(address, this, firmwareVersion))
    }

    /**
     * Checks whether the thing can be associated and, if so, associates it.
     */
    fun checkIfCanAssociate(physicalId: String, firmwareVersion: String, printerName: String) {
        // Association is attempted only after the check succeeds. Every error type is caught and
        // ignored, so a failed check ends the flow with no report.
        Copilot.getInstance()
            .Manage
            .CopilotConnect
            .Thing
            .checkIfCanAssociate(physicalId)
            .build()
            .execute(object : RequestListener<CanAssociateModel?, CanAssociateThingError?> {
                override fun success(canAssociateModel: CanAssociateModel?) {
                    setAssociateThing(physicalId, firmwareVersion, printerName)
                }

                override fun error(canAssociateThingError: CanAssociateThingError?) {
                    when (canAssociateThingError) {
                        CanAssociateThingError.InvalidParameters -> {
                        }
                        CanAssociateThingError.RequiresRelogin -> {
                        }
                        CanAssociateThingError.ConnectivityError -> {
                        }
                        CanAssociateThingError.GeneralError -> {
                        }
                        else -> {
                        }
                    }
                }
            })
    }

    /**
     * Associate a thing to the authenticated user.
     */
    private fun setAssociateThing(physicalId: String, firmwareVersion: String, printerName: String) {
        // The result goes to AssociateThingListenerHandler; nothing here waits for it.
        Copilot.getInstance().Manage.CopilotConnect.Thing
            .associateThing(physicalId, firmwareVersion, printerName)
            .build()
            .execute(AssociateThingListenerHandler())
    }

    /**
     * Sends a single reported status, "battery_status", with the battery number as text (80
     * becomes "80"). The thing's name is set to finalFwCode and its firmware to firmwareVersion,
     * and both timestamps use the current time.
     */
    fun updateThingId(
        physicalId: String,
        firmwareVersion: String?,
        finalFwCode: String,
        batteryStatus: Int
    ) {
        val statusModelList: MutableList<ThingReportedStatusModel> = ArrayList()
        statusModelList.add(
            ThingReportedStatusModel(
                Date(System.currentTimeMillis()),
                "battery_status",
                batteryStatus.toString()
            )
        )
        Copilot.getInstance().Manage.CopilotConnect.Thing.updateThing(physicalId)
            .withName(finalFwCode)
            .withFirmware(firmwareVersion)
            .withStatus(ThingStatusModel(Date(System.currentTimeMillis()), statusModelList))
            .build()
            .execute(UpdateThingIdListener())
    }

    /**
     * Shared across all instances and callers. The selected BLE device, the single printer record,
     * the listeners and the copy counters are read and written from main, io and coroutine threads
     * without locking.
     */
    companion object {
        var sprocketService: SprocketService? = null
        /**
         * One mutable record that every connect path fills in and every database update writes
         * back. showConnectByIpDialog and connectDeviceUsingAddress replace it outright.
         */
        var mPrinterDetails = PrinterDetails()
        var sprocketStudioPlusPrinterErrorListener: SprocketStudioPlusPrinterErrorListener? =
            null
        var mSTAModeFunctionClass: STAModeFunctionClass? = null
        var mListeners: HotspotModeFragment.Listener? = null
        var bleGattCallback: BleGattCallback? = null
        var mSelectedbleDevice: BleDevice? = null
        var mDefaultErrorCode = 12 //12 is default Code
        /**
         * Total copies or images for the current job. The Finish handling compares it with
         * mCurrentPosition to decide when printing is complete.
         */
        var mNumberOfCopies = 0
        var mCurrentPosition = 0
    }
}
