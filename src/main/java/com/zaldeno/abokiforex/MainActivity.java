/*
 * Hosts the app's main screen: a toolbar with a navigation drawer, a tabbed ViewPager, a floating
 * button to the calculator, a banner ad and a native ad preloaded for the exit dialog. onCreate
 * sets up the ads, clears consent keys, creates the notification channel, and wires the drawer,
 * pager and tabs. On first use it also adds a launcher shortcut and then records that first use is
 * over. Intent extras drive two follow-ups: a "link" opens that page in ShowWeb, and an
 * "appVersionCode" newer than the installed version offers an update. The default
 * SharedPreferences and its one editor serve the consent cleanup, the first-use flag and the
 * saved-rates check that gates the calculator.
 */
package com.zaldeno.abokiforex;

import android.app.Dialog;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.ShareActionProvider;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.MenuItemCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.tabs.TabLayout;
import com.zaldeno.abokiforex.activities.SettingsActivity;
import com.zaldeno.abokiforex.activities.ShowWeb;
import com.zaldeno.abokiforex.activities.WorldCurrencyActivity;

import adapters.MainPagerAdapter;
import app.ui.ExitDialog;

public class MainActivity extends androidx.appcompat.app.AppCompatActivity {

    /**
     * Set in onCreate and used by onResume to clear all posted notifications whenever this screen
     * comes back to the foreground.
     */
    private NotificationManager notificationManager;
    SharedPreferences prefs;
    SharedPreferences.Editor prefsEditor;
    private DrawerLayout drawer;
    private ViewPager viewPager;
    private AdView adView;


    /**
     * nativeAd is whatever the AdLoader has delivered by now and is still null if loading has not
     * finished or has failed; ExitDialog receives it as is.
     */
    @Override
    public void onBackPressed() {

        Dialog dialog = new ExitDialog(this, nativeAd);
        dialog.show();
        // Sized after show(), once the dialog window exists with its content, so it spans the full
        // width and wraps its height.
        dialog.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

    }

    private void showUpdateDialog() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        // Cancelable; Update goes to the store page through onUpdateConfirmed, and Not Now only
        // cancels the dialog.
        alertDialogBuilder.setTitle("Update Found!").setMessage("Update to the latest version to improve performance and enjoy new features").setCancelable(true).setPositiveButton("Update", (dialog, id) -> onUpdateConfirmed(dialog, id)).setNegativeButton("Not Now!", (dialog, id) -> dialog.cancel());

        AlertDialog alertDialog = alertDialogBuilder.create();

        alertDialog.show();
    }


    private void onUpdateConfirmed(DialogInterface dialog, int id) {
        openMarketPage();

    }

    /**
     * Returns true for every item, including ids not listed, which marks the tapped item as
     * selected. The converter case leaves the drawer open, unlike the other two.
     */
    private boolean onNavigationItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.converter:
                // The calculator opens only once the savedrates flag is set; otherwise a long
                // toast asks the user to connect and try again.
                if (prefs.getBoolean("savedrates", false)) {
                    Intent intent = new Intent(this, Calculator.class);
                    startActivity(intent);
                } else {
                    Toast.makeText(getApplicationContext(), "No saved rates, connect to internet, and try again!", Toast.LENGTH_LONG).show();

                }
                break;
            case R.id.crypto:

                Intent intent2 = new Intent(this, CryptoCurrencyActivity.class);
                startActivity(intent2);
                drawer.closeDrawers();
                break;
            case R.id.world:

                Intent intent3 = new Intent(this, WorldCurrencyActivity.class);
                startActivity(intent3);
                drawer.closeDrawers();
                break;
        }
        return true;
    }

    /**
     * Applies the same savedrates gate as the drawer's converter entry, so both ways into the
     * calculator behave alike.
     */
    private void onFabClicked(View view1) {
        if (prefs.getBoolean("savedrates", false)) {
            Intent intent = new Intent(this, Calculator.class);
            startActivity(intent);
        } else {
            Toast.makeText(getApplicationContext(), "No saved rates, connect to internet, and try again!", Toast.LENGTH_LONG).show();
        }
    }


    /**
     * Removes the IAB Transparency and Consent Framework keys from default preferences and applies
     * the removal asynchronously; it runs on every onCreate, so consent values stored there do not
     * survive the next creation of this screen.
     */
    private void clearConsentFlags() {
        String[] flags = {
                "IABTCF_CmpSdkID",
                "IABTCF_CmpSdkVersion",
                "IABTCF_PolicyVersion",
                "IABTCF_gdprApplies",
                "IABTCF_PublisherCC",
                "IABTCF_PurposeOneTreatment",
                "IABTCF_UseNonStandardStacks",
                "IABTCF_TCString",
                "IABTCF_VendorConsents",
                "IABTCF_VendorLegitimateInterests",
                "IABTCF_PurposeConsents",
                "IABTCF_PurposeLegitimateInterests",
                "IABTCF_SpecialFeaturesOptIns",
                "IABTCF_PublisherRestrictions{ID}",
                "IABTCF_PublisherConsent",
                "IABTCF_PublisherLegitimateInterests",
                "IABTCF_PublisherCustomPurposesConsents",
                "IABTCF_PublisherCustomPurposesLegitimateInterests",
        };

        for (String flag : flags) {
            prefsEditor.remove(flag);
        }

        prefsEditor.apply();
    }

    /**
     * Broadcasts the launcher install-shortcut action with duplicate set to false, targeting the
     * MainActivity class in the activities package rather than this class. onCreate calls it only
     * while the first use flag is still true.
     */
    public void createLauncherShortcut() {
        Intent installer = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
        installer.putExtra("duplicate", false);
        installer.putExtra(Intent.EXTRA_SHORTCUT_NAME,
                getString(R.string.app_name));
        installer.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE,
                Intent.ShortcutIconResource.fromContext(getApplicationContext(),
                        R.mipmap.ic_launcher));
        Intent in = new Intent(getApplicationContext(), com.zaldeno.abokiforex.activities.MainActivity.class);
        installer.putExtra(Intent.EXTRA_SHORTCUT_INTENT, in);
        sendBroadcast(installer);
    }

    /**
     * The listener forwards to onNavigationItemSelected; drawer must already be assigned because
     * two branches close it, which onCreate ensures by setting it first.
     */
    public void setupNavigation() {
        final NavigationView navigationView = (NavigationView) findViewById(R.id.navigation_view);
        navigationView.setNavigationItemSelectedListener(item -> onNavigationItemSelected(item));
    }

    /**
     * If no app can handle the view intent, the ActivityNotFoundException is only printed and the
     * user sees nothing.
     */
    public void openDeveloperPage() {
        try {
            Uri marketUri = Uri.parse("http://play.google.com/store/apps/developer?id=ExampleDeveloper");
            Intent marketIntent = new Intent(Intent.ACTION_VIEW, marketUri);
            startActivity(marketIntent);

        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the store listing through a market: URI; the rate menu item and the update dialog use
     * it, and like openDeveloperPage it only logs a missing handler.
     */
    public void openMarketPage() {
        try {
            Uri marketUri = Uri.parse("market://details?id=com.example.ratesapp");
            Intent marketIntent = new Intent(Intent.ACTION_VIEW, marketUri);
            startActivity(marketIntent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Filled asynchronously by the AdLoader in onCreate and read by onBackPressed for the exit
     * dialog; stays null until an ad arrives.
     */
    com.google.android.gms.ads.nativead.NativeAd nativeAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main);
        // The failure callback only delegates, so on a load failure nativeAd simply stays null.
        AdLoader adLoader = new AdLoader.Builder(this, "YOUR_NATIVE_AD_UNIT_ID").withAdListener(new AdListener() {

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                super.onAdFailedToLoad(loadAdError);
            }
        }).forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
            @Override
            public void onNativeAdLoaded(com.google.android.gms.ads.nativead.NativeAd ad) {
                nativeAd = ad;

            }
        }).build();

        adLoader.loadAd(new AdRequest.Builder().build());
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        prefsEditor = prefs.edit();

        // Must follow the prefs and editor setup just above, since it writes through prefsEditor.
        clearConsentFlags();


        // Notification channels exist only from API 26 on; this runs on every onCreate, and
        // creating a channel whose id already exists does not add a second one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = getSystemService(NotificationManager.class);
            manager.createNotificationChannel(new NotificationChannel("news_channel", "Aboki Forex News", NotificationManager.IMPORTANCE_LOW));
        }

        drawer = (DrawerLayout) findViewById(R.id.drawer);


        FrameLayout adContainerView = findViewById(R.id.adContainerView);
        adView = new AdView(this);
        adView.setAdUnitId(getString(R.string.ad_unit_id));
        adContainerView.addView(adView);
        AdRequest adRequest = new AdRequest.Builder().build();

        // The banner width comes from getAdSize, computed from the current screen width.
        AdSize adSize = getAdSize();
        adView.setAdSize(adSize);
        adView.loadAd(adRequest);


        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        androidx.appcompat.app.ActionBarDrawerToggle drawerToggle = new androidx.appcompat.app.ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.drawer_open, R.string.drawer_close) {

            public void onDrawerClosed(View view) {
                super.onDrawerClosed(view);

            }

            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);

            }
        };

        drawer.addDrawerListener(drawerToggle);
        // Aligns the toolbar's drawer icon with whether the drawer is open right now.
        drawerToggle.syncState();

        setupNavigation();

        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

        MainPagerAdapter adapter = new MainPagerAdapter(getSupportFragmentManager());
        viewPager = (ViewPager) findViewById(R.id.container);

        FloatingActionButton fab = (FloatingActionButton) findViewById(R.id.fab);
        fab.setOnClickListener(view -> {
            onFabClicked(view);


        });


        // Setup pager view
        viewPager.setOffscreenPageLimit(4);
        // With four off-screen pages kept on each side, up to nine pages stay alive around the
        // current one instead of being recreated on swipe.
        viewPager.setAdapter(adapter);

        // Defaults to true when absent, so the shortcut is requested on the first launch only; the
        // flag is cleared further down, after the tabs are set up.
        if (prefs.getBoolean("first use", true)) {

            createLauncherShortcut();
        }


        TabLayout tabs = (TabLayout) findViewById(R.id.tabanim_tabs);
        tabs.setTabMode(TabLayout.MODE_SCROLLABLE);
        tabs.setupWithViewPager(viewPager);

        tabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                viewPager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        // Written on every launch, keeping first use false after the first one so the shortcut is
        // not requested again.
        prefsEditor.putBoolean("first use", false);
        prefsEditor.apply();

        // When started with a link extra, the pager moves to index 5 and ShowWeb opens the link
        // with the passed title, which may be null.
        if (getIntent().getStringExtra("link") != null) {
            viewPager.setCurrentItem(5);
            Intent intent = new Intent(this, ShowWeb.class);
            intent.putExtra("link", getIntent().getStringExtra("link"));
            intent.putExtra("title", getIntent().getStringExtra("title"));
            startActivity(intent);
        }

        // Example: an installed versionCode of 12 with an extra of "15" shows the update dialog,
        // while "12" or lower shows nothing. A NameNotFoundException for this app's own package is
        // caught and printed.
        if (getIntent().getStringExtra("appVersionCode") != null) {
            try {
                PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);

                long appVersion = packageInfo.versionCode;
                long serverVersion = Long.parseLong(getIntent().getStringExtra("appVersionCode"));
                if (appVersion < serverVersion) {
                    showUpdateDialog();
                }
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }


    }

    /**
     * Recolours every menu title with colorPrimary through a span over its full text, then gives
     * the share item's provider a plain-text send intent that carries the app description.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        MenuItem item = menu.findItem(R.id.menu_item_share);
        for (int i = 0; i < menu.size(); i++) {
            MenuItem menuItem = menu.getItem(i);
            SpannableString spanString = new SpannableString(menu.getItem(i).getTitle().toString());
            int end = spanString.length();
            spanString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.colorPrimary)), 0, end, 0);
            menuItem.setTitle(spanString);
        }
        ShareActionProvider myShare = (ShareActionProvider) MenuItemCompat.getActionProvider(item);

        Intent myIntent = new Intent();
        myIntent.setAction(Intent.ACTION_SEND);
        myIntent.putExtra(Intent.EXTRA_TEXT, "Aboki Forex, Naira Exchange Rate App, Black Market and Official rates  " +
                "\n \n https://play.google.com/store/apps/details?id=com.example.ratesapp " +
                "\n iOS: https://apps.example/ios-app");
        myIntent.setType("text/plain");

        myShare.setShareIntent(myIntent);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onDestroy() {
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }

    /**
     * Handles a link delivered to an instance that is already running; it reads the passed intent
     * because getIntent() still returns the one that started the activity.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent.getStringExtra("link") != null) {
            Intent intentNew = new Intent(this, ShowWeb.class);
            viewPager.setCurrentItem(5);
            intentNew.putExtra("link", intent.getStringExtra("link"));
            intentNew.putExtra("title", intent.getStringExtra("title"));
            startActivity(intentNew);
        }

    }

    /**
     * About, more apps, rate and settings are handled here and return true; any other id goes to
     * the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.about) {
            Intent intent = new Intent(this, AboutZaldeNo.class);
            startActivity(intent);
            return true;
        } else if (item.getItemId() == R.id.more_apps) {
            openDeveloperPage();
            return true;

        } else if (item.getItemId() == R.id.rate) {

            openMarketPage();
            return true;

        } else if (item.getItemId() == R.id.settings) {

            Intent intent = new Intent(this, SettingsActivity.class);
            startActivity(intent);
            return true;
        }

        return super.onOptionsItemSelected(item);

    }

    /**
     * Pauses the banner before the activity pauses; onResume resumes it and onDestroy destroys it.
     */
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

        if (notificationManager != null) {
            notificationManager.cancelAll();
        }

        if (adView != null) {
            adView.resume();
        }

    }

    /**
     * Screen width in pixels divided by density gives whole dp for an anchored adaptive banner,
     * e.g. 720 px at density 2.0 gives 360.
     */
    private AdSize getAdSize() {
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        int adWidth = (int) (widthPixels / density);
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

}
