// Stand-in for Google Mobile Ads' AdError (not served on Maven Central).
package com.google.android.gms.ads;

public class AdError {
}
