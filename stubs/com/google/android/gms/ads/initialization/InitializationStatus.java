// Stand-in for the Google Mobile Ads SDK (not served here): plain, so that the app's own ad paths run.
package com.google.android.gms.ads.initialization;

import java.util.Map;

public interface InitializationStatus {
    Map<String, AdapterStatus> getAdapterStatusMap();
}
