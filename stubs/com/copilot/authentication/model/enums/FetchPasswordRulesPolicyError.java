// Stand-in for the Copilot cloud SDK (not served by any registry): errors a password-policy request answers with.
package com.copilot.authentication.model.enums;

public enum FetchPasswordRulesPolicyError {
    ConnectivityError,
    GeneralError
}
