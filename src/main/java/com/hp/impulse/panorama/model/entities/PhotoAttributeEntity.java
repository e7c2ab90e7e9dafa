/*
 * Holds the stored attributes of one photo: its URI, counts of faces, smiles, recommendations and
 * prints, a latitude and longitude pair, a creation timestamp and a favorite flag. The constructor
 * fixes every attribute except the uid, and from then on the object exposes only getters for them.
 * The uid is the one value that can change after construction, through its setter, so the object
 * can receive an identifier after it has been built.
 */
package com.hp.impulse.panorama.model.entities;

public class PhotoAttributeEntity {

    /**
     * No constructor parameter sets this, so it stays 0 until setUid is called.
     */
    private int uid;

    private String uri;

    private int faceCount;
    private int smileCount;
    private int recommendationCount;
    private int printCount;

    private float latitude;
    private float longitude;
    private long creationDate;

    private boolean favorite;



    public PhotoAttributeEntity(String uri, int faceCount, int smileCount, int recommendationCount, int printCount, float latitude, float longitude, long creationDate, boolean favorite) {
        this.uri = uri;
        this.faceCount = faceCount;
        this.smileCount = smileCount;
        this.recommendationCount = recommendationCount;

        this.printCount = printCount;
        this.latitude = latitude;
        this.longitude = longitude;
        this.creationDate = creationDate;

        this.favorite = favorite;
    }

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public String getUri() {
        return uri;
    }

    public int getFaceCount() {
        return faceCount;
    }

    public int getSmileCount() {
        return smileCount;
    }

    public int getRecommendationCount() {
        return recommendationCount;
    }

    public int getPrintCount() {
        return printCount;
    }

    public float getLatitude() {
        return latitude;
    }

    public float getLongitude() {
        return longitude;
    }

    public long getCreationDate() {
        return creationDate;
    }

    public boolean isFavorite() {
        return favorite;
    }


}
