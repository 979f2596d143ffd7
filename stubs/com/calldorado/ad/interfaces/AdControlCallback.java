// Stand-in for the caller-ID SDK's interstitial controller callback com.calldorado.ad.interfaces.AdControlCallback.
package com.calldorado.ad.interfaces;

public interface AdControlCallback {
    void onFailed(String error);

    void onSuccess(Object result);
}
