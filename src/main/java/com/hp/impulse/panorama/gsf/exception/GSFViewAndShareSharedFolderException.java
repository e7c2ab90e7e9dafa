/*
 * Checked exception with no state or behavior beyond what its Exception superclass provides.
 */
package com.hp.impulse.panorama.gsf.exception;

public class GSFViewAndShareSharedFolderException extends Exception {

}
