/*
 * Fields are final. Each shorter constructor delegates to the three-argument one with null for
 * what it omits, so getLocation and getMakerNotes may return null and their readers must check.
 */
package com.hp.impulse.panorama.model;

import android.location.Location;

/**
 * How a captured image is stored: whether it goes to the media store, and the location and maker
 * notes written into its EXIF, either of which may be null.
 */
public class SaveImageConfig {
    /**
     * false leaves the saved image out of the media store.
     */
    private final boolean scanAsMedia;
    /**
     * Null from the one-argument constructor, or whenever a caller passes none.
     */
    private final Location location;
    private final MakerNotes makerNotes;

    public SaveImageConfig(boolean scanAsMedia) {
        this(scanAsMedia, null, null);
    }

    public SaveImageConfig(boolean scanAsMedia, Location location) {
        this(scanAsMedia, location, null);
    }

    public SaveImageConfig(boolean scanAsMedia, Location location, MakerNotes makerNotes) {
        this.scanAsMedia = scanAsMedia;
        this.location = location;
        this.makerNotes = makerNotes;
    }

    public boolean getScanAsMedia() {
        return scanAsMedia;
    }

    public Location getLocation() {
        return location;
    }

    public MakerNotes getMakerNotes() {
        return makerNotes;
    }
}
