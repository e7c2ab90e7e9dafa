// Stand-in for the Copilot cloud SDK (not served by any registry): errors a thing update request answers with.
package com.copilot.thing.model.enums;

public enum UpdateThingError {
    ThingNotFound,
    ThingIsNotAssociated,
    InvalidParameters,
    RequiresRelogin,
    ConnectivityError,
    GeneralError
}
