/*
 * Sets up the app at process start: it initialises Audience Network, AdColony, AppLovin and Google
 * Mobile Ads, then creates the AppOpenManager. The application instance and the manager are kept
 * in static fields.
 */
package com.zaldeno.abokiforex;

import android.app.Application;
import android.util.Log;

import com.adcolony.sdk.AdColony;
import com.adcolony.sdk.AdColonyAppOptions;
import com.applovin.sdk.AppLovinPrivacySettings;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkSettings;
import com.facebook.ads.AudienceNetworkAds;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.AdapterStatus;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import java.util.Map;

public class MyApplication extends Application {

  /**
   * Assigned in onCreate; null before the application has been created.
   */
  private static MyApplication instance;
  /**
   * The static reference keeps the manager alive for the whole process.
   */
  private static AppOpenManager appOpenManager;

  @Override
  public void onCreate() {
    super.onCreate();
    instance = this;

    //Audience Network and AdColony initialize
    AudienceNetworkAds.initialize(this);
    AdColonyAppOptions adColonyAppOptions = new AdColonyAppOptions();
    AdColony.configure(this, adColonyAppOptions, "YOUR_ADCOLONY_APP_ID");

    String APP_ID = "YOUR_ADCOLONY_APP_ID";
    AdColony.configure(this, adColonyAppOptions, APP_ID);

    AppLovinSdkSettings sdkSettings = new AppLovinSdkSettings(this);
    AppLovinSdk sdk = AppLovinSdk.getInstance( "YOUR_APPLOVIN_SDK_KEY", sdkSettings, this );
    sdk.initializeSdk();
    // Marks user consent as given for AppLovin, after its SDK has been started.
    AppLovinPrivacySettings.setHasUserConsent(true, this);

    // Any exception from this call is swallowed, so startup continues and the manager below is
    // still created.
    try {
      MobileAds.initialize(this, new OnInitializationCompleteListener() {
        @Override
        public void onInitializationComplete(InitializationStatus initialisationStatus) {
          // Logs one line per mediation adapter with its description and its reported latency.
          Map<String, AdapterStatus> statusMap = initialisationStatus.getAdapterStatusMap();
          for (String adapterClass : statusMap.keySet()) {
            AdapterStatus status = statusMap.get(adapterClass);
            Log.d("AbokiForex", String.format(
                "Adapter name: %s, Description: %s, Latency: %d",
                adapterClass, status.getDescription(), status.getLatency()));
          }
        }
      });
    } catch (Exception e) {

    }

    // Created after every SDK call above. It registers its callbacks on this application, and its
    // first onStart call starts an ad load.
    appOpenManager = new AppOpenManager(this);
  }


}
