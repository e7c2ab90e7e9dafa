/*
 * Checked exception with no state of its own; only its type sets it apart from other exceptions.
 */
package com.hp.impulse.panorama.gsf.exception;

public class GSFCreateSharedFolderException extends Exception {

}
