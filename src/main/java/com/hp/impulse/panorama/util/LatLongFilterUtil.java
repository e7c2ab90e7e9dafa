package com.hp.impulse.panorama.util;

import android.graphics.PointF;

/**
 * Helper class for doing the math on the user's latitude and longitude
 * to add a filter around them for queries.
 */
public class LatLongFilterUtil {
    /**
     * mLat1 is the north edge, mLat2 the south, mLon1 the east and mLon2 the west; together they
     * form a box.
     */
    private float mLat1, mLat2, mLon1, mLon2;

    /***
     * Transforms a lat&lon origin point plus distance and bearing information to get the derived position
     * @param point origin (x = latitude, y = longitude)
     * @param distance (m)
     * @param bearing (degrees)
     * @return the derived position (x = latitude, y = longitude)
     */
    private static PointF calculateDerivedPosition(PointF point, double distance, double bearing){
        // Mean Earth radius; the math treats the Earth as a sphere.
        double earthRadius = 6371000; // meters

        double latA = Math.toRadians(point.x);
        double lonA = Math.toRadians(point.y);
        // For example, 1000 m / 6,371,000 m ≈ 0.000157 rad, about 0.009°.
        double angularDistance = distance/earthRadius;
        double trueCourse = Math.toRadians(bearing);

        double lat = Math.asin(
                Math.sin(latA) * Math.cos(angularDistance) +
                        Math.cos(latA) * Math.sin(angularDistance)
                                * Math.cos(trueCourse) );

        double dlon = Math.atan2(
                Math.sin(trueCourse) * Math.sin(angularDistance)
                        * Math.cos(latA),
                Math.cos(angularDistance) - Math.sin(latA) * Math.sin(lat));

        // Wraps the longitude back into -180..180 when it passes the antimeridian, e.g. 179.99°
        // moved 0.02° east gives about -179.99°.
        double lon = ( (lonA + dlon + Math.PI) % (Math.PI*2) ) - Math.PI;

        lat = Math.toDegrees(lat);
        lon = Math.toDegrees(lon);

        return new PointF((float) lat, (float) lon);
    }

    /***
     * Builds the bounds lying the given distance north, south, east and west of the point
     * @param latitude
     * @param longitude
     * @param sideLength (m)
     */
    public LatLongFilterUtil(float latitude, float longitude, float sideLength) {
        PointF location = new PointF(latitude, longitude);
        // sideLength is the distance from the centre to each edge, so the box is 2 × sideLength
        // across.
        float radius = sideLength;

        PointF north = calculateDerivedPosition(location, radius,    0);
        PointF south = calculateDerivedPosition(location, radius,  180);
        PointF east  = calculateDerivedPosition(location, radius,   90);
        PointF west  = calculateDerivedPosition(location, radius,  270);

        mLat1 = north.x;
        mLat2 = south.x;
        mLon1 = east.y;
        mLon2 = west.y;
    }

    public boolean isLocationWithinBounds(float lat, float lon) {
        // All four edges are inclusive.
        return ((mLat1 >= lat) && (lat >= mLat2) && (mLon1 >= lon) && (lon >= mLon2));
    }

    public String[] getMediaQueryArguments() {
        // The order (north, south, east, west) must match the placeholders in createMediaQuery.
        return new String[]{String.valueOf(mLat1), String.valueOf(mLat2), String.valueOf(mLon1), String.valueOf(mLon2)};
    }

    public String createMediaQuery(String latitude, String longitude) {
        // The column names go into the SQL text and only the numbers are bound, e.g. ("lat",
        // "lon") gives "? >= lat AND lat >= ? AND ? >= lon AND lon >= ?".
        return String.format("? >= %s AND %s >= ? AND ? >= %s AND %s >= ?", latitude, latitude, longitude, longitude);
    }
}
