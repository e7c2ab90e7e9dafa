/*
 * Builds one SprocketUpdateParameters from firmware files, either read as they are or decrypted in
 * memory, then hands it to the active printer's client. A listener is attached to the client
 * before the update starts; it forwards progress, then removes itself and disposes of the client
 * on completion or error. Every failure, from reading a file to the printer refusing the update,
 * ends in the caller's onError. Nothing reaches the printer if any single file fails.
 */
package com.hp.impulse.panorama.services;

import com.hp.impulse.panorama.network.softwareupdate.EncryptionInfo;
import com.hp.impulse.panorama.network.softwareupdate.FirmwareFileAndEncryptionData;
import com.hp.impulse.panorama.network.softwareupdate.SoftwareUpdateController;
import com.hp.impulse.panorama.util.Log;
import com.hp.impulselib.SprocketService;
import com.hp.impulselib.bt.client.AbstractSprocketClientListener;
import com.hp.impulselib.bt.client.SprocketClient;
import com.hp.impulselib.bt.client.SprocketClientListener;
import com.hp.impulselib.exception.SprocketException;
import com.hp.impulselib.helpers.DeviceAccessThreadedListener;
import com.hp.impulselib.helpers.SprocketClientListenerThreadedDispatcher;
import com.hp.impulselib.model.SprocketUpdateParameters;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

/**
 * Sends downloaded firmware to the active Bluetooth printer. The printer keeps it until it is told
 * to install it (ApplyUpdateAction).
 */
public class FirmwareToPrinter {

    /**
     * Update scopes that name a printer part other than the default one.
     */
    private static final String SCOPE_CONEXANT = "cnx";
    private static final String SCOPE_TMD = "tmd";

    /**
     * Progress comes as a fraction from 0 to 1. Every call is made on the main thread.
     */
    public interface FirmwareSendListener {
        void onProgress(float progress);

        void onGetProgress(float progress);

        void onComplete();

        void onError(Exception e);

        void onFirmwareError(String messageError);

        void onStartSendToPrinter();
    }

    /**
     * Sends one firmware file per part of the printer.
     */
    public static void send(Map<SprocketUpdateParameters.UpdateType, File> files, SprocketService service, FirmwareSendListener listener) {
        SprocketUpdateParameters parameters = new SprocketUpdateParameters();
        try {
            for (Map.Entry<SprocketUpdateParameters.UpdateType, File> entry : files.entrySet()) {
                // Each map key sets its own part, so the printer receives at most one file per
                // UpdateType.
                parameters.setUpdate(entry.getKey(), readFile(entry.getValue()));
            }
        } catch (IOException e) {
            // A read failure on any file aborts before the printer is contacted.
            listener.onError(e);
            return;
        }
        send(parameters, service, listener);
    }

    /**
     * Decrypts each file with its key (AES, see SoftwareUpdateController) and sends it as the part
     * of the printer its scope names.
     */
    public static void sendEncrypted(Map<String, FirmwareFileAndEncryptionData> firmwareFileData, SprocketService service, FirmwareSendListener listener) {
        SprocketUpdateParameters parameters = new SprocketUpdateParameters();
        try {
            for (FirmwareFileAndEncryptionData data : firmwareFileData.values()) {
                EncryptionInfo.Crypto crypto = data.getEncryptionInfo();
                // The whole file is decrypted into memory, so each firmware part is held as a byte
                // array until the update is sent.
                byte[] firmware = SoftwareUpdateController.decryptFileToMemory(data.getFirmwareFile(), crypto.getKey(), crypto.getIv()).toByteArray();
                parameters.setUpdate(getUpdateType(data.getUpdate().getScope()), firmware);
            }
        } catch (Exception e) {
            Log.e("SPROCKET_LOG", "FirmwareToPrinter:sendEncrypted: " + e.getMessage());
            listener.onError(e);
            return;
        }
        send(parameters, service, listener);
    }

    private static SprocketUpdateParameters.UpdateType getUpdateType(String scope) {
        // Case-insensitive, so "CNX" maps to CONEXANT. "fw" and any unknown or null scope fall
        // back to DEFAULT.
        if (SCOPE_CONEXANT.equalsIgnoreCase(scope)) {
            return SprocketUpdateParameters.UpdateType.CONEXANT;
        } else if (SCOPE_TMD.equalsIgnoreCase(scope)) {
            return SprocketUpdateParameters.UpdateType.TMD;
        }
        return SprocketUpdateParameters.UpdateType.DEFAULT;
    }

    private static void send(final SprocketUpdateParameters parameters, SprocketService service, final FirmwareSendListener listener) {
        // Without a service the listener gets onError, and no device lookup is attempted.
        if (service == null) {
            listener.onError(new SprocketException("No printer service"));
            return;
        }
        service.getCurrentDevice(new DeviceAccessThreadedListener(new SprocketService.DeviceAccessListener() {
            @Override
            public void onSelectedDevice(final SprocketClient client) {
                // A one-element array lets the callbacks remove the exact dispatcher object that
                // was added, which is built only after they are declared.
                final SprocketClientListener[] registered = new SprocketClientListener[1];
                registered[0] = new SprocketClientListenerThreadedDispatcher(new AbstractSprocketClientListener() {
                    @Override
                    public void onUpdateProgress(SprocketClient sprocketClient, float progress) {
                        listener.onProgress(progress);
                    }

                    @Override
                    public void onUpdateComplete(SprocketClient sprocketClient) {
                        // The listener is removed and the client disposed before the caller hears
                        // of the end, so no further progress arrives after onComplete.
                        client.removeListener(registered[0]);
                        client.dispose();
                        listener.onComplete();
                    }

                    @Override
                    public void onUpdateError(SprocketClient sprocketClient, SprocketException error) {
                        client.removeListener(registered[0]);
                        client.dispose();
                        listener.onError(error);
                    }
                });
                client.addListener(registered[0]);
                // Announced before update is called, so the caller can switch its display before
                // the first progress value.
                listener.onStartSendToPrinter();
                client.update(parameters);
            }

            @Override
            public void onError(SprocketException e) {
                listener.onError(e);
            }
        }), true);
    }

    private static byte[] readFile(File file) throws IOException {
        // The buffer is sized from the file length taken before reading, cast to int.
        byte[] data = new byte[(int) file.length()];
        try (InputStream input = new FileInputStream(file)) {
            int offset = 0;
            int read;
            // read may return fewer bytes than asked for, so the loop continues until the buffer
            // is full or the stream ends. If the stream ends early, the remaining bytes stay zero.
            while (offset < data.length && (read = input.read(data, offset, data.length - offset)) >= 0) {
                offset += read;
            }
        }
        return data;
    }
}
