/*
 * Decides, for each update type, whether the server's firmware is newer than the firmware the
 * device reported. setVersion stores the device's versions by type before any comparison;
 * compareVersion looks one up and turns the sign of compare into a Result.
 */
package com.hp.impulselib.device;

import com.hp.impulselib.model.SprocketFirmwareUpdateResolver;
import com.hp.impulselib.model.SprocketUpdateParameters;

import java.math.BigInteger;
import java.util.EnumMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Compares the firmware versions a device reported with the server's. Versions are compared by
 * their runs of digits, left to right ("1.10" is greater than "1.9"); versions without digits are
 * compared as text. A version the device did not report counts as older than any.
 */
class FirmwareVersionResolver implements SprocketFirmwareUpdateResolver {

    /**
     * Only runs of digits count; the text between them is ignored, so "1.2" and "1-2" compare as
     * equal.
     */
    private static final Pattern NUMBER = Pattern.compile("\\d+");

    private final Map<SprocketUpdateParameters.UpdateType, String> mVersions = new EnumMap<>(SprocketUpdateParameters.UpdateType.class);

    FirmwareVersionResolver setVersion(SprocketUpdateParameters.UpdateType type, String version) {
        mVersions.put(type, version);
        return this;
    }

    @Override
    public Result compareVersion(SprocketUpdateParameters.UpdateType type, String serverVersion) {
        String deviceVersion = mVersions.get(type);
        if (deviceVersion == null) {
            return Result.SERVER_GREATER;
        }
        int cmp = compare(serverVersion, deviceVersion);
        return cmp > 0 ? Result.SERVER_GREATER : cmp < 0 ? Result.SERVER_LESSER : Result.SAME;
    }

    private static int compare(String a, String b) {
        Matcher ma = NUMBER.matcher(a);
        Matcher mb = NUMBER.matcher(b);
        boolean anyNumber = false;
        while (true) {
            boolean fa = ma.find();
            boolean fb = mb.find();
            // When one version has more numbers, it is greater: "1.2.1" against "1.2" gives 1.
            if (!fa || !fb) {
                if (fa != fb) {
                    return fa ? 1 : -1;
                }
                // When both run out together, equal numbers mean the same version; only when
                // neither version has any digits is the text compared.
                return anyNumber ? 0 : a.compareTo(b);
            }
            anyNumber = true;
            // BigInteger keeps long runs of digits from overflowing: "1.10" against "1.9" compares
            // 10 with 9.
            int cmp = new BigInteger(ma.group()).compareTo(new BigInteger(mb.group()));
            if (cmp != 0) {
                return cmp;
            }
        }
    }
}
