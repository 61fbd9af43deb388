// Stand-in for the Google Mobile Ads SDK's interstitial: no network; a load ends on the main
// looper, show() shows a loaded ad once, and each call logs one line.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class InterstitialAd {
    private String adUnitId;
    private AdListener listener;
    private boolean loading, loaded;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    /**
     * Loads even with no ad unit id and always succeed, unlike the SDK, which throws
     * IllegalStateException then and can report onAdFailedToLoad.
     */
    public void loadAd(AdRequest request) {
        Log.i("Ads", "interstitial requested for " + adUnitId);
        loading = true;
        new Handler(Looper.getMainLooper()).post(() -> {
            loading = false;
            loaded = true;
            Log.i("Ads", "interstitial loaded");
            if (listener != null) listener.onAdLoaded();
        });
    }

    public boolean isLoading() {
        return loading;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        if (loaded) {
            loaded = false;
            Log.i("Ads", "interstitial shown");
        }
    }
}
