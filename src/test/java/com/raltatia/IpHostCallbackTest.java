/*
 * Checks that the callback stores the detected address on the controller before firing its event.
 * The listener reads ipHostInfo at event time, so each event string shows what was stored at that
 * moment.
 */
package com.raltatia;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class IpHostCallbackTest {

    @Test
    public void detectedAddressIsStoredBeforeTheEvent() {
        SdkController controller = new SdkController();
        List<String> events = new ArrayList<>();
        controller.eventListener = (name, payload) ->
                events.add(name + ":" + controller.ipHostInfo.ip + ":" + controller.ipHostInfo.host);
        IpHostCallback callback = new IpHostCallback(controller);

        callback.onHostDetected("127.0.0.1", "localhost", "ignored");
        callback.onHostError();

        assertEquals(Arrays.asList("IP_HOST_DETECTED:127.0.0.1:localhost", "IP_HOST_ERROR:127.0.0.1:localhost"),
                events);
    }
}
