/*
 * Keeps one shared controller that, on open, picks a camera backend by the running SDK level and
 * then forwards start, stop and release to that backend. The chosen backend lives in an instance
 * field, so open must run before start or stop. Listeners are not handed to the backend; they go
 * to the static CallbackRegistry.
 */
package app.camera.control;

import android.content.Context;
import android.hardware.camera2.CameraAccessException;
import android.os.Build;

import app.camera.callback.CallbackRegistry;
import app.camera.callback.CameraCallback;
import app.camera.hardware.backend.Camera21Backend;
import app.camera.hardware.backend.Camera23Backend;
import app.camera.hardware.backend.CameraBackend;
import app.camera.hardware.backend.LegacyCameraBackend;

public class CameraController {

    private static CameraController instance;
    private CameraBackend backend;

    private CameraController() {
    }

    public static CameraController getInstance() {
        if (instance == null) {
            instance = new CameraController();
        }
        return instance;
    }

    /**
     * Checks run from newest level to oldest: API 23 and up gets Camera23Backend, 21 and 22 get
     * Camera21Backend, and anything older gets LegacyCameraBackend.
     */
    public void open(Context context, CameraCallback listener) throws CameraAccessException, SecurityException {
        //Get the appropriate implementation for the current API version
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            this.backend = new Camera23Backend(context);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            this.backend = new Camera21Backend(context);
        } else {
            this.backend = new LegacyCameraBackend(context);
        }

        attachListener(listener);
    }

    /**
     * Does nothing before the first open, while backend is still null.
     */
    public void release() {
        if (this.backend != null) {
            this.backend.release();
        }
    }

    public void attachListener(CameraCallback listener) {
        CallbackRegistry.register(listener);
    }

    public void start() throws CameraAccessException {
        backend.start();
    }

    public void stop() throws CameraAccessException {
        backend.stop();
    }

}
