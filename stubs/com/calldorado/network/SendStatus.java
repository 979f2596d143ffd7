// Stand-in for the caller-ID SDK's report state com.calldorado.network.SendStatus.
package com.calldorado.network;

public enum SendStatus {AVAILABLE, IN_DISPATCH, DISPATCHED}
