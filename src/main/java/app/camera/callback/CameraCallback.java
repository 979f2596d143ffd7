package app.camera.callback;

/**
 * Receives the torch state from the camera backends through CallbackRegistry.
 */
public interface CameraCallback {
    void onTorchChanged(boolean on);

    void onError(Exception error);
}
