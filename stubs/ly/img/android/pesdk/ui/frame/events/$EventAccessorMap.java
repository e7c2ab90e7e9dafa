// Stand-in for the PhotoEditor SDK (ly.img.android, not served by any registry): accessor map of one SDK module.
package ly.img.android.pesdk.ui.frame.events;

import java.util.HashMap;

/**
 * The stand-in's modules have no event listeners of their own, so each module map is the shared map.
 */
public final class $EventAccessorMap {
    public static final HashMap<Class<?>, Class<?>> classAccessorsMap = ly.img.android.events.$EventAccessorMap.classAccessorsMap;
}
