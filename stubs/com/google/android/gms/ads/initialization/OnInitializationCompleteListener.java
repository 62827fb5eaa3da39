// Stand-in for the Google Mobile Ads SDK (not served here): plain, so that the app's own ad paths run.
package com.google.android.gms.ads.initialization;

public interface OnInitializationCompleteListener {
    void onInitializationComplete(InitializationStatus initializationStatus);
}
