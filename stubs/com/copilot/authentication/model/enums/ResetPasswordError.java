// Stand-in for the Copilot cloud SDK (not served by any registry): errors a password-reset request answers with.
package com.copilot.authentication.model.enums;

public enum ResetPasswordError {
    EmailIsNotVerified,
    InvalidParameters,
    ConnectivityError,
    GeneralError
}
