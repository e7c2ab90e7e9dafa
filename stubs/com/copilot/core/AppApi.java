// Stand-in for the Copilot cloud SDK (not served by any registry): the app's settings on the service: the password
// policy and the app-version check (installed version against the newest and lowest supported versions).
package com.copilot.core;

import android.content.pm.PackageManager;

import com.copilot.authentication.model.enums.FetchPasswordRulesPolicyError;
import com.copilot.authentication.model.validation.PasswordRule;
import com.copilot.system.model.AppVersionStatusModel;
import com.copilot.system.model.enums.CheckAppVersionStatusError;

import java.util.ArrayList;
import java.util.List;

public class AppApi {

    public Request.Builder<List<PasswordRule>, FetchPasswordRulesPolicyError> fetchPasswordPolicyConfiguration() {
        // The policy is copied from the static list in CloudState and no request is sent, so
        // FetchPasswordRulesPolicyError.ConnectivityError never comes back here, unlike the real
        // SDK, which fetches the policy from its service.
        return new Request.Builder<>(() -> Request.ok(new ArrayList<>(CloudState.passwordPolicy)));
    }

    public Request.Builder<AppVersionStatusModel, CheckAppVersionStatusError> checkAppVersionStatus() {
        return new Request.Builder<>(() -> {
            String installed = installedVersion();
            if (installed == null) {
                return Request.fail(CheckAppVersionStatusError.GeneralError);
            }
            AppVersionStatusModel.VersionStatus status;
            if (CloudState.lowestSupportedVersion != null && compare(installed, CloudState.lowestSupportedVersion) < 0) {
                status = AppVersionStatusModel.VersionStatus.NotSupported;
            } else if (CloudState.newestVersion != null && compare(installed, CloudState.newestVersion) < 0) {
                status = AppVersionStatusModel.VersionStatus.NewVersionRecommended;
            } else {
                status = AppVersionStatusModel.VersionStatus.Ok;
            }
            return Request.ok(new AppVersionStatusModel(status));
        });
    }

    private static String installedVersion() {
        if (CloudState.context == null) {
            return null;
        }
        try {
            String name = CloudState.context.getPackageManager()
                    .getPackageInfo(CloudState.context.getPackageName(), 0).versionName;
            return name == null ? "" : name;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /** Compares dotted versions part by part, numerically. */
    static int compare(String a, String b) {
        String[] x = a.split("[^0-9]+");
        String[] y = b.split("[^0-9]+");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            long p = i < x.length && !x[i].isEmpty() ? Long.parseLong(x[i]) : 0;
            long q = i < y.length && !y[i].isEmpty() ? Long.parseLong(y[i]) : 0;
            if (p != q) {
                return p < q ? -1 : 1;
            }
        }
        return 0;
    }
}
