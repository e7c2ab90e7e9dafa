package com.hp.impulse.panorama.view.animation;

import android.graphics.drawable.AnimationDrawable;

import java.util.Arrays;

/**
 * Looping AnimationDrawable whose frames are cells of a SpriteSheet.
 */
public class SpriteAnimation extends AnimationDrawable {

    /**
     * Creates a new SpriteAnimation from the given sheet at equal intervals given by delay.
     */
    public SpriteAnimation(SpriteSheet sheet, int... delays) {
        this(sheet, true, null, delays);
    }

    /**
     * Creates a new SpriteAnimation from the given sheet with custom frame assignments and equal delay.
     */
    public SpriteAnimation(SpriteSheet mSheet, int[] frames, int... delays) {
        this(mSheet, true, frames, delays);
    }

    /**
     * Creates a new SpriteAnimation from the given sheet at equal intervals given by delay and optionally bounce back
     * (plays the frames backwards as well).
     */
    public SpriteAnimation(SpriteSheet sheet, boolean bounce, int... delays) {
        this(sheet, bounce, null, delays);
    }

    /**
     * Creates a bouncing animation with custom frame assignments and delay.
     */
    public SpriteAnimation(SpriteSheet sheet, boolean loop, int[] frames, int... delays) {
        // Always repeats. The loop flag only decides whether reversed frames are appended.
        setOneShot(false);

        // A null frames array means every cell in sheet order, from 0 to getCount()-1.
        if (frames == null) {
            int[] tempFrames = new int[sheet.getCount()];
            for (int i = 0; i < tempFrames.length; ++i) {
                tempFrames[i] = i;
            }
            frames = tempFrames;
        }

        // There must be exactly one delay, or one delay per frame.
        if (delays == null || delays.length == 0 || (delays.length != 1 && delays.length != frames.length)) {
            throw new IllegalArgumentException(
                    "Illegal duration, must provide a single duration or one duration per frame");
        }
        // A single delay is copied to every frame. For example, {50} with 4 frames becomes
        // {50,50,50,50}.
        if (delays.length == 1) {
            int e = delays[0];
            int[] tempDelays = new int[frames.length];
            Arrays.fill(tempDelays, e);
            delays = tempDelays;
        }
        SpriteDrawable[] drawables = new SpriteDrawable[frames.length];
        for (int i = 0; i < frames.length; ++i)
            drawables[i] = new SpriteDrawable(sheet, frames[i]);
        for (int i = 0; i < frames.length; ++i) {
            addFrame(drawables[i], delays[i]);
        }
        // The bounce skips the first and last frames so they are not shown twice in a row. Frames
        // 0,1,2,3 play as 0,1,2,3,2,1 and then repeat.
        if (loop) {
            // Play the inner frames backwards to bounce back to the start
            for (int i = frames.length - 2; i > 0; --i) {
                addFrame(drawables[i], delays[i]);
            }
        }
    }

}
