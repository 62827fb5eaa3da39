// Stand-in for the AppLovin SDK (not served here): plain. Initializing does nothing.
package com.applovin.sdk;

import android.content.Context;

public class AppLovinSdk {
    public static AppLovinSdk getInstance(String sdkKey, AppLovinSdkSettings settings, Context context) {
        // Gives a new object on every call, unlike AppLovin, which reuses one instance per SDK
        // key.
        return new AppLovinSdk();
    }

    public void initializeSdk() {
    }
}
