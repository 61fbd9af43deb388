// Stand-in for the Google Mobile Ads SDK's banner: a plain grey slot, no network; a load ends on
// the main looper and each call logs one line.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

public class AdView extends View {
    private AdListener listener;

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequest request) {
        Log.i("Ads", "banner requested");
        // Every load succeeds on the next looper pass, where the real banner can report
        // onAdFailedToLoad instead.
        new Handler(Looper.getMainLooper()).post(() -> {
            Log.i("Ads", "banner loaded");
            if (listener != null) listener.onAdLoaded();
        });
    }

    public void pause() {
        Log.i("Ads", "banner paused");
    }

    public void resume() {
        Log.i("Ads", "banner resumed");
    }

    public void destroy() {
        Log.i("Ads", "banner destroyed");
    }
}
