/*
 * An enum of device actions; RESUME is its only constant.
 */
package com.hp.impulselib.model;

/**
 * Actions a device can be told to carry out.
 */
public enum TriggerAction {
    RESUME
}
