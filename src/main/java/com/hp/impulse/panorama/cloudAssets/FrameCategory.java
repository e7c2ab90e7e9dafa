/*
 * Holds a frame category's frame list as read from JSON through Gson, and trims it with init to
 * the frames allowed for the current locale and app version. getFrames creates an empty list on
 * demand so callers never see null, while init leaves a missing list alone.
 */
package com.hp.impulse.panorama.cloudAssets;

import android.content.Context;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.hp.impulse.panorama.util.AssetFilterUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public class FrameCategory extends AssetCategory {
    @Expose
    @SerializedName("frame_assets")
    private List<Frame> frames = null;

    /**
     * Never returns null; the created empty list is stored so items added to it are kept.
     */
    public List<Frame> getFrames() {
        if (frames == null) {
            frames = new ArrayList<>();
        }
        return frames;
    }

    public void setFrames(List<Frame> frames) {
        this.frames = frames;
    }

    /**
     * Keeps only frames for which isAssetFiltered returns true for this locale and app version,
     * initialising each one kept with the context, which picks the thumbnail density. A null list
     * is left null.
     */
    public void init(Context context, Locale locale, String appVersion) {
        // Set even when there are no frames, so the category always reports its type.
        setAssetType(AssetType.FRAME);
        if (frames != null) {
            Iterator<Frame> iterator = frames.iterator();
            // Removing through the iterator drops items mid-loop without a
            // ConcurrentModificationException; for example, three frames with one rejected leave
            // two, in their original order.
            while (iterator.hasNext()) {
                Frame frame = iterator.next();
                if (AssetFilterUtil.isAssetFiltered(frame, locale, appVersion)) {
                    frame.init(context);
                } else {
                    iterator.remove();
                }
            }
        }
    }
}
