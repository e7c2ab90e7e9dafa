// Stand-in for the PhotoEditor SDK (ly.img.android, not served by any registry): shared event accessor map.
package ly.img.android.events;

import java.util.HashMap;

/**
 * Listener class to its generated event accessor class ($EventSet subclass). The state handler looks
 * listeners up here; an app adds its own accessors from its "events.$EventAccessorMap".
 */
public final class $EventAccessorMap {
    public static final HashMap<Class<?>, Class<?>> classAccessorsMap = new HashMap<>();
}
