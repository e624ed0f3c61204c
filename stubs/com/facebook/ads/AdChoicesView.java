package com.facebook.ads;

/**
 * Stand-in for the ad service's AdChoicesView; the app only declares a field of this type.
 */
public class AdChoicesView {
}
