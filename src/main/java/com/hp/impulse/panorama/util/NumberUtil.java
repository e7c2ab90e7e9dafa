package com.hp.impulse.panorama.util;

public abstract class NumberUtil {

    /**
     *  Finds the largest multiple of multipleBase that is not greater than value.
     *  If value is smaller than multipleBase, value is returned.
     *
     *  findFirstSmallerMultiple(101, 100) = 100
     *  findFirstSmallerMultiple(100, 99) = 99
     *  findFirstSmallerMultiple(100, 100) = 100
     */
    public static int findFirstSmallerMultiple(int value, int multipleBase) {
        // Also covers negative values and value < multipleBase, e.g. (50, 100) returns 50.
        if (value < multipleBase) {
            return value;
        }

        int i = value;
        // Steps down by one, so it can take up to multipleBase − 1 iterations. multipleBase must
        // be nonzero, or % throws.
        while (i >= 0) {
            if ((i % multipleBase) == 0) {
                return i;
            }
            i--;
        }

        return value;
    }

    public static String removeTrailingZeros(Float distance) {

        if (distance == null) {
            return "0";
        }

        // Float.toString gives "10.5" for 10.50f, and "10.0" for 10f, which becomes "10." and then
        // "10".
        String distanceWithTrailingZero = distance.toString();

        if (distanceWithTrailingZero.contains(".")) {

            // Don't remove all the trailing zeros like "10" should stay "10", not be ""
            // Only remove if there is a decimal
            distanceWithTrailingZero = distanceWithTrailingZero.replaceAll("0*$", "").replaceAll("\\.$", "");

        }

        return distanceWithTrailingZero;
    }

    public static boolean allSameValues(int[] values) {

        // An empty or single-element array returns true.
        if (values.length > 1) {

            // Compares every pair, so the cost grows with the square of the length.
            for (int i = 0; i < values.length - 1; i++) {

                for (int j = i + 1; j < values.length; j++) {
                    if (values[i] != values[j]) {
                        return false; // all elements do not hold the same value.
                    }
                }
            }
        }

        return true; // all elements hold the same values.
    }
}
