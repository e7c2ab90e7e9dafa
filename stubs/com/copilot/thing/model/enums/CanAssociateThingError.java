// Stand-in for the Copilot cloud SDK (not served by any registry): errors a can-associate check request answers with.
package com.copilot.thing.model.enums;

public enum CanAssociateThingError {
    InvalidParameters,
    RequiresRelogin,
    ConnectivityError,
    GeneralError
}
