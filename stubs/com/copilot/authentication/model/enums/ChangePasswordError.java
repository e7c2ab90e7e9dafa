// Stand-in for the Copilot cloud SDK (not served by any registry): errors a password change request answers with.
package com.copilot.authentication.model.enums;

public enum ChangePasswordError {
    Unauthorized,
    PasswordPolicyViolation,
    InvalidParameters,
    RequiresRelogin,
    ConnectivityError,
    GeneralError
}
