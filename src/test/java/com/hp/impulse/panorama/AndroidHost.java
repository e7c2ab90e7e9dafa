/*
 * Makes Robolectric's application behave like an installed app for each test. install prepares the
 * bitmap runtime, makes Retrofit choose its Android platform, signs the package and creates the
 * manifest's content providers. It then destroys the previous test's services, clears the local
 * broadcast singleton, builds every service of the app's own package, registers each binder for
 * bindService and creates them all. Last, it makes an empty Uri fail to open. The services stay in
 * a static map, so deliverStart can route a startService intent to the right controller and the
 * next install can destroy them.
 */
package com.hp.impulse.panorama;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.pm.ServiceInfo;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.ImageView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.ReflectionHelpers;

import java.io.FileNotFoundException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * What Android gives an installed app and Robolectric leaves out: a signed package, the manifest's content
 * providers, the app's own services created and answering bindService with their binders, and the GIF decoder
 * (registered in robolectric.properties).
 */
public final class AndroidHost {

    /**
     * The GIF library decodes with a native library the device loads and this host cannot: on the device the
     * decoder refuses a resource that is no GIF (the firmware indicator is a PNG) and the view shows it as an
     * ordinary image.
     */
    @Implements(className = "pl.droidsonroids.gif.GifViewUtils", isInAndroidSdk = false)
    public static class DeviceGifDecoder {
        /**
         * Answers every resource, GIF or not, without touching the native decoder; false means the
         * resource was not set, so the view falls back to ordinary image loading.
         */
        @Implementation
        protected static boolean setResource(ImageView view, boolean isSrc, int resId) {
            return false;
        }
    }

    /**
     * Keyed by service class name and kept across tests, so the next install can destroy what this
     * one created.
     */
    private static final Map<String, ServiceController<? extends Service>> CREATED = new HashMap<>();
    /**
     * Keeps counting across tests, so each delivery gets a start id that no earlier one used.
     */
    private static int startId;

    private AndroidHost() {
    }

    /**
     * What Android does with an intent the app passed to startService: hands it to the onStartCommand of the
     * app's running service it names.
     */
    public static void deliverStart(Intent intent) {
        // Throws NullPointerException when the intent names no component or names a service that
        // install did not build.
        CREATED.get(intent.getComponent().getClassName()).withIntent(intent).startCommand(0, ++startId);
    }

    public static Application install() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Android's zygote sets up the graphics runtime before any app thread starts. Robolectric's native runtime
        // looks up its file descriptor and buffer classes on first use, without a lock, and app threads racing
        // there (image loaders, the preview's measuring threads) hang or abort the JVM: a pixel copy sets it up here.
        Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888).copyPixelsToBuffer(ByteBuffer.allocate(4));
        // Android's VM names itself Dalvik: Retrofit reads that name once and then answers on the main thread.
        String vm = System.getProperty("java.vm.name");
        System.setProperty("java.vm.name", "Dalvik");
        try {
            // Loading the class with initialisation runs its static platform detection while the
            // property reads Dalvik; the finally block restores the real VM name even if loading
            // fails.
            Class.forName("retrofit2.Platform", true, AndroidHost.class.getClassLoader());
        } finally {
            System.setProperty("java.vm.name", vm);
        }
        // Sets one fixed one-byte signature, so code that reads the package's signatures finds one
        // to read.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
                new Signature[]{new Signature(new byte[]{1})};
        // The manifest's content providers (the app's and those its libraries bring) are created as at start-up.
        for (ProviderInfo info : app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PROVIDERS).providers) {
            // Each provider is built from the class named in its manifest entry and created with
            // that entry's info.
            Robolectric.buildContentProvider(Class.forName(info.name).asSubclass(ContentProvider.class)).create(info);
        }
        ServiceInfo[] services = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_SERVICES).services;
        List<ServiceController<? extends Service>> created = new ArrayList<>();
        // The previous test's app ends as its process would: its services stop (and with them their printer
        // threads) and its local broadcast receivers are gone.
        for (ServiceController<? extends Service> previous : CREATED.values()) {
            try {
                // A failure in one destroy is swallowed, so the remaining services are still
                // destroyed.
                previous.destroy();
            } catch (RuntimeException e) {
                // its receivers went with its application
            }
        }
        CREATED.clear();
        // Clearing the singleton makes the next LocalBroadcastManager.getInstance build a new
        // instance, dropping every receiver that earlier tests registered.
        ReflectionHelpers.setStaticField(LocalBroadcastManager.class, "mInstance", null);
        for (ServiceInfo info : services) {
            // Only services of the app's own package are built; library services listed in the
            // manifest are left alone.
            if (!info.name.startsWith("com.hp.")) continue;
            Class<? extends Service> type = Class.forName(info.name).asSubclass(Service.class);
            ComponentName name = new ComponentName(app, type);
            Intent intent = new Intent().setComponent(name);
            ServiceController<? extends Service> controller = Robolectric.buildService(type, intent);
            // The binders are handed out before any service is created, since services bind each other.
            shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, name, controller.get().onBind(intent));
            created.add(controller);
            CREATED.put(info.name, controller);
        }
        // All services are created only after every binder is registered, so a service that binds
        // another during onCreate receives its binder.
        for (ServiceController<? extends Service> controller : created) controller.create();
        // Android has no provider for an empty Uri, so opening it fails (Robolectric would hand out a stream).
        shadowOf(app.getContentResolver()).registerInputStreamSupplier(Uri.parse(""),
                () -> AndroidHost.<RuntimeException>fail(new FileNotFoundException("No content provider: ")));
        return app;
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> InputStream fail(Throwable e) throws T {
        // The cast is erased at run time, so the Throwable passed in is thrown unchanged, checked
        // or not.
        throw (T) e;
    }
}
