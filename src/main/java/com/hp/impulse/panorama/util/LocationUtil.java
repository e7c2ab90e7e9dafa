package com.hp.impulse.panorama.util;

import android.location.Location;

public class LocationUtil {

    /**
     * In milliseconds, to match Location.getTime().
     */
    private static final int TWO_MINUTES = 1000 * 60 * 2;

    /**
     * Determines whether one Location reading is better than the current Location fix
     * @param location  The new Location that you want to evaluate
     * @param currentBestLocation  The current Location fix, to which you want to compare the new one
     */
    public static boolean isBetterLocation(final Location location, final Location currentBestLocation) {

        // Checked before location, so when both are null the result is true.
        if (currentBestLocation == null) {
            // A new location is always better than a location that you don't have.
            return true;
        }

        if (location == null) {
            // A new location isn't useful when you don't have the new location.
            return false;
        }

        // Check whether the new location fix is newer or older
        final long timeDelta = location.getTime() - currentBestLocation.getTime();
        // Strictly greater: a fix exactly two minutes newer still goes through the accuracy
        // checks.
        final boolean isSignificantlyNewer = timeDelta > TWO_MINUTES;
        final boolean isSignificantlyOlder = timeDelta < -TWO_MINUTES;
        final boolean isNewer = timeDelta > 0;

        // If it's been more than two minutes, the one with the newer timestamp
        // is the better location reading.
        if (isSignificantlyNewer) {
            return true;
        } else if (isSignificantlyOlder) {
            return false;
        }

        // Check whether the new location fix is more or less accurate
        final int accuracyDelta = (int) (location.getAccuracy() - currentBestLocation.getAccuracy());
        final boolean isLessAccurate   = accuracyDelta > 0;
        final boolean isMoreAccurate   = accuracyDelta < 0;
        // More than 200 m worse is rejected even from the same provider.
        final boolean isSignificantlyLessAccurate = accuracyDelta > 200;

        // Check if the old and new location are from the same provider
        final boolean isFromSameProvider = isSameProvider(location.getProvider(), currentBestLocation.getProvider());

        // Determine the quality of the new location
        final boolean isBetterLocation;
        // A more accurate fix wins even when it is older, as long as it is within two minutes.
        if (isMoreAccurate) {
            // more accurate
            isBetterLocation = true;
        } else if (isNewer && !isLessAccurate) {
            // newer reading + same accuracy
            isBetterLocation = true;
        } else if (isNewer && !isSignificantlyLessAccurate && isFromSameProvider) {
            // newer reading + accuracy within range + same provider type
            isBetterLocation = true;
        } else {
            isBetterLocation = false;
        }

        return isBetterLocation;
    }

    /** Checks whether two providers are the same */
    private static boolean isSameProvider(String provider1, String provider2) {
        // Two null providers count as the same.
        if (provider1 == null) {
            return provider2 == null;
        }
        return provider1.equals(provider2);
    }
}
