/*
 * The constructor opens the camera asynchronously, and its callbacks store first the device and
 * then the session. start and stop only record the wanted state and call apply, which does nothing
 * until both exist, so onConfigured picks up whatever was asked for earlier. Each change and
 * failure goes to CallbackRegistry. release closes the session, the device and the dummy surface.
 */
package app.camera.hardware.backend;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.SurfaceTexture;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CaptureRequest;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.Surface;

import java.util.Collections;

import app.camera.callback.CallbackRegistry;

/**
 * API 21 and 22: opens the flash camera with camera2 and holds a capture session on a dummy surface; the torch is a
 * repeating request with FLASH_MODE_TORCH (on) or FLASH_MODE_OFF (off). A request made before the session is ready
 * is applied once it is.
 */
@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class Camera21Backend implements CameraBackend {
    /**
     * The camera callbacks and the repeating request all run on the main looper, so device,
     * session and wanted are touched from that thread whenever start and stop are also called
     * there.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final SurfaceTexture texture = new SurfaceTexture(0);
    private final Surface surface = new Surface(texture);
    private CameraDevice device;
    private CameraCaptureSession session;
    private boolean wanted;

    @SuppressLint("MissingPermission")
    public Camera21Backend(Context context) throws CameraAccessException {
        CameraManager manager = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
        // A 1x1 buffer keeps the dummy output minimal; the request still needs a target surface
        // even though no frame is used.
        texture.setDefaultBufferSize(1, 1);
        // flashCameraId throws when no camera has a flash, so construction fails before any camera
        // callback exists.
        manager.openCamera(Camera23Backend.flashCameraId(manager), new CameraDevice.StateCallback() {
            @Override
            public void onOpened(CameraDevice camera) {
                device = camera;
                try {
                    camera.createCaptureSession(Collections.singletonList(surface),
                            new CameraCaptureSession.StateCallback() {
                                @Override
                                public void onConfigured(CameraCaptureSession captureSession) {
                                    session = captureSession;
                                    // Sends a start or stop that was asked for while the session
                                    // was still being configured.
                                    apply();
                                }

                                @Override
                                public void onConfigureFailed(CameraCaptureSession captureSession) {
                                    CallbackRegistry.notifyError(new CameraAccessException(
                                            CameraAccessException.CAMERA_ERROR, "Session not configured"));
                                }
                            }, handler);
                } catch (CameraAccessException e) {
                    CallbackRegistry.notifyError(e);
                }
            }

            @Override
            public void onDisconnected(CameraDevice camera) {
                camera.close();
                device = null;
            }

            @Override
            public void onError(CameraDevice camera, int error) {
                camera.close();
                device = null;
                CallbackRegistry.notifyError(new CameraAccessException(CameraAccessException.CAMERA_ERROR,
                        "Camera error " + error));
            }
        }, handler);
    }

    private void apply() {
        // Before onConfigured, or after release or a device error, the request stays only in
        // wanted; nothing is sent and no listener is told.
        if (session == null || device == null) return;
        try {
            // A fresh preview request is built on each call, aimed only at the dummy surface, with
            // the flash mode taken from wanted: true gives FLASH_MODE_TORCH.
            CaptureRequest.Builder builder = device.createCaptureRequest(CameraDevice.TEMPLATE_PREVIEW);
            builder.addTarget(surface);
            builder.set(CaptureRequest.FLASH_MODE,
                    wanted ? CaptureRequest.FLASH_MODE_TORCH : CaptureRequest.FLASH_MODE_OFF);
            // The repeating request holds the flash mode until it is replaced; listeners hear of
            // the change only after setRepeatingRequest returns without throwing.
            session.setRepeatingRequest(builder.build(), null, handler);
            CallbackRegistry.notifyTorchChanged(wanted);
        } catch (CameraAccessException e) {
            CallbackRegistry.notifyError(e);
        }
    }

    @Override
    public void start() throws CameraAccessException {
        // If the session is not ready yet, this only records the wish for onConfigured to apply.
        wanted = true;
        apply();
    }

    @Override
    public void stop() throws CameraAccessException {
        wanted = false;
        apply();
    }

    @Override
    public void release() {
        // The session is closed before the device. Nulling both turns any later start or stop into
        // a no-op in apply.
        if (session != null) session.close();
        if (device != null) device.close();
        session = null;
        device = null;
        surface.release();
        texture.release();
    }
}
