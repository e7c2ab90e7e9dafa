/*
 * Wraps one private list of byte arrays, created empty with the object; dispose() empties it, and
 * nothing in this class ever adds to it.
 */
package com.hp.hporb;

/**
 * Matcher that tells whether a video frame is distinct enough to be recognised again (ORB
 * feature descriptors of the trained frames). The frame picker releases it with dispose() when
 * it is detached; once disposed it holds no trained frames.
 */
public class HPORB {

    private final java.util.List<byte[]> mTrainedDescriptors = new java.util.ArrayList<>();

    public void dispose() {
        mTrainedDescriptors.clear();
    }
}
