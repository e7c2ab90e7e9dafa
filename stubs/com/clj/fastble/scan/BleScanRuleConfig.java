// Stand-in for the FastBle BLE library (not served by any registry): what a scan looks for and for how long.
package com.clj.fastble.scan;

import java.util.UUID;

/**
 * FastBle's builder also sets device names, MAC and auto-connect, but this one sets only UUIDs and
 * timeout.
 */
public class BleScanRuleConfig {

    private final UUID[] serviceUuids;
    private final long scanTimeOut;

    private BleScanRuleConfig(UUID[] serviceUuids, long scanTimeOut) {
        this.serviceUuids = serviceUuids;
        this.scanTimeOut = scanTimeOut;
    }

    public static class Builder {
        private UUID[] serviceUuids;
        private long scanTimeOut = 10000;

        public Builder setServiceUuids(UUID[] serviceUuids) {
            this.serviceUuids = serviceUuids;
            return this;
        }

        public Builder setScanTimeOut(long scanTimeOut) {
            this.scanTimeOut = scanTimeOut;
            return this;
        }

        public BleScanRuleConfig build() {
            return new BleScanRuleConfig(serviceUuids, scanTimeOut);
        }
    }
}
