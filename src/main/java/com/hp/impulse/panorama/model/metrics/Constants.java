/*
 * Defines the fixed value sets used to record a sentiment and the outcome of showing an
 * experience.
 */
package com.hp.impulse.panorama.model.metrics;

public abstract class Constants {
    public enum Sentiment {
        NONE, LIKED, DISKLIKED
    }

    public enum ExperienceResult {
        DISPLAYED, NOT_DISPLAYED, LACK_OF_SUPPORT, NOT_DOWNLOADED, ERROR
    }

}
