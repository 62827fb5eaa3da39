// Stand-in for the Google Mobile Ads SDK (not served here): plain, so that the app's own ad paths run. Initialization completes at once, with no mediation adapters.
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import java.util.Collections;

public class MobileAds {
    public static void initialize(Context context) {
    }

    public static void initialize(Context context, OnInitializationCompleteListener listener) {
        // The listener is called before initialize returns, on the caller's thread, while the SDK
        // reports later.
        listener.onInitializationComplete(Collections::emptyMap);
    }
}
