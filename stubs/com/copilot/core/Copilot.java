// Stand-in for the Copilot cloud SDK (not served by any registry): entry point. Copilot.getInstance().Report logs
// analytics events; Copilot.getInstance().Manage.CopilotConnect.{Auth, User, App, Thing} build requests answered
// from the account state this stand-in keeps on the device (see CloudState). setup(Context) lets it keep that state
// in SharedPreferences and read the installed app version; setAppVersions sets what the service announces.
package com.copilot.core;

import android.content.Context;

public final class Copilot {

    private static final Copilot INSTANCE = new Copilot();

    public static Copilot getInstance() {
        return INSTANCE;
    }

    public static void setup(Context context) {
        CloudState.attach(context);
    }

    public final ReportApi Report = new ReportApi();
    public final ManageApi Manage = new ManageApi();

    private Copilot() {
    }

    /** The newest app version and the lowest still supported (null: the installed version). */
    public void setAppVersions(String newestVersion, String lowestSupportedVersion) {
        synchronized (CloudState.LOCK) {
            CloudState.newestVersion = newestVersion;
            CloudState.lowestSupportedVersion = lowestSupportedVersion;
        }
    }

    public static final class ManageApi {
        public final ConnectApi CopilotConnect = new ConnectApi();
    }

    public static final class ConnectApi {
        public final AuthApi Auth = new AuthApi();
        public final UserApi User = new UserApi();
        public final AppApi App = new AppApi();
        public final ThingApi Thing = new ThingApi();
    }
}
