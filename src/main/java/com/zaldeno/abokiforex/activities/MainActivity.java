/*
 * Runs the app's home screen: a tabbed pager with a navigation drawer and toolbar, plus a banner
 * ad placed at the top or bottom at random. It asks for ad consent through the User Messaging
 * Platform, and the Mobile Ads SDK is initialized once consent allows ads. On Android 13+ it
 * requests notification permission. It also handles "link" and "appVersionCode" launch extras,
 * which open a web page or offer an update. An interstitial ad is held in a static field that
 * reloads itself after each dismissal, and a native ad is cached for the exit dialog shown on back
 * press. onStart reloads either ad when it is missing or more than an hour old, and the lifecycle
 * callbacks pause, resume and destroy the banner.
 */
package com.zaldeno.abokiforex.activities;

import android.Manifest;
import android.app.Dialog;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.tabs.TabLayout;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.FormError;
import com.google.android.ump.UserMessagingPlatform;
import com.zaldeno.abokiforex.R;

import java.util.Date;
import java.util.Random;
import java.util.concurrent.atomic.AtomicBoolean;

import adapters.MainPagerAdapter;

import app.ui.ExitDialog;

public class MainActivity extends AppCompatActivity {
    /**
     * Set by the load callback in loadInterstitialAd and set back to null when the ad is
     * dismissed. Being static, it is shared across activity instances.
     */
    public static InterstitialAd interstitialAd;
    /**
     * Epoch milliseconds at which the last interstitial load was started, not when it finished.
     * onStart compares it against a one-hour window.
     */
    static long interstitialLoadTime;
    private NotificationManager notificationManager;
    private DrawerLayout drawerLayout;
    private AdView adView;
    NativeAd nativeAd;
    private ViewPager viewPager;
    SharedPreferences.Editor prefsEditor;
    private ConsentInformation consentInformation;
    SharedPreferences sharedPrefs;
    /**
     * Starting at 0 makes the first onStart treat the native ad as stale: now minus 0 is far more
     * than 3600000 ms, so a load is triggered.
     */
    long nativeAdLoadTime = 0;
    /**
     * Either 0 or 1, picked once per onCreate. A value of 0 puts the banner in the top container
     * and 1 puts it in the bottom one.
     */
    int adPosition;
    private ActivityResultLauncher<String> notificationPermissionLauncher;
    /**
     * Ads can be initialized from two paths, the immediate canRequestAds check in onCreate and the
     * consent form callback. getAndSet makes sure MobileAds.initialize runs at most once.
     */
    private final AtomicBoolean adsInitialized = new AtomicBoolean(false);


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // nextInt(2) yields 0 or 1 with equal odds, which gives the banner a random position each
        // time the activity is created.
        adPosition = new Random().nextInt(2);
        setContentView(R.layout.activity_main);

        // Init sharedPrefs
        sharedPrefs = PreferenceManager.getDefaultSharedPreferences(this);
        prefsEditor = sharedPrefs.edit();

        // interstitial ad
        loadInterstitialAd(this);

        // consent manager
        consentInformation = UserMessagingPlatform.getConsentInformation(this);
        ConsentRequestParameters params = new ConsentRequestParameters.Builder()
                .setTagForUnderAgeOfConsent(false)
                .build();
        consentInformation = UserMessagingPlatform.getConsentInformation(this);
        // The update runs asynchronously. On success the form is shown only if the SDK says it is
        // required, and failures are dropped.
        consentInformation.requestConsentInfoUpdate(
                this,
                params,
                () -> showConsentFormIfRequired(),
                MainActivity::ignoreConsentError);

        // canRequestAds reflects consent stored from an earlier session. Ads can therefore start
        // before the async update above returns, and initMobileAds ignores the second call.
        if (consentInformation.canRequestAds()) {
            initMobileAds();
        }

        // ask for notification permission
        notificationPermissionLauncher = registerForActivityResult(
                new ActivityResultContracts.RequestPermission(),
                this::onNotificationPermissionResult
        );
        try {
            // Notification channels exist only from API 26. On older versions this block is
            // skipped.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationManager manager = getSystemService(NotificationManager.class);
                manager.createNotificationChannel(new NotificationChannel("news_channel", "Aboki Forex News", NotificationManager.IMPORTANCE_LOW));
            }

            boolean hasNotificationPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED;
            // POST_NOTIFICATIONS is a runtime permission only from API 33. On older devices
            // checkSelfPermission can report it as not granted, and this flag stops a pointless
            // request.
            boolean isAndroid13Plus = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU;

            if (!hasNotificationPermission && isAndroid13Plus) {

                // The rationale flag is true after the user has already denied once. In that case
                // the user is sent to this app's system settings page and is not asked again.
                if (shouldShowRequestPermissionRationale(Manifest.permission.POST_NOTIFICATIONS)) {
                    Snackbar.make(findViewById(R.id.coordinator), "Notification blocked", Snackbar.LENGTH_LONG)
                            .setAction("Settings", new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    // A "package" URI with this app's package name makes the
                                    // details screen open for this app.
                                    Uri uri = Uri.fromParts("package", getPackageName(), null);
                                    intent.setData(uri);
                                    startActivity(intent);
                                }
                            }).show();
                } else {
                    notificationPermissionLauncher.launch(Manifest.permission.POST_NOTIFICATIONS);
                }
            }
        } catch (Exception ignored) {
        }

        // Admob
        drawerLayout = findViewById(R.id.drawer);
        ViewGroup adContainer;
        if (adPosition == 0) {
            adContainer = findViewById(R.id.adContainerViewTop);
        } else {
            adContainer = findViewById(R.id.adContainerViewBottom);
        }
        adView = new AdView(this);
        adView.setAdUnitId(getString(R.string.ad_unit_id));
        adContainer.addView(adView);
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        // Adaptive banners take their width in dp. For example, 1080 px at density 2.625 gives
        // (int)(411.43) = 411 dp.
        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;
        int adWidth = (int) (widthPixels / density);
        // The height is chosen by the SDK for the current orientation and the given width.
        AdSize adSize = AdSize.getCurrentOrientationInlineAdaptiveBannerAdSize(this, adWidth);
        adView.setAdSize(adSize);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

        // Toolbar setup
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBarDrawerToggle drawerToggle = new ActionBarDrawerToggle(
                this,
                drawerLayout,
                toolbar,
                R.string.drawer_open,
                R.string.drawer_close) {
            @Override
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
            }
        };
        drawerLayout.addDrawerListener(drawerToggle);
        // syncState after adding the listener makes the toolbar icon match whether the drawer is
        // currently open.
        drawerToggle.syncState();

        setupNavigationView();

        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

        MainPagerAdapter adapter = new MainPagerAdapter(getSupportFragmentManager());
        viewPager = findViewById(R.id.container);
        FloatingActionButton fab = findViewById(R.id.fab);
        fab.setOnClickListener(view -> openCalculator(view));
        // Keeps up to 4 pages on each side of the current one alive, so switching tabs does not
        // recreate their fragments.
        viewPager.setOffscreenPageLimit(4);
        viewPager.setAdapter(adapter);

        // The key defaults to true, so a shortcut is requested only on the first launch. The flag
        // is written false further down, after the rest of setup has run.
        if (sharedPrefs.getBoolean("first use", true)) {
            createShortcut();
        }

        TabLayout tabs = findViewById(R.id.tabanim_tabs);
        tabs.setTabMode(TabLayout.MODE_SCROLLABLE);
        tabs.setupWithViewPager(viewPager);
        tabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Keeps the pager in step when a tab is tapped. It reaches the pager through the
                // static getViewPager helper.
                getViewPager(MainActivity.this).setCurrentItem(tab.getPosition());
            }
        });

        prefsEditor.putBoolean("first use", false);
        // apply writes to disk asynchronously. The in-memory value is false immediately.
        prefsEditor.apply();

        // A "link" extra switches the pager to page index 3 and opens ShowWeb with that link and
        // the "title" extra.
        if (getIntent().getStringExtra("link") != null) {
            viewPager.setCurrentItem(3);
            Intent web = new Intent(this, ShowWeb.class);
            web.putExtra("link", getIntent().getStringExtra("link"));
            web.putExtra("title", getIntent().getStringExtra("title"));
            startActivity(web);
        }

        // The extra is parsed as a decimal number. For example, installed versionCode 40 and extra
        // "42" give 40 < 42, so the update dialog is shown.
        if (getIntent().getStringExtra("appVersionCode") != null) {
            String versionCode = getIntent().getStringExtra("appVersionCode");
            PackageInfo pinfo;
            try {
                pinfo = getPackageManager().getPackageInfo(getPackageName(), 0);
                if (pinfo.versionCode < Long.parseLong(versionCode)) {
                    showUpdateDialog();
                }

            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Negative-button handler of the update dialog. It only dismisses the dialog.
     */
    private static void cancelDialog(DialogInterface dialog, int which) {
        dialog.cancel();
    }

    /**
     * Drawer item handler. The converter item opens the calculator only when the "savedrates"
     * preference is true, otherwise it shows a toast. Returning true marks the tapped item as
     * selected.
     */
    private boolean handleNavigationItem(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.world) {
            startActivity(new Intent(MainActivity.this, WorldCurrencyActivity.class));
            drawerLayout.closeDrawers();
        } else if (id == R.id.crypto) {
            startActivity(new Intent(MainActivity.this, CryptoCurrencyActivity.class));
            drawerLayout.closeDrawers();
        } else if (id == R.id.converter) {
            if (sharedPrefs.getBoolean("savedrates", false)) {
                Intent calc = new Intent(this, Calculator.class);
                startActivity(calc);
            } else {
                Toast.makeText(getApplicationContext(),
                        "No saved rates, connect to internet, and try again!", Toast.LENGTH_LONG).show();
            }
        } else if (id == R.id.bdcslist) {
            startActivity(new Intent(MainActivity.this, BDCsListActivity.class));
            drawerLayout.closeDrawers();
        } else if (id == R.id.nafemNav) {
            startActivity(new Intent(MainActivity.this, NafemActivity.class));
            drawerLayout.closeDrawers();
        }
        return true;
    }

    /**
     * Any form error is ignored. canRequestAds is checked again because the user's choice in the
     * form may now allow ads.
     */
    private void onConsentFormResult(FormError loadAndShowError) {
        if (consentInformation.canRequestAds()) {
            initMobileAds();
        }
    }

    /**
     * The form is loaded and shown only when the consent status requires it. Otherwise the
     * callback fires straight away.
     */
    private void showConsentFormIfRequired() {
        UserMessagingPlatform.loadAndShowConsentFormIfRequired(
                this,
                this::onConsentFormResult);
    }

    private static void ignoreConsentError(FormError e) {
        // Consent update failures are ignored.
    }

    /**
     * The toast appears only on denial. A grant needs no feedback.
     */
    private void onNotificationPermissionResult(Boolean isGranted) {
        if (!isGranted) {
            Toast.makeText(this, "Enable Notifications to receive Updates on Exchange rates and News", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Floating button handler, with the same "savedrates" rule as the drawer's converter item.
     */
    private void openCalculator(View view) {
        if (sharedPrefs.getBoolean("savedrates", false)) {
            Intent calc = new Intent(this, Calculator.class);
            startActivity(calc);
        } else {
            Toast.makeText(getApplicationContext(), "No saved rates, connect to internet, and try again!", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * The context is captured by the dismiss callback so that a new ad can be loaded as soon as
     * the current one is closed, which keeps one ready. On a failed load only a log line is
     * written, and the static field keeps whatever value it had.
     */
    public static void loadInterstitialAd(final Context context) {
        interstitialLoadTime = new Date().getTime();
        AdRequest adRequest = new AdRequest.Builder().build();
        InterstitialAd.load(context, "", adRequest, new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(InterstitialAd ad) {
                super.onAdLoaded(ad);
                interstitialAd = ad;
                ad.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        MainActivity.interstitialAd = null;
                        loadInterstitialAd(context);
                    }
                });
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                super.onAdFailedToLoad(loadAdError);
                Log.d("", "interstitial ad failed to load" + loadAdError.getMessage());
            }
        });
    }

    /**
     * A loaded ad replaces the cached nativeAd that onBackPressed uses. A failed load leaves the
     * previous ad, or null, in place.
     */
    private void loadNativeAd() {
        nativeAdLoadTime = new Date().getTime();
        AdLoader.Builder builder = new AdLoader.Builder(this, "");
        AdLoader adLoader = builder.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                super.onAdFailedToLoad(loadAdError);
            }
        }).forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
            @Override
            public void onNativeAdLoaded(NativeAd nativeAd) {
                MainActivity.this.nativeAd = nativeAd;
            }
        }).build();
        adLoader.loadAd(new AdRequest.Builder().build());
    }

    /**
     * The hours value is converted to ms (1 h = 3600000). For example, a load 30 minutes ago gives
     * 1800000 < 3600000, which is true, so no reload is needed.
     */
    private boolean isWithinHours(long hours, long lastLoaded) {
        return new Date().getTime() - lastLoaded < hours * 3600000;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);

        return true;
    }

    /**
     * Static accessor used by the tab listener's anonymous class to reach the pager.
     */
    static ViewPager getViewPager(MainActivity mainActivity) {
        return mainActivity.viewPager;
    }

    /**
     * The dialog is cancelable by back press or an outside tap. "Update" opens the store page and
     * "Not Now!" cancels.
     */
    private void showUpdateDialog() {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);

        alertDialog.setTitle("Update Found!")
                .setMessage("Update to the latest version to improve performance and enjoy new features")
                .setCancelable(true)
                .setPositiveButton("Update", (dialog, which) -> onUpdateClicked(dialog, which))
                .setNegativeButton("Not Now!", (dialog, which) -> cancelDialog(dialog, which));

        AlertDialog alert = alertDialog.create();
        alert.show();
    }

    private void initMobileAds() {
        if (adsInitialized.getAndSet(true)) {
            return;
        }
        MobileAds.initialize(this);
    }

    private void onUpdateClicked(DialogInterface dialog, int which) {
        openAppStorePage();

    }

    /**
     * If no installed app can handle the URI, the ActivityNotFoundException is only printed and
     * nothing is shown to the user.
     */
    public void openDeveloperPage() {
        try {
            Uri uri = Uri.parse("http://play.google.com/store/apps/developer?id=ExampleDeveloper");
            Intent publisher = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(publisher);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses the market: scheme, which only a store app can handle. Otherwise
     * ActivityNotFoundException is caught and printed.
     */
    public void openAppStorePage() {
        try {
            Uri uri = Uri.parse("market://details?id=com.example.ratesapp");
            Intent update = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(update);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }

    }

    /**
     * When a native ad is cached, back press shows the exit dialog in place of closing the
     * activity.
     */
    @Override
    public void onBackPressed() {
        if (nativeAd != null) {
            Dialog dialog = new ExitDialog(this, nativeAd);
            dialog.show();
            // The window's width is forced to match the screen while its height wraps the content.
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // The banner is released before super.onDestroy while the activity is still valid.
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }

    /**
     * Handles the same "link" extra as onCreate when an intent is delivered to the already-running
     * activity. It reads from the parameter, because getIntent still returns the original intent.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent.getStringExtra("link") != null) {
            Intent web = new Intent(MainActivity.this, ShowWeb.class);
            viewPager.setCurrentItem(3);
            web.putExtra("link", intent.getStringExtra("link"));
            web.putExtra("title", intent.getStringExtra("title"));
            startActivity(web);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.about) {
            startActivity(new Intent(MainActivity.this, AboutZaldeNo.class));

            return true;
        }
        if (item.getItemId() == R.id.settings) {
            startActivity(new Intent(this, SettingsActivity.class));
            return true;
        }
        if (item.getItemId() == R.id.more_apps) {
            openDeveloperPage();
            return true;
        }
        if (item.getItemId() == R.id.rate) {
            openAppStorePage();
            return true;
        }

        if (item.getItemId() == R.id.item_share) {
            // Shares a plain-text promotional message through the system chooser.
            Intent s = new Intent(Intent.ACTION_SEND);
            s.setType("text/plain");
            s.putExtra(Intent.EXTRA_TEXT, "Aboki Forex, Naira Exchange Rate App, Parallel Market and Official rates  \n" +
                    " \n" +
                    " " + "https://play.google.com/store/apps/details?id=com.example.ratesapp \n" +
                    " iOS: https://appsto.re/ng/muUmeb.i");
            startActivity(Intent.createChooser(s, "Share Using"));
            return true;
        }
        return false;

    }

    @Override
    protected void onPause() {
        if (adView != null) {
            adView.pause();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every notification this app has posted is cleared each time the screen returns to the
        // foreground.
        if (notificationManager != null)
            notificationManager.cancelAll();
        if (adView != null) {
            adView.resume();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Each ad is reloaded if its last load started more than an hour ago or if none is held.
        // For example, nativeAdLoadTime 0 on the first start forces a load.
        if (!isWithinHours(1, nativeAdLoadTime) || nativeAd == null) {
            loadNativeAd();
        }
        if (!isWithinHours(1, interstitialLoadTime) || interstitialAd == null) {
            loadInterstitialAd(this);
        }
    }

    /**
     * Sends the legacy launcher install-shortcut broadcast. "duplicate" false asks the launcher
     * not to add a second copy, and the shortcut relaunches this activity.
     */
    public void createShortcut() {
        Intent shortcutIntent = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
        shortcutIntent.putExtra("duplicate", false);
        shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, getString(R.string.app_name));

        Intent.ShortcutIconResource iconResource = Intent.ShortcutIconResource.fromContext(getApplicationContext(), R.mipmap.ic_launcher);
        shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, iconResource);

        Intent launchIntent = new Intent(getApplicationContext(), MainActivity.class);
        shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, launchIntent);

        this.sendBroadcast(shortcutIntent);
    }

    /**
     * Routes drawer item taps to handleNavigationItem.
     */
    public void setupNavigationView() {
        NavigationView navigationView = (NavigationView) findViewById(R.id.navigation_view);
        navigationView.setNavigationItemSelectedListener(this::handleNavigationItem);
    }
}
