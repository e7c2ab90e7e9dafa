/*
 * Checked exception that adds nothing to Exception, so callers can tell it apart only by its type.
 */
package com.hp.impulse.panorama.gsf.exception;

public class GSFCannotUploadImageException extends Exception {

}
