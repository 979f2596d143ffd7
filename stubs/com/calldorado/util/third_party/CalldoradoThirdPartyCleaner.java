// Stand-in for the caller-ID SDK's com.calldorado.util.third_party.CalldoradoThirdPartyCleaner: the base of a host
// app's cleaner that deletes third-party user data when consent is withdrawn.
package com.calldorado.util.third_party;

import android.content.Context;

public abstract class CalldoradoThirdPartyCleaner {
    protected static final String TAG = "ThirdPartyCleaner";

    public abstract void doCleaningWork(Context context, ThirdPartyListener thirdPartyListener);
}
