// Stand-in for Google Mobile Ads' LoadAdError (not served on Maven Central).
package com.google.android.gms.ads;

public class LoadAdError extends AdError {
}
