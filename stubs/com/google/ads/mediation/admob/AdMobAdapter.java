// Stand-in for the Google Mobile Ads SDK (not served here): plain, so that the app's own ad paths run. The AdMob mediation adapter, named only as the key of a request's network extras.
package com.google.ads.mediation.admob;

public class AdMobAdapter {
}
