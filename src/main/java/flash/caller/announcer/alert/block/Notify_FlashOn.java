/*
 * Blinks the camera flash in torch mode from a Runnable, using an on time, an off time and a
 * repeat count. onFlash opens the camera, sets torch mode and starts a preview, and offFlash turns
 * the flash off and releases the camera, so the camera is held only while it is lit. With repeat
 * 0, run loops until another thread calls stop, which sets the volatile finished flag. Otherwise
 * it blinks repeat times. isRunning reports the inverse of that flag.
 */
package flash.caller.announcer.alert.block;

import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.os.SystemClock;

import java.io.IOException;

public class Notify_FlashOn implements Runnable {
    private Camera camera;
    private Camera.Parameters params;
    private boolean isFlashOn = false;

    /**
     * volatile so that a stop() call from another thread is seen by the loop in run.
     */
    private volatile boolean finished = false;
    private int repeat = 0;

    private int time_off = 200;
    public int time_on = 200;

    public Notify_FlashOn(int time_on, int time_off, int repeat) {
        this.time_on = time_on;
        this.time_off = time_off;
        this.repeat = repeat;
    }

    public boolean isRunning() {
        return finished == false ? true : false;
    }

    public void offFlash() {
        if (camera == null) {
            return;
        }
        try {
            Camera.Parameters p = camera.getParameters();
            p.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
            camera.setParameters(p);
            camera.stopPreview();
            camera.release();
            camera = null;
        } catch (RuntimeException ex) {
        }
    }

    public void onFlash() {
        // Camera.open() opens the first back-facing camera and throws RuntimeException when that
        // camera is busy. run's catch absorbs that exception.
        camera = Camera.open();
        // A camera that fails to light is released, so the next onFlash can open it again.
        try {
            Camera.Parameters p = camera.getParameters();
            p.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
            camera.setParameters(p);

            // The preview gets a texture as its target before startPreview. An IOException from
            // attaching it is ignored.
            SurfaceTexture mPreviewTexture = new SurfaceTexture(0);
            try {
                camera.setPreviewTexture(mPreviewTexture);
            } catch (IOException ex) {

            }
            camera.startPreview();
        } catch (RuntimeException ex) {
            camera.release();
            camera = null;
            throw ex;
        }
    }

    /**
     * With repeat 0, run blinks until stop, then turns the torch off and returns.
     */
    @Override
    public void run() {
        finished = false;
        if (repeat == 0) {
            while (true) {
                if (finished) {
                    this.offFlash();
                    break;
                }
                if (!finished) {
                    try {
                        // An exception skips both sleeps of this cycle, so the next attempt
                        // follows immediately.
                        this.onFlash();
                        SystemClock.sleep(time_on);
                        this.offFlash();
                        SystemClock.sleep(time_off);
                    } catch (Exception ex) {

                    }
                }
            }
        } else {
            try {
                if (repeat != 0) {
                    // Example: on time 200, off time 200 and repeat 3 take about 1200 ms. The
                    // first exception ends the remaining blinks.
                    for (int i = 0; i < repeat; i++) {
                        this.onFlash();
                        SystemClock.sleep(time_on);
                        this.offFlash();
                        SystemClock.sleep(time_off);
                    }
                }

            } catch (Exception ex) {

            }
        }
        finished = true;
    }

    public void set_repeat(int value) {
        repeat = value;
    }

    public void set_timeoff(int value) {
        time_off = value;
    }

    public void set_timeon(int value) {
        time_on = value;
    }

    /**
     * Only clears the flag; run itself must still be executed, for example on a Thread.
     */
    public void start() {
        finished = false;
    }

    public void stop() {
        finished = true;
    }
}
