/*
 * Declares an empty controller class with no fields or methods.
 */
package com.hp.impulse.panorama.controller;

public class QueueController {
}
