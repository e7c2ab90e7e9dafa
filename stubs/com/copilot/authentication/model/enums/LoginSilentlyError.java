// Stand-in for the Copilot cloud SDK (not served by any registry): errors a silent log-in request answers with.
package com.copilot.authentication.model.enums;

public enum LoginSilentlyError {
    RequiresRelogin,
    ConnectivityError,
    GeneralError
}
