/*
 * Receives the outcome of a thing update request and takes no action for any result: each error
 * kind, including null, and the success response fall into empty branches.
 */
package com.hp.impulse.sprocket.services.hpservice

import com.copilot.core.network.interfaces.RequestListener
import com.copilot.thing.model.ThingModel
import com.copilot.thing.model.enums.UpdateThingError

class UpdateThingIdListener : RequestListener<ThingModel, UpdateThingError> {
    override fun error(error: UpdateThingError?) {
        // Covers null and every listed UpdateThingError case, so no error is rethrown or passed
        // on.
        when (error) {
            null -> {
            }
            UpdateThingError.ThingNotFound -> {
            }
            UpdateThingError.ThingIsNotAssociated -> {
            }
            UpdateThingError.InvalidParameters -> {
            }
            UpdateThingError.RequiresRelogin -> {
            }
            UpdateThingError.ConnectivityError -> {
            }
            UpdateThingError.GeneralError -> {
            }
        }
    }

    /**
     * A null and a non-null response are handled alike, by doing nothing.
     */
    override fun success(response: ThingModel?) {
    }
}
