// Stand-in for the Copilot cloud SDK (not served by any registry): errors a delete-user request answers with.
package com.copilot.user.model.enums;

public enum DeleteUserError {
    RequiresRelogin,
    ConnectivityError,
    GeneralError
}
