// Stand-in for the Copilot cloud SDK (not served by any registry): errors a log-in request answers with.
package com.copilot.authentication.model.enums;

public enum LoginError {
    Unauthorized,
    MarkedForDeletion,
    InvalidParameters,
    ConnectivityError,
    GeneralError
}
