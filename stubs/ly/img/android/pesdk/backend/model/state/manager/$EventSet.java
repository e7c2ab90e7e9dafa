// Stand-in for the PhotoEditor SDK (ly.img.android, not served by any registry): base of the generated event accessors.
package ly.img.android.pesdk.backend.model.state.manager;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import ly.img.android.pesdk.utils.ThreadUtils;

/**
 * Holds the listeners of one class. An event "Class.EVENT" reaches each of them through the
 * accessor's method "$callEvent_Class_EVENT" (synchrony), "..._MAIN_TREAD" (main thread) or
 * "..._WORKER_TREAD" (worker), as the accessor's event-name lists say.
 */
public abstract class $EventSet {
    /** The events the state handler has dispatched so far (shared with it). */
    protected Set<String> initStates = new HashSet<>();
    private final ArrayList<Object> objects = new ArrayList<>();

    public synchronized void add(Object object) {
        objects.add(object);
    }

    public synchronized void remove(Object object) {
        objects.remove(object);
    }

    public abstract String[] getSynchronyEventNames();

    public abstract String[] getMainThreadEventNames();

    public abstract String[] getWorkerThreadEventNames();

    void callEvent(String event) {
        Object[] targets;
        synchronized (this) {
            targets = objects.toArray();
        }
        String method = "$callEvent_" + event.replace('.', '_');
        for (Object target : targets) {
            if (Arrays.asList(getSynchronyEventNames()).contains(event)) {
                invoke(method, target);
            }
            if (Arrays.asList(getMainThreadEventNames()).contains(event)) {
                ThreadUtils.runOnMainThread(() -> invoke(method + "_MAIN_TREAD", target));
            }
            if (Arrays.asList(getWorkerThreadEventNames()).contains(event)) {
                ThreadUtils.getWorker().addTask(new ThreadUtils.SequencedThreadRunnable(event) {
                    @Override
                    public void run() {
                        invoke(method + "_WORKER_TREAD", target);
                    }
                });
            }
        }
    }

    private void invoke(String name, Object target) {
        for (Method method : getClass().getMethods()) {
            if (method.getName().equals(name) && method.getParameterTypes().length == 2) {
                try {
                    method.invoke(this, target, false);
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                } catch (InvocationTargetException e) {
                    if (e.getCause() instanceof RuntimeException) {
                        throw (RuntimeException) e.getCause();
                    }
                    throw new IllegalStateException(e.getCause());
                }
                return;
            }
        }
    }
}
