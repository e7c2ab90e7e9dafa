// Stand-in for the Copilot cloud SDK (not served by any registry): errors a log-out request answers with.
package com.copilot.authentication.model.enums;

public enum LogoutError {
    ConnectivityError,
    GeneralError
}
