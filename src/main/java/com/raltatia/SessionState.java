/*
 * Exposes session config and id, a retry-count setter and a host getter.
 */
package com.raltatia;

public interface SessionState {

    SdkConfig getConfig();

    void setConfig(SdkConfig sdkConfig);

    void setSessionId(String sessionId);

    String getSessionId();

    void setRetryCount(int retryCount);

    String getHost();
}
