// Stand-in for the Copilot cloud SDK (not served by any registry): errors a elevate-anonymous-user request answers with.
package com.copilot.authentication.model.enums;

public enum ElevateAnonymousUserError {
    CannotElevateANonAnonymousUser,
    InvalidEmail,
    PasswordPolicyViolation,
    UserAlreadyExists,
    InvalidParameters,
    RequiresRelogin,
    ConnectivityError,
    GeneralError
}
