// Stand-in for the caller-ID SDK's com.calldorado.util.third_party.ThirdPartyListener: told when cleaning is done.
package com.calldorado.util.third_party;

public interface ThirdPartyListener {
    void onAllDone();

    void onAllFail();
}
