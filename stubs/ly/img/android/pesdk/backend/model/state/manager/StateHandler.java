// Stand-in for the PhotoEditor SDK (ly.img.android, not served by any registry): the state of an open editor and its event dispatch.
package ly.img.android.pesdk.backend.model.state.manager;

import android.content.Context;
import android.content.ContextWrapper;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

import kotlin.jvm.JvmClassMappingKt;
import kotlin.reflect.KClass;
import ly.img.android.events.$EventAccessorMap;
import ly.img.android.pesdk.backend.model.state.AbsLayerSettings;
import ly.img.android.pesdk.ui.activity.ImgLyActivity;

public class StateHandler {
    private static boolean appAccessorsLoaded;

    private final Context context;
    private final SettingsList settingsList;
    private final Set<String> dispatchedEvents = Collections.synchronizedSet(new HashSet<>());
    private final HashMap<Class<?>, $EventSet> eventSets = new HashMap<>();

    /** A handler on a list of its own (layout previews). */
    public StateHandler(Context context) {
        this(context, new SettingsList());
    }

    public StateHandler(Context context, SettingsList settingsList) {
        this.context = context;
        this.settingsList = settingsList;
        settingsList.stateHandler = this;
    }

    /** The handler of the editor activity that the context belongs to. */
    public static StateHandler findInViewContext(Context context) throws StateHandlerNotFoundException {
        while (context instanceof ContextWrapper) {
            if (context instanceof ImgLyActivity && ((ImgLyActivity) context).getStateHandler() != null) {
                return ((ImgLyActivity) context).getStateHandler();
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        throw new StateHandlerNotFoundException();
    }

    public Context getContext() {
        return context;
    }

    public <T extends Settings> T get(Class<T> type) {
        return settingsList.getSettingsModel(type);
    }

    public <T extends Settings> T get(KClass<T> type) {
        return get(JvmClassMappingKt.getJavaClass(type));
    }

    public <T extends Settings> T getStateModel(Class<T> type) {
        return get(type);
    }

    /** A new layer of that type, built from the given constructor arguments. */
    public <T extends AbsLayerSettings> T createLayerSettingsModel(Class<T> type, Object... args) {
        for (Constructor<?> constructor : type.getConstructors()) {
            Class<?>[] parameters = constructor.getParameterTypes();
            boolean matches = parameters.length == args.length;
            for (int i = 0; matches && i < args.length; i++) {
                matches = parameters[i].isInstance(args[i]);
            }
            if (matches) {
                try {
                    T layer = type.cast(constructor.newInstance(args));
                    ((Settings) layer).settingsList = settingsList;
                    return layer;
                } catch (ReflectiveOperationException e) {
                    throw new IllegalArgumentException("Cannot create " + type.getName(), e);
                }
            }
        }
        throw new IllegalArgumentException("No constructor of " + type.getName() + " takes these arguments");
    }

    /** True when any model of the list differs from its defaults. */
    public boolean hasChanges() {
        return settingsList.hasNonDefaults();
    }

    /** Registers an object whose class has a generated event accessor; others are ignored. */
    public void registerSettingsEventListener(Object listener) {
        Class<?> accessor = findAccessor(listener.getClass());
        if (accessor == null) {
            return;
        }
        $EventSet eventSet;
        synchronized (eventSets) {
            eventSet = eventSets.get(accessor);
            if (eventSet == null) {
                try {
                    eventSet = ($EventSet) accessor.getDeclaredConstructor().newInstance();
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException("Cannot create " + accessor.getName(), e);
                }
                eventSet.initStates = dispatchedEvents;
                eventSets.put(accessor, eventSet);
            }
        }
        eventSet.add(listener);
    }

    public void unregisterSettingsEventListener(Object listener) {
        Class<?> accessor = findAccessor(listener.getClass());
        $EventSet eventSet;
        synchronized (eventSets) {
            eventSet = accessor != null ? eventSets.get(accessor) : null;
        }
        if (eventSet != null) {
            eventSet.remove(listener);
        }
    }

    void dispatch(String event) {
        dispatchedEvents.add(event);
        ArrayList<$EventSet> sets;
        synchronized (eventSets) {
            sets = new ArrayList<>(eventSets.values());
        }
        for ($EventSet eventSet : sets) {
            eventSet.callEvent(event);
        }
    }

    private Class<?> findAccessor(Class<?> listenerClass) {
        loadAppAccessors();
        for (Class<?> type = listenerClass; type != null; type = type.getSuperclass()) {
            Class<?> accessor = $EventAccessorMap.classAccessorsMap.get(type);
            if (accessor != null) {
                return accessor;
            }
        }
        return null;
    }

    /** The app's generated "<package>.events.$EventAccessorMap" adds its accessors when it loads. */
    private void loadAppAccessors() {
        synchronized (StateHandler.class) {
            if (appAccessorsLoaded) {
                return;
            }
            appAccessorsLoaded = true;
        }
        try {
            Class.forName(context.getPackageName() + ".events.$EventAccessorMap");
        } catch (ClassNotFoundException e) {
            // an app without event listeners of its own
        }
    }

    public static class StateHandlerNotFoundException extends Exception {
        public StateHandlerNotFoundException() {
            super("The context is not inside an editor activity");
        }
    }
}
