/*
 * Launches the app under Robolectric and reports the screen it settles on. start() runs in a fixed
 * order: AndroidHost.install() prepares the Application, then preferences are written, then the
 * launch intent gets its extras, and only then is any activity built. Each pass of the loop builds
 * one activity, lets its delayed work run, and takes the next intent the app started as the input
 * of the following pass. The last activity built is the one described and drawn. pairs() turns a
 * comma list from a system property into key and value pairs for both options.
 */
package com.hp.impulse.panorama;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.hp.impulse.panorama.util.StoreUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The start command (README), the host's part: starts the app in Robolectric as Android would. It reads the
 * launcher activity from the manifest, lets Robolectric create the Application and that activity (with the
 * app's services bound as Android binds them, see AndroidHost), runs the
 * main looper's delayed work, follows each activity the app starts with its intent, and for the screen it
 * ends on prints the class and the visible texts and saves a screenshot.
 * Options: -Dstart.prefs=key=value,... (app preferences, saved through StoreUtil as the app saves them),
 * -Dstart.extras=key=value,... (string extras of the launching intent), -Dstart.screenshot=path.png
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class StartApp {

    @Test
    public void start() throws Exception {
        Application app = AndroidHost.install();
        // Preferences are written before any activity exists, so the first screen already reads
        // them when it is created.
        for (String[] pair : pairs("start.prefs")) StoreUtil.savePair(pair[0], pair[1], app);
        // The launcher entry is looked up from the installed package's manifest, not hard-coded,
        // so a change of launcher activity is followed here without edits.
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        for (String[] pair : pairs("start.extras")) intent.putExtra(pair[0], pair[1]);

        Activity activity = null;
        // The cap of 20 ends an app that keeps starting screens. With no cap, a screen that always
        // starts another would loop forever.
        for (int step = 0; intent != null && step < 20; step++) {
            // Only intents that name a component can be followed. asSubclass throws
            // ClassCastException when the named class is not an Activity.
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            System.out.println("start: " + type.getName() + " " + intent.getExtras());
            // setup() takes the activity through create, start, resume and visible, so it is fully
            // shown before its delayed work runs.
            activity = Robolectric.buildActivity(type, intent).setup().get();
            // The main looper is paused under Robolectric. idleFor moves its clock ten seconds
            // ahead and runs every task due in that span, such as a splash timer.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
            // A null result ends the loop, and activity keeps the last screen built.
            intent = shadowOf(app).getNextStartedActivity();
        }

        System.out.println("screen: " + activity.getClass().getName());
        View root = activity.getWindow().getDecorView();
        printTexts(root);
        // The bitmap takes the decor view's laid-out size, which the w360dp-h640dp qualifiers fix.
        // The NATIVE graphics mode is what lets draw() produce real pixels.
        Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(shot));
        // The default path is relative to the working directory. Making it absolute lets the
        // printed path point at the file wherever the run started.
        File file = new File(System.getProperty("start.screenshot", "target/start-screen.png")).getAbsoluteFile();
        try (FileOutputStream out = new FileOutputStream(file)) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: " + file);
    }

    private static void printTexts(View view) {
        // isShown() is false when this view or any ancestor is not visible, so a whole hidden
        // subtree is skipped at its root.
        if (!view.isShown()) return;
        // Buttons and edit fields are TextViews too, so their labels and contents are printed.
        // Empty ones are left out.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  text: " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) printTexts(((ViewGroup) view).getChildAt(i));
        }
    }

    private static String[][] pairs(String property) {
        // An unset property reads as empty and gives no pairs, so both options are optional.
        String value = System.getProperty(property, "");
        if (value.isEmpty()) return new String[0][];
        String[] items = value.split(",");
        String[][] result = new String[items.length][];
        // The limit of 2 splits only at the first '=', so "a=b=c" gives key "a" and value "b=c". A
        // value cannot hold a comma, because the items were split on commas first.
        for (int i = 0; i < items.length; i++) result[i] = items[i].split("=", 2);
        return result;
    }
}
