package com.raltatia;

/**
 * Saves the detected address on the controller and reports the outcome as an event.
 */
public class IpHostCallback implements IpHostListener {

    public final SdkController ipDetector;

    public IpHostCallback(SdkController ipDetector) {
        this.ipDetector = ipDetector;
    }

    @Override
    public void onHostDetected(String ip, String host, String str) {
        // IP and host are stored before the event is posted, so handlers of IP_HOST_DETECTED see
        // the new values. The third argument is not used.
        ipDetector.ipHostInfo.ip = ip;
        ipDetector.ipHostInfo.host = host;
        SdkController.postEvent(ipDetector, "IP_HOST_DETECTED", null);
    }

    @Override
    public void onHostError() {
        SdkController.postEvent(ipDetector, "IP_HOST_ERROR", null);
    }
}
