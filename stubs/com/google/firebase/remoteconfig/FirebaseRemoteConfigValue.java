// Stand-in for com.google.firebase.remoteconfig.FirebaseRemoteConfigValue (firebase-config, not served here):
// one config value as FirebaseRemoteConfig answers it.
package com.google.firebase.remoteconfig;

public interface FirebaseRemoteConfigValue {
    boolean asBoolean();

    String asString();

    long asLong();
}
