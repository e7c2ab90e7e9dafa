/*
 * Holds a creation time in epoch milliseconds and three counts (reactions, likes, comments), and
 * converts the whole object to and from JSON with Gson. QueueItem keeps this JSON string, not the
 * object, and fromString rebuilds the object from such a string.
 */
package com.hp.impulse.panorama.model;

import com.google.gson.Gson;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class SocialMediaMetrics implements Serializable {
    private long creationDateMilliSeconds;
    private int reactions;
    private int likes;
    private int mediaComments;

    public SocialMediaMetrics(long creationDateMilliSeconds, int reactions, int likes, int mediaComments) {
        this.creationDateMilliSeconds = creationDateMilliSeconds;
        this.reactions = reactions;
        this.likes = likes;
        this.mediaComments = mediaComments;
    }

    long getCreationDateMilliSeconds() {
        return creationDateMilliSeconds;
    }

    /**
     * Formats the creation time as ISO 8601 in UTC with millisecond precision and a literal Z
     * suffix. Locale.US keeps the digits ASCII whatever the device locale.
     */
    String getCreationDateDateFormat() {
        Date date = new Date(creationDateMilliSeconds);
        SimpleDateFormat iso8601SDF = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
        iso8601SDF.setTimeZone(TimeZone.getTimeZone("UTC"));
        return iso8601SDF.format(date);
    }

    public void setCreationDateMilliSeconds(long creationDateMilliSeconds) {
        this.creationDateMilliSeconds = creationDateMilliSeconds;
    }

    int getReactions() {
        return reactions;
    }

    public void setReactions(int reactions) {
        this.reactions = reactions;
    }

    int getLikes() {
        return likes;
    }

    public void setLikes(int likes) {
        this.likes = likes;
    }

    int getMediaComments() {
        return mediaComments;
    }

    public void setMediaComments(int mediaComments) {
        this.mediaComments = mediaComments;
    }

    /**
     * Gson writes each field under its Java name, so renaming a field changes the JSON keys.
     * Strings written under the old names then no longer fill that field when read back.
     */
    String getJsonString() {
        Gson gson = new Gson();
        return gson.toJson(this);
    }

    /**
     * Returns null for a null or empty string. Malformed JSON makes Gson throw
     * JsonSyntaxException.
     */
    public static SocialMediaMetrics fromString(String str) {
        if (str == null || str.isEmpty()) return null;

        Gson gson = new Gson();
        return gson.fromJson(str, SocialMediaMetrics.class);
    }
}
