/*
 * Implements a RequestListener callback pair for a thing association request. On success it logs
 * the thing's physical id at debug level, and on failure it logs the error at error level. Both
 * arguments are nullable and success uses safe calls, so a null response logs "null" instead of
 * throwing.
 */
package com.hp.impulse.sprocket.services.hpservice

import com.copilot.core.network.interfaces.RequestListener
import com.copilot.thing.model.ThingModel
import com.copilot.thing.model.enums.AssociateThingError
import com.hp.impulse.panorama.util.Log

/**
 * Result of associating the HP600 with the signed-in Copilot user. Nothing waits on it, so both
 * outcomes are only logged.
 */
class AssociateThingListenerHandler : RequestListener<ThingModel, AssociateThingError> {
    override fun success(response: ThingModel?) {
        Log.d(Log.LOG_TAG, "Copilot thing associated: " + response?.thingInfo?.physicalId)
    }

    override fun error(error: AssociateThingError?) {
        Log.e(Log.LOG_TAG, "Copilot thing association failed: $error")
    }
}
