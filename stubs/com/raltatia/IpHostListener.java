// Stand-in for the data-collection SDK's IP/host listener interface, written from IpHostCallback.
package com.raltatia;

public interface IpHostListener {
    void onHostDetected(String ip, String host, String extra);

    void onHostError();
}
