/*
 * The retry receives the firmware file and the per-type firmware information, keyed the same way
 * as the result of a firmware check.
 */
package com.hp.impulse.panorama.interfaces;

import com.hp.impulse.panorama.model.WebFirmwareInfo;
import com.hp.impulselib.model.SprocketUpdateParameters;

import java.io.File;
import java.util.Map;

/**
 * "Try again" of the HP600 firmware error popup.
 */
public interface HPSprocketFirmwareErrorPopUpListener {
    void onFirmwarePrinterErrorTryAgain(File file, Map<SprocketUpdateParameters.UpdateType, WebFirmwareInfo> webFirmwareInfo);
}
