/*
 * Holds the key reply, whose nested crypto object carries the key and IV strings that
 * FirmwareToPrinter.sendEncrypted passes to the decryption of each firmware file.
 */
package com.hp.impulse.panorama.network.softwareupdate;

/**
 * Answer of key/{key_token}: the AES key and IV (Base64) that decrypt a downloaded firmware file.
 */
public class EncryptionInfo {

    private Crypto crypto;

    public Crypto getCrypto() {
        return crypto;
    }

    public static class Crypto {
        private String key;
        private String iv;

        public String getKey() {
            return key;
        }

        public String getIv() {
            return iv;
        }
    }
}
