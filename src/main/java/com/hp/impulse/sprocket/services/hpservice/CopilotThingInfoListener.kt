/*
 * Handles the result of a Copilot things fetch for a printer address. If the first returned
 * thing's physical ID equals the address, that ID is stored through updateThingId with the HP600
 * type name and 100. Otherwise, association is checked through checkIfCanAssociate. Fetch errors
 * of every kind leave state unchanged.
 */
package com.hp.impulse.sprocket.services.hpservice

import com.copilot.core.network.interfaces.RequestListener
import com.copilot.thing.model.ThingModel
import com.copilot.thing.model.enums.FetchThingsError
import com.hp.impulselib.device.SprocketDeviceType
import com.hp.impulselib.util.AppUtil

internal class CopilotThingInfoListener(
    private val address: String,
    private val serviceClass: CP4ServiceClass,
    private val firmwareVersion: String
) : RequestListener<List<ThingModel>, FetchThingsError> {
    override fun success(response: List<ThingModel>?) {
        // Only the first element is compared, so a matching thing later in the list takes the else
        // branch. A null or empty list also goes to the else branch.
        if (!AppUtil.isCollectionEmpty(response) && (response?.get(0)?.thingInfo?.physicalId == address)) {
            val id = response?.get(0)?.thingInfo?.physicalId ?: return
            serviceClass.updateThingId(id, firmwareVersion, SprocketDeviceType.HP600.name, 100)
        } else {
            serviceClass.checkIfCanAssociate(address, firmwareVersion, SprocketDeviceType.HP600.name)
        }
    }

    override fun error(error: FetchThingsError?) {
        // Fetch errors need no handling here
        when (error) {
            FetchThingsError.RequiresRelogin -> {
            }
            FetchThingsError.ConnectivityError -> {
            }
            FetchThingsError.GeneralError -> {
            }
            else -> {
            }
        }
    }
}
