// Stand-in for the AdColony SDK (not served here): configuring does nothing.
package com.adcolony.sdk;

import android.app.Application;

public class AdColony {
    public static boolean configure(Application application, AdColonyAppOptions options, String appId) {
        return true;
    }
}
