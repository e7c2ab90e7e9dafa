/*
 * Base for printers that speak HPLPP, filling in SprocketDevice's answers from the device type and
 * a feature table. Image size comes from the type's print size with no tile scaling, and firmware
 * keys come from the type's name. Update decisions come from a FirmwareVersionResolver loaded with
 * the FIRMWARE_VERSION the printer reported. Features stay at their defaults until setFeatureTable
 * supplies a table, after which each of four HPLPP features maps to a SprocketFeatureKey.
 */
package com.hp.impulselib.device;

import android.graphics.Point;
import android.os.Parcel;

import com.hp.impulselib.HPLPP.messages.model.FeatureTable;
import com.hp.impulselib.HPLPP.messages.model.MappedColor;
import com.hp.impulselib.HPLPP.messages.model.MappedColorCollection;
import com.hp.impulselib.HPLPP.messages.model.RgbColor;
import com.hp.impulselib.SprocketContext;
import com.hp.impulselib.bt.client.SprocketClient;
import com.hp.impulselib.bt.hplpp.HPLPPClient;
import com.hp.impulselib.model.SprocketAccessoryInfo;
import com.hp.impulselib.model.SprocketFeatures;
import com.hp.impulselib.model.SprocketFirmwareUpdateResolver;
import com.hp.impulselib.model.SprocketUpdateParameters;
import com.hp.impulselib.model.keys.SprocketAccessoryKey;
import com.hp.impulselib.model.keys.SprocketFeatureKey;

import java.util.Arrays;

/**
 * A printer that speaks HPLPP. Its features are those of the feature table it last reported.
 */
public abstract class HPLPPDevice extends SprocketDevice {

    /**
     * The LED colours a user can give the printer: id, firmware value, colour shown in the app.
     */
    private static final MappedColor DEFAULT_COLOR = new MappedColor(1, RgbColor.WHITE, RgbColor.WHITE);
    /**
     * DEFAULT_COLOR is passed twice, as the first entry and as the collection's separate default;
     * in the other entries, the firmware value and the colour shown in the app differ.
     */
    private static final MappedColorCollection COLOR_MAP = new MappedColorCollection(Arrays.asList(
            DEFAULT_COLOR,
            new MappedColor(2, new RgbColor(0x00, 0x00, 0xff), new RgbColor(0x2c, 0x8c, 0xe6)),
            new MappedColor(3, new RgbColor(0x80, 0x00, 0xff), new RgbColor(0x8e, 0x5b, 0xd8)),
            new MappedColor(4, new RgbColor(0xff, 0x00, 0x80), new RgbColor(0xf0, 0x6e, 0xaa)),
            new MappedColor(5, new RgbColor(0xff, 0xc0, 0x00), new RgbColor(0xf8, 0xd3, 0x48)),
            new MappedColor(6, new RgbColor(0x00, 0xff, 0x00), new RgbColor(0x5c, 0xc9, 0x6b))
    ), DEFAULT_COLOR);

    /**
     * Null until setFeatureTable is called; this class adds nothing to the Parcel, so a device
     * rebuilt from one starts without a table.
     */
    private FeatureTable mFeatureTable;

    protected HPLPPDevice(SprocketDevice.Options options) {
        super(options);
    }

    protected HPLPPDevice(Parcel in) {
        super(in);
    }

    /**
     * Replaces the table; passing null makes getFeatures report defaults again.
     */
    public void setFeatureTable(FeatureTable featureTable) {
        mFeatureTable = featureTable;
    }

    /**
     * One shared collection for every HPLPP device.
     */
    public MappedColorCollection getColorMap() {
        return COLOR_MAP;
    }

    @Override
    public SprocketFeatures getFeatures() {
        SprocketFeatures features = new SprocketFeatures();
        // Without a table, every feature keeps the value a new SprocketFeatures has.
        if (mFeatureTable != null) {
            features.set(SprocketFeatureKey.REMOTE_QUEUE, mFeatureTable.hasFeature(FeatureTable.REMOTE_QUEUE))
                    .set(SprocketFeatureKey.ACTIONS, mFeatureTable.hasFeature(FeatureTable.ACTIONS))
                    .set(SprocketFeatureKey.BACKGROUND_FW_UPDATE, mFeatureTable.hasFeature(FeatureTable.BACKGROUND_FW_UPDATE))
                    .set(SprocketFeatureKey.SW_SHARED_QUEUE, mFeatureTable.hasFeature(FeatureTable.SHARED_QUEUE));
        }
        return features;
    }

    @Override
    public Point getImageDimensions() {
        // A new Point on each call, so callers may change it.
        return new Point(getDeviceType().getPrintSize());
    }

    @Override
    public double getTileScaleFactorX() {
        // HPLPP printers scale tiles on neither axis.
        return 1.0;
    }

    @Override
    public double getTileScaleFactorY() {
        return 1.0;
    }

    @Override
    public SprocketClient createClient(SprocketContext clientContext) {
        return new HPLPPClient(clientContext, this);
    }

    @Override
    public SprocketFirmwareUpdateResolver createUpdateResolver(SprocketAccessoryInfo deviceInfo) {
        // Only the DEFAULT update type gets a version; any other type finds none, so the resolver
        // reports the server's version as greater.
        return new FirmwareVersionResolver().setVersion(SprocketUpdateParameters.UpdateType.DEFAULT,
                deviceInfo.get(SprocketAccessoryKey.FIRMWARE_VERSION));
    }

    @Override
    public String resolveFirmwareKey(SprocketAccessoryInfo info) {
        // Unlike BahamaDevice, the key follows the device type, so each HPLPP model gets its own
        // key.
        return getDeviceType().toString();
    }
}
