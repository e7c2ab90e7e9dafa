package com.hp.impulse.panorama.network.softwareupdate;

import java.io.File;

/**
 * Contains the information about a file and his encryption (if it needs it).
 * Used to encapsulate in order to not pass in constructors all this data
 */
public class FirmwareFileAndEncryptionData {

    private CheckVersionResponse.Update update;
    private File firmwareFile;
    private EncryptionInfo.Crypto encryptionInfo;

    /**
     * Stores the three references as given, without checks or copies, so any of them may be null.
     */
    public FirmwareFileAndEncryptionData(CheckVersionResponse.Update update,
                                         File firmwareFile,
                                         EncryptionInfo.Crypto encryptionInfo){
        this.update = update;
        this.firmwareFile = firmwareFile;
        this.encryptionInfo = encryptionInfo;
    }

    public File getFirmwareFile() {
        return firmwareFile;
    }

    public EncryptionInfo.Crypto getEncryptionInfo() {
        return encryptionInfo;
    }

    public CheckVersionResponse.Update getUpdate() {
        return update;
    }

}
