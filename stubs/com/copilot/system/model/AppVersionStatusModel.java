// Stand-in for the Copilot cloud SDK (not served by any registry): the answer of the app-version check.
package com.copilot.system.model;

public class AppVersionStatusModel {

    public enum VersionStatus {
        Ok,
        NewVersionRecommended,
        NotSupported
    }

    private final VersionStatus versionStatus;

    public AppVersionStatusModel(VersionStatus versionStatus) {
        this.versionStatus = versionStatus;
    }

    public VersionStatus getVersionStatus() {
        return versionStatus;
    }
}
