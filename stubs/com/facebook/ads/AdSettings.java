package com.facebook.ads;

/**
 * Stand-in for the ad service's AdSettings; test devices mean nothing without the ad network.
 */
public class AdSettings {

    public static void addTestDevice(String deviceIdHash) {
    }
}
