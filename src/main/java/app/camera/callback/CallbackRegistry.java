/*
 * Keeps one static list of CameraCallback listeners shared by every backend. Registering null or
 * an already registered listener changes nothing. The notify methods loop over a snapshot of the
 * list, so a listener may unregister itself during a call without breaking the loop.
 */
package app.camera.callback;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Process-wide list of camera listeners; the backends report torch changes and errors to each one.
 */
public final class CallbackRegistry {
    private static final CopyOnWriteArrayList<CameraCallback> callbacks = new CopyOnWriteArrayList<>();

    private CallbackRegistry() {
    }

    public static void register(CameraCallback callback) {
        if (callback != null) {
            callbacks.addIfAbsent(callback);
        }
    }

    public static void unregister(CameraCallback callback) {
        callbacks.remove(callback);
    }

    public static void notifyTorchChanged(boolean on) {
        for (CameraCallback callback : callbacks) {
            callback.onTorchChanged(on);
        }
    }

    public static void notifyError(Exception error) {
        for (CameraCallback callback : callbacks) {
            callback.onError(error);
        }
    }
}
