package com.zaldeno.abokiforex;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.util.Log;

import androidx.lifecycle.c_2;
import androidx.lifecycle.d_2;
import androidx.lifecycle.n_2;
import androidx.lifecycle.y_2;

import java.util.Date;

import k2.f_2;
import k2.k_2;
import k2.l_2;

import m2.a_2;

/**
 * Holds at most one app-open ad and tries to show it each time g runs. The ad is dropped once
 * dismissed or one hour after loading.
 */
public class AppOpenManager implements d_2, Application.ActivityLifecycleCallbacks {
  /**
   * Static, so it is shared across instances. It is set when the ad's content shows and cleared on
   * dismissal.
   */
  private static boolean isShowingAd = false;
  private final MyApplication application;
  private a_2 appOpenAd = null;
  private a_2.a_3 loadCallback;
  private long loadTime = 0;
  private Activity currentActivity;

  public AppOpenManager(MyApplication myApplication) {
    this.application = myApplication;
    myApplication.registerActivityLifecycleCallbacks(this);
    y_2.n().a().a(this);
  }

  private f_2 createAdRequest() {
    return new f_2.a_2().c();
  }

  /**
   * With numHours 1, a load 59 minutes ago gives 3,540,000 < 3,600,000, so true. At 60 minutes it
   * is false.
   */
  private boolean wasLoadedWithinHours(long numHours) {
    long dateDifference = (new Date()).getTime() - this.loadTime;
    long numMilliSecondsPerHour = (numHours * 3600000);
    return dateDifference < numMilliSecondsPerHour;
  }

  @Override
  public void g(n_2 owner) {
    c_2.e(this, owner);
    showAdIfAvailable();
    Log.d("AppOpenManager", "onStart");
  }

  public void a(n_2 owner) {
    c_2.d(this, owner);
  }

  public void b(n_2 owner) {
    c_2.a(this, owner);
  }

  public void d(n_2 owner) {
    c_2.c(this, owner);
  }

  public void e(n_2 owner) {
    c_2.f(this, owner);
  }

  public void f(n_2 owner) {
    c_2.b(this, owner);
  }

  public void loadAd() {
    // Do not load an ad if an unused one is still available.
    if (isAdAvailable()) {
      return;
    }

    // isAdAvailable stays false until a load returns, so each call made meanwhile sends another
    // request.
    loadCallback =
        new a_2.a_3() {

          @Override
          public void b(a_2 ad) {
            super.b(ad);
            AppOpenManager.this.appOpenAd = ad;
            // Starts the one-hour window checked by isAdAvailable.
            loadTime = (new Date()).getTime();
          }

          @Override
          public void a(l_2 loadAdError) {
            // Failures are not retried here; the next showAdIfAvailable call loads again.
            super.a(loadAdError);
          }
        };
    f_2 request = createAdRequest();
    a_2.c(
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

      k_2 fullScreenContentCallback =
          new k_2() {
            @Override
            public void b() {
              // Set the reference to null so isAdAvailable() returns false.
              appOpenAd = null;
              isShowingAd = false;
              loadAd();
            }

            @Override
            public void c(k2.a_2 adError) {
            }

            @Override
            public void e() {
              isShowingAd = true;
            }
          };

      appOpenAd.d(fullScreenContentCallback);
      appOpenAd.e(currentActivity);

    } else {
      Log.d("AppOpenManager", "Can not show ad.");
      // While an ad shows, appOpenAd is still held, so this load returns at once.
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
    // Activities started while an ad shows do not replace currentActivity.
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
