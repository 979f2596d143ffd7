/*
 * Checks under Robolectric that the CameraController singleton turns the torch of camera 1, the
 * one given a flash unit, on at start and off at stop and at release, and that it reports every
 * change to its callback in order.
 */
package app.camera.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCameraCharacteristics;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.camera.callback.CameraCallback;

@RunWith(RobolectricTestRunner.class)
public class CameraControllerTest {

    @Test
    public void torchTurnsOnAndOff() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        CameraManager manager = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
        // Camera 0 has no FLASH_INFO_AVAILABLE entry and camera 1 has it set true, so the asserts
        // on camera 1's torch mode show which camera the controller drove.
        CameraCharacteristics noFlash = ShadowCameraCharacteristics.newCameraCharacteristics();
        shadowOf(manager).addCamera("0", noFlash);
        CameraCharacteristics flash = ShadowCameraCharacteristics.newCameraCharacteristics();
        shadowOf(flash).set(CameraCharacteristics.FLASH_INFO_AVAILABLE, true);
        shadowOf(manager).addCamera("1", flash);
        List<Boolean> states = new ArrayList<>();
        CameraController controller = CameraController.getInstance();
        controller.open(context, new CameraCallback() {
            @Override
            public void onTorchChanged(boolean on) {
                states.add(on);
            }

            @Override
            public void onError(Exception error) {
                // Any error the controller reports fails the test at once.
                throw new AssertionError(error);
            }
        });

        controller.start();
        assertTrue(shadowOf(manager).getTorchMode("1"));
        controller.stop();
        assertFalse(shadowOf(manager).getTorchMode("1"));
        // Started again and then released without a stop, so the torch must still end up off and
        // the callback must see a fourth state, false.
        controller.start();
        controller.release();
        assertFalse(shadowOf(manager).getTorchMode("1"));
        assertEquals(Arrays.asList(true, false, true, false), states);
    }
}
