/*
 * Tells the registered listener and the STA-mode handler, each only if set, that the printer
 * connected.
 */
package com.hp.impulse.sprocket.services.hpservice

fun notifyApModeConnected() {
    if (CP4ServiceClass.mListeners != null)
        CP4ServiceClass.mListeners?.onConnectPrinter()
    if (CP4ServiceClass.mSTAModeFunctionClass != null)
        CP4ServiceClass.mSTAModeFunctionClass?.onPrinterConnected()
}
