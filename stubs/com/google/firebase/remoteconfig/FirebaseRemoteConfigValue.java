// Stand-in for the Firebase Remote Config SDK (served only as an AAR): one config value.
package com.google.firebase.remoteconfig;

public interface FirebaseRemoteConfigValue {

    String asString();
}
