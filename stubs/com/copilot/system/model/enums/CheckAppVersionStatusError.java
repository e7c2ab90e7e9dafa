// Stand-in for the Copilot cloud SDK (not served by any registry): errors a app-version check request answers with.
package com.copilot.system.model.enums;

public enum CheckAppVersionStatusError {
    ConnectivityError,
    GeneralError
}
