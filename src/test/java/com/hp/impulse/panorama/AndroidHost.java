package com.hp.impulse.panorama;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.content.pm.Signature;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.util.ArrayList;
import java.util.List;

/**
 * What Android gives an installed app and Robolectric leaves out: a signed package, and the app's own services
 * created and answering bindService with their binders.
 */
public final class AndroidHost {

    private AndroidHost() {
    }

    public static Application install() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
                new Signature[]{new Signature(new byte[]{1})};
        ServiceInfo[] services = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_SERVICES).services;
        List<ServiceController<? extends Service>> created = new ArrayList<>();
        for (ServiceInfo info : services) {
            if (!info.name.startsWith("com.hp.")) continue;
            Class<? extends Service> type = Class.forName(info.name).asSubclass(Service.class);
            ComponentName name = new ComponentName(app, type);
            Intent intent = new Intent().setComponent(name);
            ServiceController<? extends Service> controller = Robolectric.buildService(type, intent);
            // The binders are handed out before any service is created, since services bind each other.
            shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, name, controller.get().onBind(intent));
            created.add(controller);
        }
        for (ServiceController<? extends Service> controller : created) controller.create();
        return app;
    }
}
