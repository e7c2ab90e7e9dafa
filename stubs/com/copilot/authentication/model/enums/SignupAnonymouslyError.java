// Stand-in for the Copilot cloud SDK (not served by any registry): errors a anonymous sign-up request answers with.
package com.copilot.authentication.model.enums;

public enum SignupAnonymouslyError {
    InvalidApplicationId,
    InvalidParameters,
    ConnectivityError,
    GeneralError
}
