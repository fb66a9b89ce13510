/*
 * Stand-in for the Google Mobile Ads SDK's native ad; none is ever loaded.
 */
package com.google.android.gms.ads.formats;

public abstract class UnifiedNativeAd {
}
