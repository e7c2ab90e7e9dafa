/*
 * Declares an empty public class that holds no fields or methods.
 */
package com.hp.impulse.panorama;

public class DataBindingTriggerClass {
}
