package com.facebook.ads;

/**
 * Stand-in for the ad service's AdError; the stand-in manager never reports one.
 */
public class AdError {
}
