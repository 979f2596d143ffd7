package app.camera.hardware.backend;

import android.hardware.camera2.CameraAccessException;

/**
 * A torch behind one camera API: start() turns it on, stop() off, release() frees the camera.
 */
public interface CameraBackend {
    void start() throws CameraAccessException;

    void stop() throws CameraAccessException;

    void release();
}
