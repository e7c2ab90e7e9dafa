/*
 * Fetches a firmware catalogue as JSON, parses it into per-device lists of WebFirmwareInfo, and
 * decides which firmware a connected printer should be offered. retrieveFirmwareInfo loads the
 * catalogue from the configured FirmwareServer, or from an app asset for LOC, keeps the parsed
 * FirmwarePackage in static fields keyed by URL, and passes it to a callback. getLatestFirmware
 * and getHP600LatestFirmware build on it: they pick the device's package, take the entry flagged
 * latest, compare it with the installed version and report a map from update type to firmware.
 * Maui devices are checked once per firmware kind in a fixed sequence, while the other paths may
 * step back along a dependency chain to an intermediate version.
 */
package com.hp.impulse.panorama.util;

import android.content.Context;

import androidx.annotation.NonNull;

import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;
import com.clj.fastble.BleManager;
import com.hp.impulse.panorama.ApplicationController;
import com.hp.impulse.panorama.controller.FeaturesController;
import com.hp.impulse.panorama.database.hpdatabase.PrinterDetails;
import com.hp.impulse.panorama.interfaces.CheckLatestFirmwareCallback;
import com.hp.impulse.panorama.interfaces.RetrieveWebFirmwareInfoCallback;
import com.hp.impulse.panorama.model.FirmwarePackage;
import com.hp.impulse.panorama.model.WebFirmwareInfo;
import com.hp.impulse.panorama.model.firmware.GenericDeviceFirmwarePackage;
import com.hp.impulse.panorama.model.firmware.MauiDeviceFirmwarePackage;
import com.hp.impulse.panorama.urbanAirship.UAEvents;
import com.hp.impulselib.device.SprocketDevice;
import com.hp.impulselib.device.SprocketDeviceType;
import com.hp.impulselib.model.SprocketAccessoryInfo;
import com.hp.impulselib.model.SprocketDeviceState;
import com.hp.impulselib.model.SprocketFirmwareUpdateResolver;
import com.hp.impulselib.model.SprocketUpdateParameters;
import com.hprt.cp4lib.CP4Helper;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WebFirmwareUtil {

    /**
     * Top-level catalogue key whose object holds one entry per device name.
     */
    private static final String ROOT_LABEL = "firmware";
    /**
     * Keys inside the "Maui" device object for its three firmware arrays, passed to
     * MauiDeviceFirmwarePackage as the fw, cnx and tmd lists.
     */
    private static final String MAUI_CNX_LABEL = "cnx";
    private static final String MAUI_TMD_LABEL = "tmd";
    private static final String MAUI_FW_LABEL = "fw";

    /**
     * Each constant pairs a label used only in log output with the catalogue location; the
     * constructor takes the label first and the URL second.
     */
    public enum FirmwareServer {
        DEV("DEVELOPMENT", "https://firmware.example/firmwares/fw_release.json"),
        STG("STAGING", "https://firmware.example/firmwares/fw_release.json"),
        PRD("PRODUCTION", "https://firmware.example/firmwares/fw_release.json"),
        LOC("LOCAL", "https://firmware.example/firmwares/fw_release.json");

        private String mUrl;
        private String mLog;

        FirmwareServer(String log, String url) {
            this.mUrl = url;
            this.mLog = log;
        }

        public String getUrl() {
            return mUrl;
        }

        public String getLog() {
            return mLog;
        }
    }

    /**
     * Last parsed catalogue, shared by every caller; it is reused while currentUrlSite matches the
     * selected server URL and set to null when a network request fails.
     */
    private static FirmwarePackage firmwarePackage;
    /**
     * URL of the most recent network request; it is assigned before the response arrives, so it
     * names the pending request rather than a confirmed result.
     */
    private static String currentUrlSite;


    /**
     * Deals with the firmware info from the server. Builds {@param FirmwarePackage}
     * and invokes {@param RetrievedFirmwareInfo} when successful, otherwise passes the Exception to its onError.
     */
    public static void retrieveFirmwareInfo(@NonNull Context currentContext, final RetrieveWebFirmwareInfoCallback retrieveWebFirmwareListener) {
        // The server is chosen on each call from feature settings, so switching servers changes
        // serverUrl and bypasses the cached package below.
        FirmwareServer server = FeaturesController.get().getFirmwareServerEnum(currentContext);
        String serverLog = server.getLog();
        String serverUrl = server.getUrl();
        Log.d("SPROCKET_LOG", "WebFirmwareUtil:retrieveFirmwareInfo:58 " + serverLog + " " + currentUrlSite);
        Log.d("SPROCKET_LOG", "WebFirmwareUtil:retrieveFirmwareInfo:58 " + server.getUrl() + " " + server.getUrl());

        // LOC reads the catalogue from the app's assets, using the enum's URL string as the asset
        // path, and always reparses without consulting the cache; if opening or parsing throws,
        // the error is only logged and control falls through to the network request.
        if (server == FirmwareServer.LOC) {
            try {
                Log.d("SPROCKET_LOG", "WebFirmwareUtil:retrieveFirmwareInfo:90 FROM FILE");

                InputStream is = currentContext.getAssets().open(server.mUrl);
                String jsonString = FileUtil.convertStreamToString(is);
                JSONObject json = new JSONObject(jsonString);
                firmwarePackage = buildFirmwarePackage(json);

                is.close();
                if (retrieveWebFirmwareListener != null) {
                    retrieveWebFirmwareListener.onSuccess(firmwarePackage);
                }
                return;

            } catch (Exception exc) {
                Log.e("SPROCKET_LOG", "WebFirmwareUtil:retrieveFirmwareInfo:103 " + exc.getMessage());
            }
        }
        // Cached data is returned only when a package exists, came from the same URL (compared
        // ignoring case) and a listener is present; a null listener falls through and triggers a
        // fresh request.
        if (firmwarePackage != null && currentUrlSite.equalsIgnoreCase(serverUrl) && retrieveWebFirmwareListener != null) {

            retrieveWebFirmwareListener.onSuccess(firmwarePackage);

            return;
        }

        // Recorded before sending, so a later call for the same URL can reuse the package once
        // this response has filled the cache.
        currentUrlSite = serverUrl;

        JsonObjectRequest objectRequest = new JsonObjectRequest(Request.Method.GET, serverUrl, null,
                response -> {
                    Log.d("SPROCKET_LOG", "WebFirmwareUtil:onResponse:36 " + response.toString());
                    try {

                        // If parsing throws, the assignment never completes, so firmwarePackage
                        // keeps its previous value and the listener receives the JSONException.
                        firmwarePackage = buildFirmwarePackage(response);
                        if (retrieveWebFirmwareListener != null) {
                            retrieveWebFirmwareListener.onSuccess(firmwarePackage);
                        }

                    } catch (JSONException e) {
                        if (retrieveWebFirmwareListener != null) {
                            retrieveWebFirmwareListener.onError(e);
                        }
                    }
                }, error -> {
            // Clearing the cache makes the next call request the catalogue again, even when the
            // URL is unchanged.
            firmwarePackage = null;
            if (retrieveWebFirmwareListener != null) {
                retrieveWebFirmwareListener.onError(error);
            }
        });

        // The request is only queued here; this method returns before either lambda above runs.
        RequestHandler.getInstance(currentContext.getApplicationContext()).
                addToRequestQueue(objectRequest);

    }

    /**
     * Walks every key under "firmware": the key "Maui" holds an object with three arrays, and any
     * other key is expected to hold one array. Example:
     * {"firmware":{"HP600":[...],"Maui":{"fw":[...],"cnx":[...],"tmd":[...]}}} yields two
     * packages. A missing "firmware" object throws JSONException to the caller.
     */
    private static FirmwarePackage buildFirmwarePackage(JSONObject jsonObject) throws JSONException {
        FirmwarePackage firmware = new FirmwarePackage();
        JSONObject root = jsonObject.getJSONObject(ROOT_LABEL);
        Iterator<String> it = root.keys();
        while (it.hasNext()) {
            String deviceName = it.next();

            if (deviceName.equals("Maui")) {
                ArrayList<WebFirmwareInfo> cnxList = buildFirmwareFromArray(root.getJSONObject("Maui"), MAUI_CNX_LABEL);
                ArrayList<WebFirmwareInfo> tmdList = buildFirmwareFromArray(root.getJSONObject("Maui"), MAUI_TMD_LABEL);
                ArrayList<WebFirmwareInfo> fwList = buildFirmwareFromArray(root.getJSONObject("Maui"), MAUI_FW_LABEL);
                // Each of the three Maui lists can be null when its array is absent or malformed;
                // they are stored as they are.
                firmware.putPackage(deviceName, new MauiDeviceFirmwarePackage(fwList, cnxList, tmdList));
            } else {
                ArrayList<WebFirmwareInfo> deviceFwList = buildFirmwareFromArray(root, deviceName);
                // A device whose value is not a valid array is left out of the package instead of
                // failing the whole parse.
                if (deviceFwList != null) {
                    firmware.putPackage(deviceName, new GenericDeviceFirmwarePackage(deviceFwList));
                }
            }
        }

        return firmware;
    }

    /**
     * Turns the array under head into WebFirmwareInfo objects. fw_date, fw_url, fw_ver, dependency
     * and latest are required; force_update defaults to false and checksum to null. Any missing
     * key, wrong type or non-array value makes the whole list null because the exception is caught
     * here; an empty array gives an empty list.
     */
    private static ArrayList<WebFirmwareInfo> buildFirmwareFromArray(JSONObject jsonDevice, String head) throws JSONException {
        try {
            // The cast throws ClassCastException when head holds an object or a string, and the
            // catch below turns that into a null result.
            JSONArray list = (JSONArray) jsonDevice.get(head);
            ArrayList<WebFirmwareInfo> fwList = new ArrayList<>();

            for (int i = 0; i < list.length(); i++) {
                JSONObject jsonObj = list.getJSONObject(i);
                String fwDate = jsonObj.getString("fw_date");
                String fwUrl = jsonObj.getString("fw_url");
                String fwVer = jsonObj.getString("fw_ver");
                String fwDependency = jsonObj.getString("dependency");
                Boolean latest = jsonObj.getBoolean("latest");
                Boolean forceUpdate = false;
                if (jsonObj.has("force_update")) {
                    forceUpdate = jsonObj.getBoolean("force_update");
                }
                String checksumString = jsonObj.optString("checksum", null);

                WebFirmwareInfo firmware = new WebFirmwareInfo();
                firmware.fwDate = fwDate;
                firmware.fwUrl = fwUrl;
                firmware.fwVer = fwVer;
                firmware.fwDependency = fwDependency;
                firmware.fwLatest = latest;
                firmware.fwForceUpdate = forceUpdate;
                firmware.checksum = checksumString;
                fwList.add(firmware);
            }
            return fwList;
        } catch (JSONException | ClassCastException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static GenericDeviceFirmwarePackage resolveSelectedFirmwarePackages(SprocketDevice sprocketDevice, SprocketDeviceState sprocketDeviceState, FirmwarePackage firmwarePackage) {
        // The device maps its reported info to a catalogue key; a null key yields null instead of
        // a lookup.
        String key = sprocketDevice.resolveFirmwareKey(sprocketDeviceState.getInfo());
        return (key == null) ?
                null :
                firmwarePackage.getFirmwarePackage(key);
    }

    public static GenericDeviceFirmwarePackage resolveSelectedFirmwarePackagesHP600(FirmwarePackage firmwarePackage) {

        // HP600 has no device object on this path, so the lookup key is the enum constant's string
        // form.
        return firmwarePackage.getFirmwarePackage(SprocketDeviceType.HP600.toString());
    }


    /**
     * Calls the server and checks if the local fw needs an update. If there is a greater version on the server the
     * callback OnSuccess is called with a map of the firmware to download. Otherwise the callback OnSuccess is
     * called without an update entry. Any error will call the callback OnError with the Exception.
     *
     * @param sprocketDevice     SprocketDevice
     * @param sprocketDeviceInfo SprocketDeviceState
     */
    public static void getLatestFirmware(@NonNull Context currentContext,
                                         final SprocketDevice sprocketDevice,
                                         final SprocketDeviceState sprocketDeviceInfo,
                                         final CheckLatestFirmwareCallback checkLatestFirmwareCallback
    ) {
        // The caller's callback is wrapped so that every success also updates the
        // firmware_up_to_date tag, removing it when the map has an entry and setting it when the
        // map is empty; errors pass straight through.
        retrieveFirmwareInfo(currentContext, new RetrieveWebFirmwareInfoCallback() {
            final CheckLatestFirmwareCallback checkLatestFirmwareInfoCallback = new CheckLatestFirmwareCallback() {
                @Override
                public void onSuccess(Map<SprocketUpdateParameters.UpdateType, WebFirmwareInfo> firmwarePackages) {
                    // The caller is notified before the tag changes.
                    checkLatestFirmwareCallback.onSuccess(firmwarePackages);
                    if (firmwarePackages.size() > 0) {
                        UAEvents.removeTag("firmware_up_to_date");
                    } else {
                        UAEvents.setTag("firmware_up_to_date");
                    }
                }

                @Override
                public void onError(Exception exc) {
                    checkLatestFirmwareCallback.onError(exc);
                }
            };

            @Override
            public void onSuccess(FirmwarePackage firmwarePackage) {
                //The Retrieved data is already includes with list and (listMaui - its an exception for the Maui
                // because the Maui (graphite, gold, platinum) has three firmware:
                // fw-version, conexant, and TMD)
                //The orginize firmware has to be a list of Firmware Objects for generic Firmware management
                // (checking for updates, building updates package to drive download manager for example).
                if (sprocketDevice == null
                        || sprocketDeviceInfo == null
                        || sprocketDeviceInfo.getInfo() == null) {
                    // Checks run in order: device data, then the resolver, then the catalogue
                    // package; the first failure ends the check with an error.
                    throwError(checkLatestFirmwareInfoCallback, new Exception("Could not reach the HP sprocket printer data."));
                    return;
                }

                SprocketAccessoryInfo sprocketAccessoryInfo = sprocketDeviceInfo.getInfo();
                SprocketFirmwareUpdateResolver resolver = sprocketDevice.createUpdateResolver(sprocketAccessoryInfo);
                if (resolver == null) {
                    throwError(checkLatestFirmwareInfoCallback, new Exception("Can't instantiate firmware resolver"));
                    return;
                }
                GenericDeviceFirmwarePackage firmwareObjectPackage = resolveSelectedFirmwarePackages(sprocketDevice, sprocketDeviceInfo, firmwarePackage);
                if (firmwareObjectPackage == null) {
                    throwError(checkLatestFirmwareInfoCallback, new Exception("Could not resolve firmware package"));
                    return;
                }

                // Maui devices check three firmware kinds, and every other type checks a single
                // list. A Maui device whose package is not a MauiDeviceFirmwarePackage gets no
                // callback at all.
                switch (sprocketDevice.getDeviceType()) {
                    case MAUI:
                        if (firmwareObjectPackage instanceof MauiDeviceFirmwarePackage) {
                            getLatestFirmwareMaui(resolver, (MauiDeviceFirmwarePackage) firmwareObjectPackage, checkLatestFirmwareInfoCallback);
                        }
                        break;
                    default:
                        // A null list is reported as an error before any version comparison.
                        final ArrayList<WebFirmwareInfo> firmwareObjectList = firmwareObjectPackage.getFirmwareArray();
                        if (firmwareObjectList == null) {
                            throwError(checkLatestFirmwareInfoCallback, new Exception("No firmware available"));
                            return;
                        }
                        getLatestFirmware(resolver, firmwareObjectList, checkLatestFirmwareInfoCallback);
                }
            }

            @Override
            public void onError(Exception exc) {
                throwError(checkLatestFirmwareInfoCallback, exc);
            }
        });
    }

    public static void getHP600LatestFirmware(PrinterDetails mPrinterDetails,
                                              @NonNull Context currentContext,
                                              final CheckLatestFirmwareCallback checkLatestFirmwareCallback
    ) {
        // Same wrapping as in getLatestFirmware, except that a null map is ignored: neither the
        // caller's onSuccess nor the tag update happens.
        retrieveFirmwareInfo(currentContext, new RetrieveWebFirmwareInfoCallback() {
            final CheckLatestFirmwareCallback checkLatestFirmwareInfoCallback = new CheckLatestFirmwareCallback() {
                @Override
                public void onSuccess(Map<SprocketUpdateParameters.UpdateType, WebFirmwareInfo> firmwarePackages) {
                    if (firmwarePackages != null) {
                        checkLatestFirmwareCallback.onSuccess(firmwarePackages);
                        if (firmwarePackages.size() > 0) {
                            UAEvents.removeTag("firmware_up_to_date");
                        } else {
                            UAEvents.setTag("firmware_up_to_date");
                        }
                    }
                }

                @Override
                public void onError(Exception exc) {
                    checkLatestFirmwareCallback.onError(exc);
                }
            };

            @Override
            public void onSuccess(FirmwarePackage firmwarePackage) {
                // Fails only when the CP4Helper link reports not connected and BleManager has no
                // connected device; either connection is enough to continue.
                if (!CP4Helper.INSTANCE.isConnect()&& BleManager.getInstance().getAllConnectedDevice().size()==0) {
                    throwError(checkLatestFirmwareInfoCallback, new Exception("Could not reach the HP sprocket printer data."));
                    return;
                }

                GenericDeviceFirmwarePackage firmwareObjectPackage = WebFirmwareUtil.resolveSelectedFirmwarePackagesHP600(firmwarePackage);
                if (firmwareObjectPackage == null) {
                    throwError(checkLatestFirmwareInfoCallback, new Exception("Could not resolve firmware package"));
                    return;
                }
                final ArrayList<WebFirmwareInfo> firmwareObjectList = firmwareObjectPackage.getFirmwareArray();
                if (firmwareObjectList == null) {
                    throwError(checkLatestFirmwareInfoCallback, new Exception("No firmware available"));
                    return;
                } else {
                    // From here on, versions are compared with the version stored in
                    // mPrinterDetails rather than through a device resolver.
                    getLatestFirmwareHP600(mPrinterDetails, firmwareObjectList,checkLatestFirmwareInfoCallback);
                }
            }

            @Override
            public void onError(Exception exc) {
                throwError(checkLatestFirmwareInfoCallback, exc);
            }
        });
    }

    /**
     * Null-safe forward to onError, used for every failure reported by the two public check
     * methods.
     */
    private static void throwError(CheckLatestFirmwareCallback callback, Exception exc) {

        if (callback != null) {
            callback.onError(exc);
        }
    }

    public static void getLatestFirmwareMaui(final SprocketFirmwareUpdateResolver resolver,
                                             final MauiDeviceFirmwarePackage localPackage,
                                             final CheckLatestFirmwareCallback callback
    ) {
        // A single fresh map is passed through all three Maui steps, so their results accumulate
        // in it.
        Map<SprocketUpdateParameters.UpdateType, WebFirmwareInfo> firmwareMapMaui = new HashMap<>();
        getLatestFirmwareMaui(resolver, SprocketUpdateParameters.UpdateType.DEFAULT, firmwareMapMaui, localPackage, callback);

    }

    private static void getLatestFirmwareMaui(final SprocketFirmwareUpdateResolver resolver,
                                              final SprocketUpdateParameters.UpdateType type,
                                              final Map<SprocketUpdateParameters.UpdateType, WebFirmwareInfo> map,
                                              final MauiDeviceFirmwarePackage firmwarePackage,
                                              final CheckLatestFirmwareCallback checkLatestFirmwareCallback
    ) {
        // Runs DEFAULT, then CONEXANT, then TMD, and each step starts only after the previous one
        // succeeds; the caller gets onSuccess once after TMD, or onError from the first step that
        // fails. Example: if only the server's TMD version is newer, the final map holds one TMD
        // entry.
        getIndividualPackageMaui(resolver, type, map, firmwarePackage, new CheckLatestFirmwareCallback() {
            @Override
            public void onSuccess(Map<SprocketUpdateParameters.UpdateType, WebFirmwareInfo> firmwarePackages) {
                if (type == SprocketUpdateParameters.UpdateType.DEFAULT) {
                    getLatestFirmwareMaui(resolver, SprocketUpdateParameters.UpdateType.CONEXANT, firmwarePackages, firmwarePackage, checkLatestFirmwareCallback);
                } else if (type == SprocketUpdateParameters.UpdateType.CONEXANT) {
                    getLatestFirmwareMaui(resolver, SprocketUpdateParameters.UpdateType.TMD, firmwarePackages, firmwarePackage, checkLatestFirmwareCallback);
                } else {
                    checkLatestFirmwareCallback.onSuccess(firmwarePackages);
                }
            }

            @Override
            public void onError(Exception exc) {
                checkLatestFirmwareCallback.onError(exc);
            }
        });
    }

    private static void getIndividualPackageMaui(final SprocketFirmwareUpdateResolver resolver,
                                                 final SprocketUpdateParameters.UpdateType type,
                                                 final Map<SprocketUpdateParameters.UpdateType, WebFirmwareInfo> map,
                                                 MauiDeviceFirmwarePackage localPackage,
                                                 final CheckLatestFirmwareCallback callback
    ) {

        ArrayList<WebFirmwareInfo> listOfFw;
        // Any other update type adds nothing and reports the map unchanged.
        if (type == SprocketUpdateParameters.UpdateType.DEFAULT) {
            listOfFw = localPackage.getFirmwareArray();
        } else if (type == SprocketUpdateParameters.UpdateType.CONEXANT) {
            listOfFw = localPackage.getCnxFirmwareArray();
        } else if (type == SprocketUpdateParameters.UpdateType.TMD) {
            listOfFw = localPackage.getTmdFirmwareArray();
        } else {
            callback.onSuccess(map);
            return;
        }
        // A null list for one kind aborts the whole Maui sequence with an error.
        if (listOfFw == null) {
            callback.onError(new Exception("Could not retrieve data"));
            return;
        }

        WebFirmwareInfo firmwareObj = null;
        // Only the first entry flagged latest is considered; later flagged entries are ignored.
        for (WebFirmwareInfo obj : listOfFw) {
            if (obj != null && obj.fwLatest) {
                firmwareObj = obj;
                break;
            }
        }
        // An entry is added only when the resolver reports SERVER_GREATER; an equal or older
        // server version leaves this type out of the map.
        if (firmwareObj != null && resolver.compareVersion(type, firmwareObj.fwVer) == SprocketFirmwareUpdateResolver.Result.SERVER_GREATER) {
            map.put(type, firmwareObj);
        }
        callback.onSuccess(map);
    }

    /**
     * Checks with the firmware resolver if the local value is smaller/greater than the model received.
     *
     * @param resolver  SprocketFirmwareUpdateResolver
     * @param listModel List<WebFirmwareInfo>
     * @param callback  CheckLatestFirmwareInfoCallback
     */
    private static void getLatestFirmware(final SprocketFirmwareUpdateResolver resolver,
                                          ArrayList<WebFirmwareInfo> listModel,
                                          final CheckLatestFirmwareCallback callback
    ) {
        // Result map; it stays empty when no update applies.
        Map<SprocketUpdateParameters.UpdateType, WebFirmwareInfo> map = new HashMap<>();

        if (listModel == null) {
            callback.onError(new Exception("Could not retrieve data"));
            return;
        }

        WebFirmwareInfo obj = null;
        for (WebFirmwareInfo itemFirmware : listModel) {
            if (itemFirmware != null && itemFirmware.fwLatest) {
                obj = itemFirmware;
                break;
            }
        }

        // With the firmware-upgrade feature enabled, the latest entry is offered without any
        // version comparison, so even an equal or older server version is returned.
        if (FeaturesController.get().isFirmwareUpgradeEnabled(ApplicationController.getApplicationControlerContext())) {
            if (obj != null) {
                map.put(SprocketUpdateParameters.UpdateType.DEFAULT, obj);
                callback.onSuccess(map);
                return;
            }
        }

        // With no latest entry, or with the device already at or above it, success is reported
        // with an empty map.
        if (obj == null || resolver.compareVersion(SprocketUpdateParameters.UpdateType.DEFAULT, obj.fwVer) != SprocketFirmwareUpdateResolver.Result.SERVER_GREATER) {
            callback.onSuccess(map);
            return;
        }

        // Follow the dependency chain while the server still has a greater version than the device
        WebFirmwareInfo nextItem = obj;
        // The loop runs at most size+1 times, so a circular dependency cannot spin forever;
        // reaching i == size reports success with a null map. Example: entries 3.0 (dependency
        // 2.0), 2.0 (dependency 1.0) and 1.0 (dependency none), with the device at 1.5: 3.0 is
        // newer, its dependency 2.0 is also newer so the walk moves to 2.0, then 1.0 is not newer,
        // so 2.0 is reported.
        for (int i = 0; i <= listModel.size(); i++) {
            if (i == listModel.size()) {
                callback.onSuccess(null);
                break;
            }
            WebFirmwareInfo auxObj = getNextDependency(nextItem, listModel);
            // The walk steps back only while the dependency is still newer than the device;
            // otherwise the current item is the one reported.
            if (auxObj != null && resolver.compareVersion(SprocketUpdateParameters.UpdateType.DEFAULT, auxObj.fwVer) == SprocketFirmwareUpdateResolver.Result.SERVER_GREATER) {
                nextItem = auxObj;
            } else {
                map.put(SprocketUpdateParameters.UpdateType.DEFAULT, nextItem);
                callback.onSuccess(map);
                break;
            }
        }
    }


    private static void getLatestFirmwareHP600(PrinterDetails mPrinterDetails,
                                               ArrayList<WebFirmwareInfo> listModel,
                                               final CheckLatestFirmwareCallback callback
    ) {
        // Mirrors the private getLatestFirmware, but versions come from compareVersion against
        // mPrinterDetails, and a found latest entry is judged directly without walking
        // dependencies.
        Map<SprocketUpdateParameters.UpdateType, WebFirmwareInfo> map = new HashMap<>();

        if (listModel == null) {
            callback.onError(new Exception("Could not retrieve data"));
            return;
        }

        WebFirmwareInfo obj = null;
        for (WebFirmwareInfo itemFirmware : listModel) {
            if (itemFirmware != null && itemFirmware.fwLatest) {
                obj = itemFirmware;
                break;
            }
        }

        // Same feature override as getLatestFirmware: the latest entry is offered without
        // comparing versions.
        if (FeaturesController.get().isFirmwareUpgradeEnabled(ApplicationController.getApplicationControlerContext())) {
            if (obj != null) {
                map.put(SprocketUpdateParameters.UpdateType.DEFAULT, obj);
                callback.onSuccess(map);
                return;
            }
        }

        if (obj != null){
            // HP600 compares against the version stored in PrinterDetails, not a device resolver.
            // Only SERVER_GREATER adds an entry. Equal versions and an older server version report
            // an empty map; a missing version gives a null result, which returns without calling it.
            SprocketFirmwareUpdateResolver.Result result = compareVersion(SprocketUpdateParameters.UpdateType.DEFAULT, obj.fwVer,  mPrinterDetails);
            if (result == null) {
                return;
            }

            if (result == SprocketFirmwareUpdateResolver.Result.SERVER_GREATER) {
                map.put(SprocketUpdateParameters.UpdateType.DEFAULT, obj);
                callback.onSuccess(map);
                return;
            } else if (result == SprocketFirmwareUpdateResolver.Result.SERVER_LESSER) {
                callback.onSuccess(map);
            } else if (result == SprocketFirmwareUpdateResolver.Result.SAME) {
                callback.onSuccess(map);
            }
        }else {

                // Reached only when no entry is flagged latest, so nextItem starts as null;
                // getNextDependency then returns null, nothing is put, and success is reported
                // with an empty map on the first pass.
                WebFirmwareInfo nextItem = obj;
                for (int i = 0; i <= listModel.size(); i++) {
                    if (i == listModel.size()) {
                        callback.onSuccess(null);
                        break;
                    }

                    WebFirmwareInfo auxObj = getNextDependency(nextItem, listModel);

                    if (auxObj != null && compareVersion(SprocketUpdateParameters.UpdateType.DEFAULT, auxObj.fwVer, mPrinterDetails) == SprocketFirmwareUpdateResolver.Result.SERVER_GREATER) {
                        nextItem = auxObj;
                    } else {
                        if (nextItem != null) {
                            map.put(SprocketUpdateParameters.UpdateType.DEFAULT, nextItem);
                        }
                        callback.onSuccess(map);
                        Log.e("getLatestFirmwareHP600----", "onSuccess :-");
                        break;
                    }
                }
           }
    }

    /**
     * Compares dot-separated numeric versions segment by segment, returning 1 when str1 is higher,
     * -1 when str2 is higher and 0 when they are equal; missing trailing segments count as zero.
     * Example: "1.10" vs "1.9" gives 1 at the second segment, and "2.0" vs "2" gives 0. Each
     * character is added as its value minus '0'.
     */
    static int versionCompare(String str1, String str2) {
        int vnum1 = 0, vnum2 = 0;

        for (int i = 0, j = 0; (i < str1.length() || j < str2.length()); ) {

            while (i < str1.length() && str1.charAt(i) != '.') {
                vnum1 = vnum1 * 10 + (str1.charAt(i) - '0');
                i++;
            }
            while (j < str2.length() && str2.charAt(j) != '.') {
                vnum2 = vnum2 * 10 + (str2.charAt(j) - '0');
                j++;
            }

            // The first differing segment decides the result, and later segments are not read.
            if (vnum1 > vnum2)
                return 1;
            if (vnum2 > vnum1)
                return -1;

            // if equal, reset variables and go for next number pair

            vnum1 = vnum2 = 0;
            // Steps past the dot; once a string is exhausted, its index stays beyond its length
            // and its segment value stays 0.
            i++;
            j++;
        }
        return 0;
    }

    /**
     * Returns null when either version is null.
     */
    private static SprocketFirmwareUpdateResolver.Result compareVersion(SprocketUpdateParameters.UpdateType deviceVersion, String serverVersion, PrinterDetails mPrinterDetails) {
        // A negative versionCompare means the printer's version is lower, which maps to
        // SERVER_GREATER. Example: printer "1.2" and server "1.3" give -1, so SERVER_GREATER.
        SprocketFirmwareUpdateResolver.Result result = null;
        try {
            if (mPrinterDetails.getFwVersion() != null && serverVersion != null) {

                int value = versionCompare(mPrinterDetails.getFwVersion(), serverVersion);

                if (value < 0) {
                    result = SprocketFirmwareUpdateResolver.Result.SERVER_GREATER;
                } else if (value>0){
                    result = SprocketFirmwareUpdateResolver.Result.SERVER_LESSER;
                } else {
                    result = SprocketFirmwareUpdateResolver.Result.SAME;
                }
            }
        } catch (NumberFormatException e) {

        }

        return result;
    }

    /**
     * Checks in the {@param listModel} if the next position is the next firmware slot dependency
     *
     * @param FwSelected WebFirmwareInfo
     * @param listModel  List<WebFirmwareInfo>
     * @return WebFirmwareInfo - dependence if exists; null no dependecy found
     */
    private static WebFirmwareInfo getNextDependency(WebFirmwareInfo FwSelected, ArrayList<WebFirmwareInfo> listModel) {

        // A dependency of "none", in any letter case, ends the chain; a null FwSelected skips both
        // checks and returns null.
        if (FwSelected != null && FwSelected.fwDependency.equalsIgnoreCase("none")) {
            return null;
        }

        for (WebFirmwareInfo itemFirmware : listModel) {
            // The dependency string is matched against each entry's fwVer ignoring case, and the
            // first match wins.
            if (FwSelected != null && FwSelected.fwDependency.equalsIgnoreCase(itemFirmware.fwVer)) {
                return itemFirmware;
            }
        }

        return null;
    }


}
