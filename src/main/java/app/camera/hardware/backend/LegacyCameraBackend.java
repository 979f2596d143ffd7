/*
 * The constructor opens the default camera and attaches a dummy texture as the preview target.
 * start sets the torch flash mode and then starts the preview. stop sets the mode to off and stops
 * the preview. Each of them notifies the listeners.
 */
package app.camera.hardware.backend;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;

import java.io.IOException;

import app.camera.callback.CallbackRegistry;

/**
 * Below API 21: the old Camera API with FLASH_MODE_TORCH on a preview to a dummy texture.
 */
@SuppressWarnings("deprecation")
public class LegacyCameraBackend implements CameraBackend {
    private Camera camera;
    private final SurfaceTexture texture = new SurfaceTexture(0);

    public LegacyCameraBackend(Context context) {
        camera = Camera.open();
        try {
            camera.setPreviewTexture(texture);
        } catch (IOException e) {
            // This failure is only reported; the backend is still built with the camera open.
            CallbackRegistry.notifyError(e);
        }
    }

    private void setFlashMode(String mode) {
        // The whole parameter set is read, changed and written back, because the old API applies
        // settings only through setParameters.
        Camera.Parameters parameters = camera.getParameters();
        parameters.setFlashMode(mode);
        camera.setParameters(parameters);
    }

    @Override
    public void start() {
        setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
        camera.startPreview();
        CallbackRegistry.notifyTorchChanged(true);
    }

    @Override
    public void stop() {
        setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
        camera.stopPreview();
        CallbackRegistry.notifyTorchChanged(false);
    }

    @Override
    public void release() {
        if (camera != null) {
            camera.release();
            // Nulled so that a second release leaves the camera alone.
            camera = null;
        }
        texture.release();
    }
}
