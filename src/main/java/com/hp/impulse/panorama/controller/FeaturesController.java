/*
 * Each admin feature is an enum constant that carries its admin-screen section, edit type, label,
 * default value and, for numbers and enums, an allowed range. Values are kept in StoreUtil
 * preferences under a key derived from the constant's name, and the typed getters fall back to the
 * constant's default. Setters save first and then notify the feature's listener, so a listener
 * always reads the new value. Only the mocked-printer features have a listener; it pushes the
 * current flags into SprocketServiceOverrideOptions and may switch the active printer. The
 * accessors at the end give the rest of the app one typed method per flag.
 */
package com.hp.impulse.panorama.controller;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.hp.impulse.panorama.ApplicationController;
import com.hp.impulse.panorama.R;
import com.hp.impulse.panorama.interfaces.BaseConnectedLifecycle;
import com.hp.impulse.panorama.network.authz.TokenAPIGenerator;
import com.hp.impulse.panorama.util.Constants;
import com.hp.impulse.panorama.util.StoreUtil;
import com.hp.impulse.panorama.util.WebFirmwareUtil;
import com.hp.impulselib.SprocketService;
import com.hp.impulselib.SprocketServiceOverrideOptions;
import com.hp.impulselib.actions.SelectActiveClientAction;
import com.hp.impulselib.actions.listeners.SelectActiveClientListener;
import com.hp.impulselib.bt.client.SprocketClient;
import com.hp.impulselib.bt.mock.MockedSprocketDevice;
import com.hp.impulselib.device.SprocketDeviceType;
import com.hp.impulselib.exception.SprocketException;
import com.hp.impulselib.util.SprocketError;

import java.util.ArrayList;
import java.util.List;

/**
 * Admin feature flags, kept in the app's preferences and edited on the hidden admin screen
 * (EasterEggActivity), which the admin password opens. The mocked printer flags are handed to
 * the printer library through SprocketServiceOverrideOptions.
 */
public class FeaturesController {

    /**
     * Prepended to the lower-cased constant name to build each preference key.
     */
    private static final String FEATURE_KEY_PREFIX = "feature_";

    /**
     * Created lazily by get() and kept for the life of the process; the object has no state of its
     * own, because all values live in preferences.
     */
    private static FeaturesController sInstance;

    /**
     * Synchronized so that concurrent first calls still create only one instance.
     */
    public static synchronized FeaturesController get() {
        if (sInstance == null) {
            sInstance = new FeaturesController();
        }
        return sInstance;
    }

    private FeaturesController() {
    }

    public enum FeatureEditType {
        BOOL, TEXT, NUMERIC, ENUM, ACTION
    }

    /**
     * Groups the admin screen's rows; only GENERAL starts expanded.
     */
    public enum FeatureEditSection {
        GENERAL("General", false),
        FIRMWARE("Firmware", true),
        CLOUD_ASSETS("Cloud Assets", true),
        SUPPLY_BUNDLE("Supply Bundle", true),
        SHARED_QUEUE("Shared Queue", true),
        RECOMMEND_FOR_PRINT("Recommend for Print", true),
        NOTIFICATIONS("Notifications", true),
        MOCKED_PRINTER("Mocked Printer", true);

        private final String mDisplayName;
        private final boolean mDefaultCollapsed;

        FeatureEditSection(String displayName, boolean defaultCollapsed) {
            mDisplayName = displayName;
            mDefaultCollapsed = defaultCollapsed;
        }

        public String getDisplayName() {
            return mDisplayName;
        }

        public boolean isDefaultCollapsed() {
            return mDefaultCollapsed;
        }
    }

    /**
     * An option of an ENUM feature; its value is its index in the feature's options.
     */
    public interface FeatureEnum {
        int getValue();
    }

    /**
     * Wraps one constant of an ENUM feature's enum type; toString gives the constant's name, which
     * is what any text rendering of the option shows.
     */
    private static class EnumOption implements FeatureEnum {
        private final int mValue;
        private final String mName;

        EnumOption(int value, String name) {
            mValue = value;
            mName = name;
        }

        @Override
        public int getValue() {
            return mValue;
        }

        @Override
        public String toString() {
            return mName;
        }
    }

    /**
     * The value passed is whatever the setter was given: a Boolean, an Integer as given to
     * setFeatureInteger, or a FeatureEnum.
     */
    public interface FeatureValueChangeListener {
        void onValueChanged(Context context, Features feature, Object value);
    }

    /**
     * A change to any mocked printer flag hands the new options to the printer library and, while
     * the mocked printer is on, makes it the active printer of the screen the change came from.
     */
    static class MockedOptionsChangeListener implements FeatureValueChangeListener {
        @Override
        public void onValueChanged(Context context, Features feature, Object value) {
            // Rebuilds the library options first, so the checks below see the value that was just
            // saved.
            FeaturesController.get().updateSprocketServiceOverride(context);
            SprocketServiceOverrideOptions options = SprocketServiceOverrideOptions.getInstance();
            // Nothing more is done when the mocked printer is off or when the change did not come
            // from a screen that owns a printer service.
            if (!options.isMockedDevice() || !(context instanceof BaseConnectedLifecycle)) {
                return;
            }
            SprocketService service = ((BaseConnectedLifecycle) context).getSprocketService();
            // Built from the options just set; if either the device or the service is null, no
            // switch is attempted.
            MockedSprocketDevice device = options.createMockedDevice();
            if (service != null && device != null) {
                // Selecting the mocked device as the active client reports back through the toast
                // listener.
                new SelectActiveClientAction(service, new ClientSwitchToastListener(this, context))
                        .run(device);
            }
        }

        /**
         * Shows a short toast reporting whether switching the active client to the mocked one succeeded or
         * failed.
         */
        static class ClientSwitchToastListener implements SelectActiveClientListener
        {
            final FeaturesController.MockedOptionsChangeListener mockedListener;
            /**
             * The screen the change came from; both toasts are shown with it.
             */
            final Context context;

            ClientSwitchToastListener(FeaturesController.MockedOptionsChangeListener listener, Context context)
            {
                this.mockedListener = listener;
                this.context        = context;
            }

            @Override
            public void onClientSelected(SprocketClient client)
            {
                Toast.makeText(context, "Switched to Mocked Client", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onError(SprocketException exception)
            {
                Toast.makeText(context, "Error switching to mocked client", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Keeps no state, so one instance serves all eight mocked-printer features.
     */
    private static final MockedOptionsChangeListener MOCKED_OPTIONS_LISTENER = new MockedOptionsChangeListener();

    /**
     * The constructor used depends on the arguments: (section, type, label, default) for BOOL and
     * TEXT, (section, label, default, min, max) for NUMERIC, and (section, label, enum values,
     * default index) for ENUM. Declaration order is also the order values() returns, which
     * getEditableFeatures hands out.
     */
    public enum Features {
        UA_CHANNEL_ID(FeatureEditSection.GENERAL, FeatureEditType.TEXT, "Urban Airship channel id", ""),
        FORCE_CHINA(FeatureEditSection.GENERAL, FeatureEditType.BOOL, "Force China", false),
        DPL_ENABLED(FeatureEditSection.GENERAL, FeatureEditType.BOOL, "Videos in the gallery", true),
        PRINT_TO_FILE(FeatureEditSection.GENERAL, FeatureEditType.BOOL, "Print to file", false),
        LOCAL_TEMPLATE(FeatureEditSection.GENERAL, FeatureEditType.BOOL, "Local templates", false),

        /**
         * Stored as an index into FirmwareServer.values() and defaulting to PRD's ordinal, so
         * reordering that enum changes which server a saved index means.
         */
        FIRMWARE_SERVER(FeatureEditSection.FIRMWARE, "Firmware server", WebFirmwareUtil.FirmwareServer.values(), WebFirmwareUtil.FirmwareServer.PRD.ordinal()),
        HAS_FIRMWARE_UPGRADE(FeatureEditSection.FIRMWARE, FeatureEditType.BOOL, "Has firmware upgrade", false),
        FIRMWARE_UPGRADE_STATUS(FeatureEditSection.FIRMWARE, FeatureEditType.BOOL, "Show firmware upgrade status", false),
        NEW_FW_API(FeatureEditSection.FIRMWARE, FeatureEditType.BOOL, "New firmware API", false),
        /**
         * The default comes from Constants.BATTERY_LEVEL_BEFORE_FW_UPGRADE, and saved values are
         * clamped to 0 to 100.
         */
        BATTERY_THRESHOLD(FeatureEditSection.FIRMWARE, "Battery threshold (%)", Constants.BATTERY_LEVEL_BEFORE_FW_UPGRADE, 0, 100),
        DOWNGRADE_FIRMWARE(FeatureEditSection.FIRMWARE, FeatureEditType.TEXT, "Downgrade firmware", "Pick a version"),
        APPLY_FW_DOWNGRADE_BACKGROUND(FeatureEditSection.FIRMWARE, FeatureEditType.TEXT, "Apply downloaded firmware", "Apply now"),

        ENABLE_CLOUD_ASSETS(FeatureEditSection.CLOUD_ASSETS, FeatureEditType.BOOL, "Cloud assets", true),
        CLOUD_ASSET_USING_V2_JSON(FeatureEditSection.CLOUD_ASSETS, FeatureEditType.BOOL, "Cloud assets V2 catalog", false),
        CLOUD_ASSET_USING_APP_VERSION(FeatureEditSection.CLOUD_ASSETS, FeatureEditType.BOOL, "Cloud assets for this app version", true),
        CLOUD_ASSET_APP_VERSION(FeatureEditSection.CLOUD_ASSETS, FeatureEditType.TEXT, "Cloud assets app version", ""),

        SUPPLY_BUNDLE_ENABLED(FeatureEditSection.SUPPLY_BUNDLE, FeatureEditType.BOOL, "Supply bundle", true),
        SUPPLY_BUNDLE_ENVIRONMENT(FeatureEditSection.SUPPLY_BUNDLE, "Supply bundle server", TokenAPIGenerator.Environment.values(), TokenAPIGenerator.Environment.PROD.ordinal()),
        SUPPLY_BUNDLE_STATUS_ACTIVE(FeatureEditSection.SUPPLY_BUNDLE, FeatureEditType.BOOL, "Force status active", false),
        SUPPLY_BUNDLE_TOAST_ERROR(FeatureEditSection.SUPPLY_BUNDLE, FeatureEditType.BOOL, "Show supply bundle errors", false),
        SUPPLY_BUNDLE_MOCK_STATUS(FeatureEditSection.SUPPLY_BUNDLE, FeatureEditType.BOOL, "Mock status answer", false),
        /**
         * Limited to 100 to 599, the range of HTTP status codes; for example, 700 is saved as 599.
         */
        SUPPLY_BUNDLE_MOCK_STATUS_CODE(FeatureEditSection.SUPPLY_BUNDLE, "Mocked status code", 200, 100, 599),
        SUPPLY_BUNDLE_MOCK_ORDER(FeatureEditSection.SUPPLY_BUNDLE, FeatureEditType.BOOL, "Mock order answer", false),
        SUPPLY_BUNDLE_MOCK_ORDER_CODE(FeatureEditSection.SUPPLY_BUNDLE, "Mocked order code", 200, 100, 599),
        /**
         * Page counts with a floor of 1, so saving 0 stores 1.
         */
        SUPPLY_BUNDLE_FIRST_TRIGGER(FeatureEditSection.SUPPLY_BUNDLE, "First reorder after (pages)", 60, 1, 10000),
        SUPPLY_BUNDLE_NEXT_TRIGGER(FeatureEditSection.SUPPLY_BUNDLE, "Next reorders every (pages)", 40, 1, 10000),
        SUPPLY_BUNDLE_MONTHS_TO_EXPIRE(FeatureEditSection.SUPPLY_BUNDLE, "Months to expire", 3, 0, 120),

        SHARED_QUEUE_ALLOWED(FeatureEditSection.SHARED_QUEUE, FeatureEditType.BOOL, "Shared queue", true),
        SHARED_QUEUE_PRINT_DISABLED(FeatureEditSection.SHARED_QUEUE, FeatureEditType.BOOL, "Do not print received images", false),
        SHARED_QUEUE_SAVE(FeatureEditSection.SHARED_QUEUE, FeatureEditType.BOOL, "Save received images", false),

        RECOMMEND_FOR_PRINT(FeatureEditSection.RECOMMEND_FOR_PRINT, FeatureEditType.BOOL, "Recommend for print", true),
        NUMBER_OF_PHOTOS_TO_RECOMMEND(FeatureEditSection.RECOMMEND_FOR_PRINT, "Photos to recommend", 6, 1, 100),
        MIN_PHOTOS_REQUIRED(FeatureEditSection.RECOMMEND_FOR_PRINT, "Minimum photos required", 10, 0, 1000),
        GEOCODER_ALGORITHM(FeatureEditSection.RECOMMEND_FOR_PRINT, FeatureEditType.BOOL, "Named locations only", false),
        TRIGGER_RECOMMEND_ERROR(FeatureEditSection.RECOMMEND_FOR_PRINT, FeatureEditType.BOOL, "Trigger recommend error", false),

        SMARTSHEET_VISIBLE_AFTER_PRINTING(FeatureEditSection.NOTIFICATIONS, FeatureEditType.BOOL, "Smart sheet after printing", false),
        SMARTSHEET_SCAN_COUNT(FeatureEditSection.NOTIFICATIONS, FeatureEditType.BOOL, "Smart sheet scan count", false),
        SHOW_USE_SMARTSHEET(FeatureEditSection.NOTIFICATIONS, FeatureEditType.TEXT, "Use smart sheet", ""),
        SHOW_BUY_MORE_PAPER(FeatureEditSection.NOTIFICATIONS, FeatureEditType.TEXT, "Buy more paper", ""),
        SHOW_IMAGE_RECEIVED(FeatureEditSection.NOTIFICATIONS, FeatureEditType.TEXT, "Image received", ""),
        SHOW_NO_SPACE(FeatureEditSection.NOTIFICATIONS, FeatureEditType.TEXT, "No space", ""),

        /**
         * Every feature from here to the end gets the mocked-options listener in the static block
         * below.
         */
        MOCKED_PRINTER(FeatureEditSection.MOCKED_PRINTER, FeatureEditType.BOOL, "Mocked printer", false),
        MOCKED_PRINTER_TYPE(FeatureEditSection.MOCKED_PRINTER, "Mocked printer type", SprocketDeviceType.values(), SprocketDeviceType.HP200.ordinal()),
        MOCKED_PRINTER_ERROR(FeatureEditSection.MOCKED_PRINTER, "Mocked printer error", SprocketError.values(), SprocketError.ErrorNone.ordinal()),
        MOCKED_PRINTER_BATTERY(FeatureEditSection.MOCKED_PRINTER, "Mocked battery level (%)", 80, 0, 100),
        PREVENT_AUTO_RECONNECT(FeatureEditSection.MOCKED_PRINTER, FeatureEditType.BOOL, "Prevent auto reconnect", false),
        PREVENT_USE_LAST_ACTIVE_CLIENT(FeatureEditSection.MOCKED_PRINTER, FeatureEditType.BOOL, "Do not reuse last printer", false),
        FORGET_ALL_DEVICES(FeatureEditSection.MOCKED_PRINTER, FeatureEditType.BOOL, "Forget all printers", false),
        DISABLE_TIMEOUTS(FeatureEditSection.MOCKED_PRINTER, FeatureEditType.BOOL, "Disable timeouts", false);

        static {
            // Runs after all constants exist, which is why cross-references between them are set
            // here and not in the constructors. These two exclude each other, so turning one on
            // and calling applyExclusion turns the other off.
            SUPPLY_BUNDLE_STATUS_ACTIVE.mExcludes = new Features[]{SUPPLY_BUNDLE_MOCK_STATUS};
            SUPPLY_BUNDLE_MOCK_STATUS.mExcludes = new Features[]{SUPPLY_BUNDLE_STATUS_ACTIVE};
            // Attaches the mocked-printer listener to these eight, so a change to any of them
            // reaches the printer library at once.
            for (Features f : new Features[]{MOCKED_PRINTER, MOCKED_PRINTER_TYPE, MOCKED_PRINTER_ERROR,
                    MOCKED_PRINTER_BATTERY, PREVENT_AUTO_RECONNECT, PREVENT_USE_LAST_ACTIVE_CLIENT,
                    FORGET_ALL_DEVICES, DISABLE_TIMEOUTS}) {
                f.mListener = MOCKED_OPTIONS_LISTENER;
            }
        }

        private final FeatureEditSection mEditSection;
        private final FeatureEditType mEditType;
        private final String mDescription;
        /**
         * A Boolean, String or Integer according to the edit type; ENUM features hold their
         * default index as an Integer.
         */
        private final Object mDefaultValue;
        private final Enum<?>[] mEnumValues;
        /**
         * Inclusive bounds used by transformValue; BOOL and TEXT features get the whole int range,
         * so clamping leaves their values unchanged.
         */
        private final int mMin;
        private final int mMax;
        /**
         * Empty rather than null, so applyExclusion can loop without a check. This field and
         * mListener are filled by the static block, which is why they are not final.
         */
        private Features[] mExcludes = new Features[0];
        /**
         * Null for all but the mocked-printer features, so fireValueChanged does nothing for the
         * others.
         */
        private FeatureValueChangeListener mListener;

        Features(FeatureEditSection section, FeatureEditType type, String description, Object defaultValue) {
            this(section, type, description, defaultValue, null, Integer.MIN_VALUE, Integer.MAX_VALUE);
        }

        Features(FeatureEditSection section, String description, int defaultValue, int min, int max) {
            this(section, FeatureEditType.NUMERIC, description, defaultValue, null, min, max);
        }

        Features(FeatureEditSection section, String description, Enum<?>[] values, int defaultIndex) {
            // The range 0 to values.length - 1 keeps a stored index inside the enum; for example,
            // with 4 values the bounds are 0 and 3.
            this(section, FeatureEditType.ENUM, description, defaultIndex, values, 0, values.length - 1);
        }

        Features(FeatureEditSection section, FeatureEditType type, String description, Object defaultValue,
                 Enum<?>[] enumValues, int min, int max) {
            mEditSection = section;
            mEditType = type;
            mDescription = description;
            mDefaultValue = defaultValue;
            mEnumValues = enumValues;
            mMin = min;
            mMax = max;
        }

        public FeatureEditSection getEditSection() {
            return mEditSection;
        }

        public FeatureEditType getEditType() {
            return mEditType;
        }

        public String getDescription() {
            return mDescription;
        }

        /**
         * Lower-cases the constant name behind the prefix, so MOCKED_PRINTER becomes
         * feature_mocked_printer; renaming a constant therefore loses its saved value.
         */
        String getKey() {
            return FEATURE_KEY_PREFIX + name().toLowerCase();
        }

        /**
         * Builds a fresh array on each call. Option i wraps the i-th enum value, so an option's
         * value is the same index that getEnumValue later uses. Non-ENUM features get an empty
         * array.
         */
        public FeatureEnum[] getOptions() {
            if (mEnumValues == null) {
                return new FeatureEnum[0];
            }
            FeatureEnum[] options = new FeatureEnum[mEnumValues.length];
            for (int i = 0; i < mEnumValues.length; i++) {
                options[i] = new EnumOption(i, mEnumValues[i].name());
            }
            return options;
        }

        /**
         * Keeps a numeric value inside the feature's range.
         */
        public int transformValue(int value) {
            // min applies the upper bound and max the lower; for example, MOCKED_PRINTER_BATTERY
            // with bounds 0 to 100 turns 130 into 100 and -5 into 0.
            return Math.max(mMin, Math.min(mMax, value));
        }

        /**
         * Once this feature is on, the features it excludes are turned off.
         *
         * @return the features that were turned off
         */
        public Features[] applyExclusion(Context context) {
            List<Features> excluded = new ArrayList<>();
            // Acts only for BOOL features that are currently on; a feature that is off or
            // non-boolean returns an empty array.
            if (mEditType == FeatureEditType.BOOL && FeaturesController.get().getFeatureBoolean(context, this)) {
                for (Features f : mExcludes) {
                    if (FeaturesController.get().getFeatureBoolean(context, f)) {
                        // Goes through the setter, so the excluded feature's own listener, if it
                        // has one, is notified.
                        FeaturesController.get().setFeatureBoolean(context, f, false);
                        excluded.add(f);
                    }
                }
            }
            return excluded.toArray(new Features[0]);
        }

        public void fireValueChanged(Context context, Object value) {
            if (mListener != null) {
                mListener.onValueChanged(context, this, value);
            }
        }
    }

    // -- values --------------------------------------------------------------------------------

    public boolean getFeatureBoolean(Context context, Features f) {
        // The default is cast to Boolean, so call this only with BOOL features; any other default
        // type throws ClassCastException.
        return StoreUtil.getValue(f.getKey(), (Boolean) f.mDefaultValue, context);
    }

    public void setFeatureBoolean(Context context, Features f, boolean value) {
        // Saved before firing, so a listener that reads the preference back sees the new value.
        StoreUtil.savePair(f.getKey(), value, context);
        f.fireValueChanged(context, value);
    }

    public int getFeatureInteger(Context context, Features f) {
        // Also used for ENUM features, whose default is an Integer index.
        return StoreUtil.getValue(f.getKey(), (Integer) f.mDefaultValue, context);
    }

    public void setFeatureInteger(Context context, Features f, int value) {
        // The stored value is clamped to the feature's range; for example, MIN_PHOTOS_REQUIRED
        // given 5000 stores 1000, while the listener gets the value as passed.
        StoreUtil.savePair(f.getKey(), f.transformValue(value), context);
        f.fireValueChanged(context, value);
    }

    public FeatureEnum getFeatureEnum(Context context, Features f) {
        FeatureEnum[] options = f.getOptions();
        // Clamping the stored index keeps the array access inside the options; for example, a
        // saved 9 on a feature with 4 options reads option 3.
        int index = f.transformValue(getFeatureInteger(context, f));
        return options[index];
    }

    public void setFeatureEnum(Context context, Features f, FeatureEnum value) {
        // Only the option's index is stored, not its name.
        StoreUtil.savePair(f.getKey(), value.getValue(), context);
        f.fireValueChanged(context, value);
    }

    public String getFeatureString(Features f) {
        // Uses the static application context instead of a parameter, so it depends on
        // ApplicationController.onCreate having set that context; the cast requires a TEXT
        // feature.
        return StoreUtil.getValue(f.getKey(), (String) f.mDefaultValue, ApplicationController.getApplicationControlerContext());
    }

    private <E extends Enum<E>> E getEnumValue(Context context, Features f, E[] values) {
        // Maps the stored index to the matching constant of the given enum; for example, a saved 1
        // for MOCKED_PRINTER_TYPE yields SprocketDeviceType.values()[1]. The array passed must be
        // the one the feature was declared with.
        return values[getFeatureEnum(context, f).getValue()];
    }

    // -- admin access --------------------------------------------------------------------------

    /**
     * The admin password is the admin_password app setting; while that is empty nothing passes.
     */
    public boolean isValidPassword(String password) {
        // A null context before onCreate gives a null password, which fails the check below.
        Context context = ApplicationController.getApplicationControlerContext();
        String adminPassword = context != null ? context.getString(R.string.admin_password) : null;
        // TextUtils.isEmpty covers both a null and an empty setting, and calling equals on the
        // non-null side avoids a NullPointerException for a null password.
        return !TextUtils.isEmpty(adminPassword) && adminPassword.equals(password);
    }

    /**
     * @return every feature for the admin password, null for any other
     */
    public Features[] getEditableFeatures(String password) {
        // Returns all constants in declaration order; a null result is the only sign that the
        // password was rejected.
        return isValidPassword(password) ? Features.values() : null;
    }

    // -- printer library -----------------------------------------------------------------------

    public void updateSprocketServiceOverride(Context context) {
        // One shared options object; every call overwrites all five settings from the saved flags,
        // so it can be called any number of times.
        SprocketServiceOverrideOptions options = SprocketServiceOverrideOptions.getInstance();
        options.setPreventAutoReconnect(getFeatureBoolean(context, Features.PREVENT_AUTO_RECONNECT));
        options.setPreventUseLastActiveClient(getFeatureBoolean(context, Features.PREVENT_USE_LAST_ACTIVE_CLIENT));
        options.setForgetAllDevices(getFeatureBoolean(context, Features.FORGET_ALL_DEVICES));
        options.setDisableTimeouts(getFeatureBoolean(context, Features.DISABLE_TIMEOUTS));
        // With the mocked printer on, its type, error and battery level come from the saved
        // values; with it off, the mocked device is cleared.
        if (getFeatureBoolean(context, Features.MOCKED_PRINTER)) {
            options.setMockedDevice(new MockedSprocketDevice.MockedOptions()
                    .setDeviceType(getEnumValue(context, Features.MOCKED_PRINTER_TYPE, SprocketDeviceType.values()))
                    .setError(getEnumValue(context, Features.MOCKED_PRINTER_ERROR, SprocketError.values()))
                    .setBatteryLevel(getFeatureInteger(context, Features.MOCKED_PRINTER_BATTERY)));
        } else {
            options.setMockedDevice(null);
        }
    }

    // -- flags read by the app -----------------------------------------------------------------

    public boolean isForceChina(Context context) {
        return getFeatureBoolean(context, Features.FORCE_CHINA);
    }

    public boolean isDPLEnabled(Context context) {
        return getFeatureBoolean(context, Features.DPL_ENABLED);
    }

    public boolean isPrintToFile(Context context) {
        return getFeatureBoolean(context, Features.PRINT_TO_FILE);
    }

    public boolean isLocalTemplateEnabled(Context context) {
        return getFeatureBoolean(context, Features.LOCAL_TEMPLATE);
    }

    public WebFirmwareUtil.FirmwareServer getFirmwareServerEnum(Context context) {
        return getEnumValue(context, Features.FIRMWARE_SERVER, WebFirmwareUtil.FirmwareServer.values());
    }

    public boolean isFirmwareUpgradeEnabled(Context context) {
        return getFeatureBoolean(context, Features.HAS_FIRMWARE_UPGRADE);
    }

    public boolean isFirmwareUpgradeStatusAvailable(Context context) {
        return getFeatureBoolean(context, Features.FIRMWARE_UPGRADE_STATUS);
    }

    public boolean isNewFWApiEnabled(Context context) {
        return getFeatureBoolean(context, Features.NEW_FW_API);
    }

    /**
     * An int percentage between 0 and 100, because the setter clamps it.
     */
    public int getBatteryThreshold(Context context) {
        return getFeatureInteger(context, Features.BATTERY_THRESHOLD);
    }

    public boolean isCloudAssetUsingV2Json(Context context) {
        return getFeatureBoolean(context, Features.CLOUD_ASSET_USING_V2_JSON);
    }

    public boolean isCloudAssetUsingAppVersion(Context context) {
        return getFeatureBoolean(context, Features.CLOUD_ASSET_USING_APP_VERSION);
    }

    public String getCloudAssetAppVersion(Context context) {
        // Performs the same read as getFeatureString but with the caller's context, so it does not
        // need the static application context.
        return StoreUtil.getValue(Features.CLOUD_ASSET_APP_VERSION.getKey(), (String) Features.CLOUD_ASSET_APP_VERSION.mDefaultValue, context);
    }

    public boolean isSupplyBundleEnabled(Context context) {
        return getFeatureBoolean(context, Features.SUPPLY_BUNDLE_ENABLED);
    }

    public TokenAPIGenerator.Environment getSupplyBundleEnvironment(Context context) {
        // Stored as an index into TokenAPIGenerator.Environment.values(), with PROD's ordinal as
        // the default.
        return getEnumValue(context, Features.SUPPLY_BUNDLE_ENVIRONMENT, TokenAPIGenerator.Environment.values());
    }

    public boolean isSupplyBundleStatusActive(Context context) {
        // Turning this on and calling applyExclusion turns SUPPLY_BUNDLE_MOCK_STATUS off, and the
        // reverse also holds.
        return getFeatureBoolean(context, Features.SUPPLY_BUNDLE_STATUS_ACTIVE);
    }

    public boolean isToastSupplyBundleErrorEnabled(Context context) {
        return getFeatureBoolean(context, Features.SUPPLY_BUNDLE_TOAST_ERROR);
    }

    public boolean isSupplyBundleMockStatusEnabled(Context context) {
        return getFeatureBoolean(context, Features.SUPPLY_BUNDLE_MOCK_STATUS);
    }

    public int getSupplyBundleMockStatusCode(Context context) {
        // Between 100 and 599, with 200 as the default.
        return getFeatureInteger(context, Features.SUPPLY_BUNDLE_MOCK_STATUS_CODE);
    }

    public boolean isSupplyBundleMockOrderEnabled(Context context) {
        return getFeatureBoolean(context, Features.SUPPLY_BUNDLE_MOCK_ORDER);
    }

    public int getSupplyBundleMockOrderCode(Context context) {
        return getFeatureInteger(context, Features.SUPPLY_BUNDLE_MOCK_ORDER_CODE);
    }

    public int getSupplyBundleFirstTriggerValue(Context context) {
        // At least 1 page, with 60 as the default; the next-trigger value below defaults to 40
        // within the same bounds.
        return getFeatureInteger(context, Features.SUPPLY_BUNDLE_FIRST_TRIGGER);
    }

    public int getSupplyBundleNextTriggerValue(Context context) {
        return getFeatureInteger(context, Features.SUPPLY_BUNDLE_NEXT_TRIGGER);
    }

    public int getSupplyBundleMonthsToExpireValue(Context context) {
        // Between 0 and 120 months, with 3 as the default.
        return getFeatureInteger(context, Features.SUPPLY_BUNDLE_MONTHS_TO_EXPIRE);
    }

    public boolean isSharedQueueAllowed(Context context) {
        return getFeatureBoolean(context, Features.SHARED_QUEUE_ALLOWED);
    }

    public boolean isSharedQueuePrintDisabled(Context context) {
        return getFeatureBoolean(context, Features.SHARED_QUEUE_PRINT_DISABLED);
    }

    public boolean isSharedQueueSaveEnabled(Context context) {
        return getFeatureBoolean(context, Features.SHARED_QUEUE_SAVE);
    }

    public boolean isRecommendForPrintEnabled(Context context) {
        return getFeatureBoolean(context, Features.RECOMMEND_FOR_PRINT);
    }

    public int getNumberOfPhotosToRecommend(Context context) {
        // Between 1 and 100, with 6 as the default.
        return getFeatureInteger(context, Features.NUMBER_OF_PHOTOS_TO_RECOMMEND);
    }

    public int getMinPhotosRequired(Context context) {
        // Between 0 and 1000, with 10 as the default.
        return getFeatureInteger(context, Features.MIN_PHOTOS_REQUIRED);
    }

    public boolean isGeocoderAlgorithm(Context context) {
        return getFeatureBoolean(context, Features.GEOCODER_ALGORITHM);
    }

    public boolean isTriggerRecommendError(Context context) {
        return getFeatureBoolean(context, Features.TRIGGER_RECOMMEND_ERROR);
    }

    public boolean isSmartSheetVisibleAfterPrinting(Context context) {
        // A BOOL flag of the NOTIFICATIONS section, off by default.
        return getFeatureBoolean(context, Features.SMARTSHEET_VISIBLE_AFTER_PRINTING);
    }

    public boolean isSmartsheetScanCountEnabled(Context context) {
        // Off by default, like the other notification flags.
        return getFeatureBoolean(context, Features.SMARTSHEET_SCAN_COUNT);
    }
}
