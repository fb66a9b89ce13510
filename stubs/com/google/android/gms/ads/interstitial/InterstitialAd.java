/*
 * Stand-in for the Google Mobile Ads SDK's interstitial: ad services are not rebuilt here, so
 * every load answers, on the main thread, that no ad is available, unless a test has set testAd.
 */
package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;

public abstract class InterstitialAd {

    /**
     * Set only by a test's own call; null outside tests.
     */
    public static InterstitialAd testAd;

    /**
     * Ignores context, unit id and request. Unlike the SDK, which fetches over the network, this
     * stub posts to the main looper an answer: testAd if set, else a failure.
     */
    public static void load(Context context, String adUnitId, AdRequest adRequest,
                            final InterstitialAdLoadCallback loadCallback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (testAd != null) {
                    loadCallback.onAdLoaded(testAd);
                } else {
                    loadCallback.onAdFailedToLoad(new LoadAdError());
                }
            }
        });
    }

    public abstract void setFullScreenContentCallback(FullScreenContentCallback callback);

    public abstract void show(Activity activity);
}
