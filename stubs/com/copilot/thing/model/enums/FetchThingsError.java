// Stand-in for the Copilot cloud SDK (not served by any registry): errors a fetch-things request answers with.
package com.copilot.thing.model.enums;

public enum FetchThingsError {
    RequiresRelogin,
    ConnectivityError,
    GeneralError
}
