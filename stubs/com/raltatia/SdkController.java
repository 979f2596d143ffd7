// Stand-in for the data-collection SDK's controller, written from IpHostCallback: holds the detected IP and host and
// hands posted SDK events to its event listener.
package com.raltatia;

public class SdkController {

    public interface EventListener {
        void onEvent(String eventName, Object payload);
    }

    public static class IpHostInfo {
        public String ip;
        public String host;
    }

    public final IpHostInfo ipHostInfo = new IpHostInfo();
    public EventListener eventListener;

    public static void postEvent(SdkController controller, String eventName, Object payload) {
        EventListener listener = controller.eventListener;
        if (listener != null) {
            listener.onEvent(eventName, payload);
        }
    }
}
