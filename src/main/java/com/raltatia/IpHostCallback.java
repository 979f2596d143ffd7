/*
 * Copies a detected IP and host into the controller's ipHostInfo before posting IP_HOST_DETECTED,
 * ignoring extra; an error posts IP_HOST_ERROR and leaves stored values unchanged.
 */
package com.raltatia;

public class IpHostCallback implements IpHostListener {

    public final SdkController controller;

    public IpHostCallback(SdkController controller) {
        this.controller = controller;
    }

    @Override
    public void onHostDetected(String ip, String host, String extra) {
        controller.ipHostInfo.ip = ip;
        controller.ipHostInfo.host = host;
        SdkController.postEvent(controller, "IP_HOST_DETECTED", null);
    }

    @Override
    public void onHostError() {
        SdkController.postEvent(controller, "IP_HOST_ERROR", null);
    }
}
