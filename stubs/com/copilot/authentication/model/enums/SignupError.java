// Stand-in for the Copilot cloud SDK (not served by any registry): errors a sign-up request answers with.
package com.copilot.authentication.model.enums;

public enum SignupError {
    InvalidApplicationId,
    InvalidEmail,
    InvalidParameters,
    UserAlreadyExists,
    PasswordPolicyViolation,
    ConnectivityError,
    GeneralError
}
