/*
 * Keeps one Google Mobile Ads app-open ad and shows it when the process comes to the foreground.
 * The constructor registers for process lifecycle events, whose onStart triggers a show attempt,
 * and for per-activity callbacks, which track the activity the ad is shown over. loadAd fills
 * appOpenAd asynchronously and stamps loadTime. showAdIfAvailable either shows the ad or starts
 * another load, and dismissal clears the ad and starts a new load. isShowingAd is static, so it is
 * shared by all instances.
 */
package com.zaldeno.abokiforex;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.util.Log;

import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ProcessLifecycleOwner;

import java.util.Date;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;

/**
 * Holds at most one app-open ad and tries to show it each time onStart runs. The ad is dropped once
 * dismissed or one hour after loading.
 */
public class AppOpenManager implements DefaultLifecycleObserver, Application.ActivityLifecycleCallbacks {
  /**
   * Set true only when the SDK reports the ad on screen and false on dismissal; while true,
   * onActivityStarted stops updating currentActivity.
   */
  private static boolean isShowingAd = false;
  private final MyApplication application;
  private AppOpenAd appOpenAd = null;
  private AppOpenAd.AppOpenAdLoadCallback loadCallback;
  /**
   * Epoch milliseconds of the last successful load; 0 until the first ad arrives.
   */
  private long loadTime = 0;
  /**
   * Null until the first onActivityStarted call; afterwards it holds the last activity started
   * while no ad was showing.
   */
  private Activity currentActivity;

  public AppOpenManager(MyApplication myApplication) {
    this.application = myApplication;
    myApplication.registerActivityLifecycleCallbacks(this);
    ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
  }

  private AdRequest createAdRequest() {
    return new AdRequest.Builder().build();
  }

  /**
   * With numHours 1 the limit is 3,600,000 ms: an ad loaded 59 minutes ago gives 3,540,000 <
   * 3,600,000 (true), while one loaded exactly an hour ago gives false.
   */
  private boolean wasLoadedWithinHours(long numHours) {
    long dateDifference = (new Date()).getTime() - this.loadTime;
    long numMilliSecondsPerHour = (numHours * 3600000);
    return dateDifference < numMilliSecondsPerHour;
  }

  @Override
  public void onStart(LifecycleOwner owner) {
    DefaultLifecycleObserver.super.onStart(owner);
    // The process-level onStart fires when the app as a whole returns to the foreground, not on
    // each activity start.
    showAdIfAvailable();
    Log.d("AppOpenManager", "onStart");
  }

  public void onCreate(LifecycleOwner owner) {
    DefaultLifecycleObserver.super.onCreate(owner);
  }

  public void onDestroy(LifecycleOwner owner) {
    DefaultLifecycleObserver.super.onDestroy(owner);
  }

  public void onPause(LifecycleOwner owner) {
    DefaultLifecycleObserver.super.onPause(owner);
  }

  public void onResume(LifecycleOwner owner) {
    DefaultLifecycleObserver.super.onResume(owner);
  }

  public void onStop(LifecycleOwner owner) {
    DefaultLifecycleObserver.super.onStop(owner);
  }

  public void loadAd() {
    // Do not load an ad if an unused one is still available.
    if (isAdAvailable()) {
      return;
    }

    // Each load replaces the stored callback; the ad only becomes usable once onAdLoaded runs,
    // which is later than this method returns.
    loadCallback =
        new AppOpenAd.AppOpenAdLoadCallback() {

          @Override
          public void onAdLoaded(AppOpenAd ad) {
            super.onAdLoaded(ad);
            AppOpenManager.this.appOpenAd = ad;
            loadTime = (new Date()).getTime();
          }

          @Override
          public void onAdFailedToLoad(LoadAdError loadAdError) {
            // A failed load leaves appOpenAd null, so the next onStart falls into the else branch
            // and requests again.
            super.onAdFailedToLoad(loadAdError);
          }
        };
    AdRequest request = createAdRequest();
    AppOpenAd.load(
        this.application,
        "YOUR_AD_UNIT_ID",
        request,
        loadCallback);
  }

  /**
   * Check if ad exists and can be shown.
   */
  public boolean isAdAvailable() {
    return appOpenAd != null && wasLoadedWithinHours(1);
  }

  /**
   * Show the ad if one isn't already showing.
   */
  public void showAdIfAvailable() {
    // Only show ad if there is not already an app open ad currently showing
    // and an ad is available.
    if (!isShowingAd && isAdAvailable()) {
      Log.d("AppOpenManager", "Will show ad.");

      FullScreenContentCallback fullScreenContentCallback =
          new FullScreenContentCallback() {
            @Override
            public void onAdDismissedFullScreenContent() {
              // Set the reference to null so isAdAvailable() returns false.
              appOpenAd = null;
              isShowingAd = false;
              // Starts loading the next ad right away, so one may be ready for the next
              // foreground.
              loadAd();
            }

            @Override
            public void onAdFailedToShowFullScreenContent(AdError adError) {
            }

            @Override
            public void onAdShowedFullScreenContent() {
              isShowingAd = true;
            }
          };

      appOpenAd.setFullScreenContentCallback(fullScreenContentCallback);
      // Shown over the activity last recorded by onActivityStarted.
      appOpenAd.show(currentActivity);

    } else {
      Log.d("AppOpenManager", "Can not show ad.");
      // While an ad is still held and under an hour old, loadAd returns at once, so this never
      // replaces a loaded ad.
      loadAd();
    }
  }

  /**
   * ActivityLifecycleCallback methods.
   */
  @Override
  public void onActivityCreated(Activity activity, Bundle savedInstanceState) {}

  @Override
  public void onActivityStarted(Activity activity) {
    // Without this check, an activity started while the ad is showing would become the target of
    // the next show.
    if (!isShowingAd) {
      currentActivity = activity;
    }
  }

  @Override
  public void onActivityResumed(Activity activity) {}

  @Override
  public void onActivityStopped(Activity activity) {}

  @Override
  public void onActivityPaused(Activity activity) {}

  @Override
  public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {}

  @Override
  public void onActivityDestroyed(Activity activity) {}
}
