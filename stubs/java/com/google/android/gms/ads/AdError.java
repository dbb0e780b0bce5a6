package com.google.android.gms.ads;

/**
 * Stand-in for Google Mobile Ads' AdError, which is not served here. The stand-in ads never fail,
 * so none is made.
 */
public class AdError {
}
