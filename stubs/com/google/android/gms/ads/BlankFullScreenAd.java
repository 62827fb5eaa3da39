// Stand-in for the Google Mobile Ads SDK (not served here): plain, so that the app's own ad paths run.
// Shared by the stand-in's full-screen ads: loads hand a blank ad to the callback on the main
// looper, and showing one calls its shown and dismissed callbacks.
package com.google.android.gms.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public abstract class BlankFullScreenAd {
    private FullScreenContentCallback callback;

    protected static <AdT> void deliver(AdT ad, AdLoadCallback<AdT> loadCallback) {
        new Handler(Looper.getMainLooper()).post(() -> loadCallback.onAdLoaded(ad));
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        this.callback = callback;
    }

    public void show(Activity activity) {
        if (callback != null) {
            callback.onAdShowedFullScreenContent();
            callback.onAdDismissedFullScreenContent();
        }
    }
}
