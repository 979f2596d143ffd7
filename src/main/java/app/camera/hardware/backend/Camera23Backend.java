/*
 * The constructor finds, once, the first camera whose characteristics report a flash, and its
 * torch is then switched through CameraManager. The on flag follows the last successful switch, so
 * release turns the torch off only when it was left on. Each switch reaches the listeners only
 * after it succeeds.
 */
package app.camera.hardware.backend;

import android.annotation.TargetApi;
import android.content.Context;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.os.Build;

import app.camera.callback.CallbackRegistry;

/**
 * API 23 and up: the torch of the first camera with a flash, switched with CameraManager.setTorchMode.
 */
@TargetApi(Build.VERSION_CODES.M)
public class Camera23Backend implements CameraBackend {
    private final CameraManager cameraManager;
    private final String cameraId;
    private boolean on;

    public Camera23Backend(Context context) throws CameraAccessException {
        cameraManager = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
        cameraId = flashCameraId(cameraManager);
    }

    static String flashCameraId(CameraManager manager) throws CameraAccessException {
        for (String id : manager.getCameraIdList()) {
            // FLASH_INFO_AVAILABLE can be null; Boolean.TRUE.equals counts null as no flash.
            Boolean flash = manager.getCameraCharacteristics(id).get(CameraCharacteristics.FLASH_INFO_AVAILABLE);
            if (Boolean.TRUE.equals(flash)) {
                return id;
            }
        }
        // Thrown for an empty id list or when no camera has a flash; Camera21Backend gets the same
        // exception.
        throw new CameraAccessException(CameraAccessException.CAMERA_ERROR, "No camera with a flash");
    }

    @Override
    public void start() throws CameraAccessException {
        // If setTorchMode throws, both on and the listeners are left unchanged.
        cameraManager.setTorchMode(cameraId, true);
        on = true;
        CallbackRegistry.notifyTorchChanged(true);
    }

    @Override
    public void stop() throws CameraAccessException {
        cameraManager.setTorchMode(cameraId, false);
        on = false;
        CallbackRegistry.notifyTorchChanged(false);
    }

    @Override
    public void release() {
        if (on) {
            try {
                // release declares no exception, so a failed switch-off goes to the listeners as
                // an error.
                stop();
            } catch (CameraAccessException e) {
                CallbackRegistry.notifyError(e);
            }
        }
    }
}
