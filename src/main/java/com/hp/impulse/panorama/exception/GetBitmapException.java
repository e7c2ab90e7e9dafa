/*
 * Plain IOException subtype with no message or cause of its own.
 */
package com.hp.impulse.panorama.exception;

import java.io.IOException;

public class GetBitmapException extends IOException { }
