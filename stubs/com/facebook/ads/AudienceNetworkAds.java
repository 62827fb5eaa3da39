// Stand-in for Meta's Audience Network SDK (not served here): initializing does nothing.
package com.facebook.ads;

import android.content.Context;

public class AudienceNetworkAds {
    public static void initialize(Context context) {
    }
}
