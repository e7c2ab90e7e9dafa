/*
 * Checks four rules that the editing features rest on: which collage sizes a device allows and
 * which layouts are offered, which cloud stickers pass the version, locale and printer filters,
 * which crop ratios and labels the photo editor builds from the canvas size, and what the
 * cloud-asset service reports when the network is missing or only cellular. The Application from
 * setUp is shared by every test. The canvas size lives in static fields on ApplicationController,
 * so editorCropsMatchTheCanvas sets it before each getSettingsList call. Local broadcasts and
 * alarms show up only after the main looper has been idled.
 */
package com.hp.impulse.panorama.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.gson.Gson;
import com.hp.impulse.panorama.AndroidHost;
import com.hp.impulse.panorama.ApplicationController;
import com.hp.impulse.panorama.R;
import com.hp.impulse.panorama.cloudAssets.CloudAssetsBroadcastReceiver;
import com.hp.impulse.panorama.cloudAssets.Sticker;
import com.hp.impulse.panorama.model.OptionBarItem;
import com.hp.impulse.panorama.presenter.manager.PhotoEditorManager;
import com.hp.impulse.panorama.services.DownloadCloudAssetsService;
import com.hp.impulselib.bt.mock.MockedSprocketDevice;
import com.hp.impulselib.device.SprocketDeviceType;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import ly.img.android.pesdk.backend.model.config.CropAspectAsset;
import ly.img.android.pesdk.backend.model.state.manager.SettingsList;
import ly.img.android.pesdk.ui.model.state.UiConfigAspect;

/**
 * The rules the editing jobs rest on: which collages a printer takes, which cloud assets a phone gets,
 * the crop choices the editor offers for a canvas, and when cloud assets are fetched.
 */
@RunWith(RobolectricTestRunner.class)
public class EditingRulesTest {
    /**
     * Set fresh before every test; getSettingsList, the local broadcast manager and the system
     * services all need it as their Context.
     */
    private Application app;

    @Before
    public void setUp() throws Exception {
        // AndroidHost.install supplies the Application, and the later tests use it as their
        // Context.
        app = AndroidHost.install();
    }

    @Test
    public void collageChoicesFollowThePaper() {
        // With no device, any count from 2 to 8 is accepted and counts outside that range are
        // refused, so 1 and 9 fail.
        assertTrue(CollageUtil.isCollageSupported(null, 2));
        assertTrue(CollageUtil.isCollageSupported(null, 8));
        assertFalse(CollageUtil.isCollageSupported(null, 1));
        assertFalse(CollageUtil.isCollageSupported(null, 9));
        // 2x3 paper takes at most four photos, 4x6 paper eight.
        MockedSprocketDevice small = MockedSprocketDevice.create(new MockedSprocketDevice.MockedOptions().setDeviceType(SprocketDeviceType.HP200));
        // For the small-paper device type the cap drops to 4, so 4 passes and 5 fails even though
        // 5 would pass with no device.
        assertTrue(CollageUtil.isCollageSupported(small, 4));
        assertFalse(CollageUtil.isCollageSupported(small, 5));
        MockedSprocketDevice large = MockedSprocketDevice.create(new MockedSprocketDevice.MockedOptions().setDeviceType(SprocketDeviceType.LUZON));
        assertTrue(CollageUtil.isCollageSupported(large, 8));

        // "None" first, then the three layouts for the photo count; a tap reports the count and the layout.
        List<int[]> taps = new ArrayList<>();
        // The lambda records each tap as {photo count, layout id}, so the test can check what a
        // tap reports without any UI.
        ArrayList<OptionBarItem> items = CollageUtil.createCollageItem(3, (count, type) -> taps.add(new int[]{count, type}));
        assertEquals(4, items.size());
        assertEquals(R.id.collage_none, items.get(0).getId());
        assertEquals(R.layout.fragment_collage_preview_3, items.get(1).getId());
        assertEquals(R.layout.fragment_collage_preview_3_opt_3, items.get(3).getId());
        // Item 2 is the second layout, so the tap must report count 3 and the opt_2 layout; the
        // view passed to onClick is null because the listener ignores it.
        items.get(2).getClickListener().onClick(null);
        assertEquals(3, taps.get(0)[0]);
        assertEquals(R.layout.fragment_collage_preview_3_opt_2, taps.get(0)[1]);
        // The same order holds for another photo count: index 2 is the opt_2 layout for four
        // photos.
        assertEquals(R.layout.fragment_collage_preview_4_opt_2,
                CollageUtil.createCollageItem(4, (count, type) -> { }).get(2).getId());
    }

    @Test
    public void cloudAssetsMatchAppVersionPlaceAndPrinter() {
        Locale us = new Locale("en", "US");
        // A true result means the asset is kept; an asset with no fields at all passes every
        // check.
        assertTrue(AssetFilterUtil.isAssetFiltered(sticker("{}"), us, "5.0.1"));
        // The app version 5.0.1 is below the 5.1 minimum, so the asset is dropped; the next line
        // drops it because 5.0.1 is above a 4.9.9 maximum.
        assertFalse(AssetFilterUtil.isAssetFiltered(sticker("{\"min_android_app_version\":\"5.1\"}"), us, "5.0.1"));
        assertFalse(AssetFilterUtil.isAssetFiltered(sticker("{\"max_android_app_version\":\"4.9.9\"}"), us, "5.0.1"));
        // Both bounds are inclusive: 5.0.1 equals the maximum and is still accepted.
        assertTrue(AssetFilterUtil.isAssetFiltered(sticker("{\"min_android_app_version\":\"5.0\",\"max_android_app_version\":\"5.0.1\"}"), us, "5.0.1"));
        // Any of region, language or locale lets the asset through; naming none of them keeps it out.
        assertTrue(AssetFilterUtil.isAssetFiltered(sticker("{\"region_code_list\":\"CA,US\"}"), us, ""));
        // The region CA does not match US, but the language en does, and one match is enough.
        assertTrue(AssetFilterUtil.isAssetFiltered(sticker("{\"region_code_list\":\"CA\",\"language_code_list\":\"en\"}"), us, ""));
        // Locale entries are written as lowercase language-country pairs, so en-us matches the US
        // English Locale.
        assertTrue(AssetFilterUtil.isAssetFiltered(sticker("{\"locale_code_list\":\"fr-fr,en-us\"}"), us, ""));
        assertFalse(AssetFilterUtil.isAssetFiltered(sticker("{\"region_code_list\":\"FR\",\"language_code_list\":\"fr\"}"), us, ""));
        // A printer list needs a printer of that list.
        Sticker panoramaOnly = sticker("{\"device_type_list\":\"panorama,luzon\"}");
        // The four-argument form also checks devices: a null device fails an asset that names a
        // device list.
        assertFalse(AssetFilterUtil.isAssetFiltered(panoramaOnly, us, "", null));
        assertFalse(AssetFilterUtil.isAssetFiltered(panoramaOnly, us, "",
                MockedSprocketDevice.create(new MockedSprocketDevice.MockedOptions().setDeviceType(SprocketDeviceType.HP200))));
        // This device type matches one of the listed names, while the type in the call above does
        // not.
        assertTrue(AssetFilterUtil.isAssetFiltered(panoramaOnly, us, "",
                MockedSprocketDevice.create(new MockedSprocketDevice.MockedOptions().setDeviceType(SprocketDeviceType.HP500))));
    }

    @Test
    public void editorCropsMatchTheCanvas() throws Exception {
        Bitmap image = Bitmap.createBitmap(100, 60, Bitmap.Config.ARGB_8888);
        // Both static fields are read inside getSettingsList, so they must be set before it is
        // called; they stay set for later tests.
        ApplicationController.canvas_width = 1000;
        ApplicationController.canvas_height = 600;
        // The 100x60 bitmap has the same 5:3 shape as the canvas; the third argument is passed as
        // null.
        SettingsList settings = new PhotoEditorManager().getSettingsList(app, image, null);
        // Labels are inches (300 per inch), the turned crop first.
        assertEquals("2:3.33", settings.getSettingsModel(UiConfigAspect.class).getAspectList().get(0).getName());
        assertEquals("3.33:2", settings.getSettingsModel(UiConfigAspect.class).getAspectList().get(1).getName());
        // The crop with key my_crop_9_2 is the portrait ratio, 600/1000 = 0.6.
        assertEquals(0.6f, settings.getConfig().getAssetMap(CropAspectAsset.class).get("my_crop_9_2").getAspect(), 0.001f);
        // The crop with key my_crop_2_9 is the landscape ratio, 1000/600, about 1.667.
        assertEquals(1000 / 600f, settings.getConfig().getAssetMap(CropAspectAsset.class).get("my_crop_2_9").getAspect(), 0.001f);
        // Under an inch a side reads 1.
        ApplicationController.canvas_width = 150;
        // The settings must be rebuilt, because the crop list is made from the canvas size at call
        // time.
        settings = new PhotoEditorManager().getSettingsList(app, image, null);
        // 150/300 = 0.5 inch is raised to 1, and 600/300 = 2, so the first label reads 2:1.
        assertEquals("2:1", settings.getSettingsModel(UiConfigAspect.class).getAspectList().get(0).getName());
    }

    @Test
    public void cloudAssetsWaitForTheRightNetwork() {
        List<String> messages = new ArrayList<>();
        // Collects every action from the two cloud-asset messages in arrival order, so
        // messages.get(n) is the n-th report.
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                messages.add(intent.getAction());
            }
        }, new IntentFilter("cloud_assets_message_no_network") {{
            // The anonymous IntentFilter subclass adds the second action in its initializer, so
            // one receiver hears both messages.
            addAction("cloud_assets_message_downloading_over_cellular");
        }});
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        Intent start = new Intent(app, DownloadCloudAssetsService.class).setAction("CLOUD_ASSETS_START_COMMAND_ACTION_START");

        // A null active network is how the service sees no connection at all.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        AndroidHost.deliverStart(start);
        // Local broadcasts are posted to the main looper, so nothing reaches the list until it is
        // idled.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("cloud_assets_message_no_network", messages.get(0));
        // A retry is set for later.
        assertEquals(CloudAssetsBroadcastReceiver.class.getName(),
                shadowOf(shadowOf(alarms).getNextScheduledAlarm().operation).getSavedIntent().getComponent().getClassName());

        // Wi-Fi only (the app setting) on mobile data: the download waits for Wi-Fi.
        StoreUtil.savePair("UPDATE_ASSETS_ON_WIFI_ONLY", true, app);
        // A connected TYPE_MOBILE network together with the Wi-Fi-only setting saved above makes
        // the service send the cellular message.
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        // The same start intent is delivered again; the result changes only because of the setting
        // and the network.
        AndroidHost.deliverStart(start);
        shadowOf(Looper.getMainLooper()).idle();
        // Index 1 is used because the no-network message from the first run is still in the list.
        assertEquals("cloud_assets_message_downloading_over_cellular", messages.get(1));
    }

    /**
     * Gson fills only the keys in the JSON, so every other Sticker field keeps its default and its
     * filter is not applied.
     */
    private static Sticker sticker(String json) {
        return new Gson().fromJson(json, Sticker.class);
    }
}
