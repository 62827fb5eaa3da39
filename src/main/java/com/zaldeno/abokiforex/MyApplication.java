package com.zaldeno.abokiforex;

import android.app.Application;
import android.util.Log;

import com.adcolony.sdk.a_2;
import com.adcolony.sdk.f_2;
import com.applovin.sdk.AppLovinPrivacySettings;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkSettings;
import com.facebook.ads.AudienceNetworkAds;
import com.google.android.gms.ads.MobileAds;

import java.util.Map;

import p2.b_2;
import p2.c_2;

public class MyApplication extends Application {

  private static MyApplication instance;
  private static AppOpenManager appOpenManager;

  @Override
  public void onCreate() {
    super.onCreate();
    instance = this;

    //Audience Network and AdColony initialize
    AudienceNetworkAds.initialize(this);
    f_2 adColonyAppOptions;
    adColonyAppOptions = new f_2();
    a_2.r(this, adColonyAppOptions, "YOUR_ADCOLONY_APP_ID");

    String APP_ID = "YOUR_ADCOLONY_APP_ID";
    a_2.r(this, adColonyAppOptions, APP_ID);

    AppLovinSdkSettings sdkSettings = new AppLovinSdkSettings(this);
    AppLovinSdk sdk = AppLovinSdk.getInstance( "YOUR_APPLOVIN_SDK_KEY", sdkSettings, this );
    sdk.initializeSdk();
    AppLovinPrivacySettings.setHasUserConsent(true, this);

    // Any exception from MobileAds setup is dropped, so startup continues and the AppOpenManager
    // below is still created.
    try {
      MobileAds.b(this, new c_2() {
        @Override
        public void a(b_2 initialisationStatus) {
          Map<String, p2.a_2> statusMap = initialisationStatus.a();
          for (String adapterClass : statusMap.keySet()) {
            p2.a_2 status = statusMap.get(adapterClass);
            Log.d("AbokiForex", String.format(
                "Adapter name: %s, Description: %s, Latency: %d",
                adapterClass, status.getDescription(), status.a()));
          }
        }
      });
    } catch (Exception e) {

    }

    // Created after every SDK call above. It registers its callbacks on this application, and its
    // first g call starts an ad load.
    appOpenManager = new AppOpenManager(this);
  }


}
