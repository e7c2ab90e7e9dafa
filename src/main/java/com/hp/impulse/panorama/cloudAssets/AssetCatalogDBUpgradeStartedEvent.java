/*
 * Fieldless marker class; instances carry no data beyond their type.
 */
package com.hp.impulse.panorama.cloudAssets;

public class AssetCatalogDBUpgradeStartedEvent {
}
