// Stand-in for the PhotoEditor SDK (ly.img.android, not served by any registry): the SDK's access to the application context.
package ly.img.android;

import android.content.Context;

public final class IMGLY {
    private static Context appContext;

    private IMGLY() {
    }

    /** The running application, looked up once from the process's activity thread. */
    public static synchronized Context getAppContext() {
        if (appContext == null) {
            try {
                appContext = (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("No application context", e);
            }
        }
        return appContext;
    }
}
