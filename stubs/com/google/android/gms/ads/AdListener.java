// Stand-in for the Google Mobile Ads SDK (not served here): plain, so that the app's own ad paths run.
package com.google.android.gms.ads;

public abstract class AdListener {
    /**
     * The SDK's AdListener has more callbacks, such as onAdLoaded.
     */
    public void onAdFailedToLoad(LoadAdError loadAdError) {
    }
}
