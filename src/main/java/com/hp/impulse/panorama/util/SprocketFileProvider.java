/*
 * FileProvider subclass that serves app files as content URIs for sharing.
 */
package com.hp.impulse.panorama.util;

import androidx.core.content.FileProvider;

public class SprocketFileProvider extends FileProvider {
}
