package com.google.firebase.remoteconfig;

/**
 * Stand-in for Firebase Remote Config, which is not served here. The app only declares a field
 * of this type, so it has no members.
 */
public class FirebaseRemoteConfig {
}
