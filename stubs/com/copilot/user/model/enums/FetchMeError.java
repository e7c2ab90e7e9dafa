// Stand-in for the Copilot cloud SDK (not served by any registry): errors a fetch-me request answers with.
package com.copilot.user.model.enums;

public enum FetchMeError {
    Unauthorized,
    ConnectivityError,
    GeneralError
}
