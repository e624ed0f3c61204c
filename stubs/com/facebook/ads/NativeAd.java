package com.facebook.ads;

/**
 * Stand-in for the ad service's NativeAd: an ad with no content, made by NativeAdsManager.
 */
public class NativeAd {

    NativeAd() {
    }

    public void unregisterView() {
    }
}
