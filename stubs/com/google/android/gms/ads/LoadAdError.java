/*
 * Stand-in for the Google Mobile Ads SDK's load error: every load ends in one.
 */
package com.google.android.gms.ads;

public class LoadAdError extends AdError {
}
