// Stand-in for the caller-ID SDK's com.calldorado.network.NoConnectivityException: thrown by the interceptor while
// offline; an IOException, so Retrofit reports it through onFailure.
package com.calldorado.network;

import java.io.IOException;

public class NoConnectivityException extends IOException {
    public NoConnectivityException() {
        super("No network connection");
    }
}
