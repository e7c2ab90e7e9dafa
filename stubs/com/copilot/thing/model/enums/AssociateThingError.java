// Stand-in for the Copilot cloud SDK (not served by any registry): errors a thing association request answers with.
package com.copilot.thing.model.enums;

public enum AssociateThingError {
    ThingAlreadyAssociated,
    InvalidParameters,
    RequiresRelogin,
    ConnectivityError,
    GeneralError
}
