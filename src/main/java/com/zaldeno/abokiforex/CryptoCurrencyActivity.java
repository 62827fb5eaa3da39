/*
 * Shows current prices of four cryptocurrencies in a pull-to-refresh list, with a banner ad and an
 * interstitial shown on leaving. onCreate first fills the shared price list from the JSON cached
 * in default preferences, attaches the adapter, then starts a PriceFetchTask; each swipe starts
 * another. The task fetches rates off the main thread. On success it rewrites the list, refreshes
 * the adapter and re-saves the cache with a timestamp; on failure it shows the cached timestamp
 * again. Back and the home button show the interstitial once it has loaded, and the interstitial's
 * callbacks then finish the activity.
 */
package com.zaldeno.abokiforex;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.util.Pair;
import android.view.Display;
import android.view.MenuItem;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.api.client.extensions.android.http.AndroidHttp;
import com.google.api.client.extensions.android.json.AndroidJsonFactory;
import com.google.api.client.googleapis.services.AbstractGoogleClientRequest;
import com.google.api.client.googleapis.services.GoogleClientRequestInitializer;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import api.RatesApi;
import model.CryptoRates;

import adapters.WorldRatesAdapter;

import java.io.IOException;
import java.lang.reflect.Type;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class CryptoCurrencyActivity extends  androidx.appcompat.app.AppCompatActivity {
    private WorldRatesAdapter rateAdapter;
    private Gson gson = new Gson();
    /**
     * The three static arrays and cryptoList share one order: index 0 Bitcoin, 1 Bitcoin Cash, 2
     * Ethereum, 3 Litecoin, the same order in which onPostExecute appends prices, so a new coin
     * must be added at the same index in all of them.
     */
    static int[] coinIcons = {R.drawable.icon_bitcoin, R.drawable.icon_bitcoin, R.drawable.ic_ethereum_color, R.drawable.ic_litecoin_color};
    static String[] amountLabels = {"1 BTC", "1 BCH", "1 ETH", "1 LTC"};
    static String[] coinNames = {"Bitcoin", "Bitcoin Cash", "Ethereum", "Litecoin"};
    /**
     * Static, so it outlives the activity instance; loadCachedRates may replace it with a new
     * list, and onPostExecute clears and refills it in place.
     */
    static List<String> cryptoList = new ArrayList<>();
    private NumberFormat numberFormat;
    /**
     * Used as both the minimum and the maximum fraction digits, so every price shows exactly three
     * decimals.
     */
    private int decimalDigits = 3;
    private SwipeRefreshLayout swipeRefresh;
    private SharedPreferences prefs;
    private SharedPreferences.Editor prefsEditor;
    private RecyclerView recyclerView;

    private TextView updatedText;
    private InterstitialAd interstitialAd;
    private AdView adView;
    SimpleDateFormat dateFormat = new SimpleDateFormat("MMM dd, yyyy h:mm a", Locale.getDefault());

    /**
     * A new instance is created for every fetch, since an AsyncTask can run only once, so its
     * fields start fresh each time.
     */
    private class PriceFetchTask extends AsyncTask<Pair<Context, String>, Void, CryptoRates> {
        Context context;
        RatesApi apiClient = null;
        CryptoRates lastResponse;


        public PriceFetchTask(Context ctx) {
            context = ctx;
        }

        @Override
        protected CryptoRates doInBackground(Pair<Context, String>... params) {

            // Built lazily on the background thread; because each task is new, the client is
            // rebuilt for every fetch, and the initializer sends each request without gzip.
            if (apiClient == null) {
                RatesApi.Builder builder = new RatesApi.Builder(AndroidHttp.newCompatibleTransport(), new AndroidJsonFactory(), null);
                builder.setRootUrl("https://rates-api.example/_ah/api/");
                builder.setGoogleClientRequestInitializer(new GoogleClientRequestInitializer() {
                    @Override
                    public void initialize(AbstractGoogleClientRequest<?> request) throws IOException {
                        request.setDisableGZipContent(true);
                    }
                });
                apiClient = builder.build();
            }
            // An IOException, including an HTTP error response, yields null, which onPostExecute
            // treats as a failed refresh.
            try {
                CryptoRates response = apiClient.cryptoRates().execute();
                lastResponse = response;
                return response;
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }
        }


        @Override
        protected void onPostExecute(CryptoRates result) {

            // Stops the swipe spinner on both outcomes. swipeRefresh is assigned after the first
            // execute() in onCreate, but onPostExecute runs on the main thread only after onCreate
            // returns, so it is set by then.
            swipeRefresh.setRefreshing(false);

            if (result != null) {
                // Rebuilt in the fixed coin order, each value with three decimals and grouping;
                // for example 43250.5 becomes 43,250.500 in an English locale.
                cryptoList.clear();
                cryptoList.add(numberFormat.format(result.getBitcoin()));
                cryptoList.add(numberFormat.format(result.getBitcoinCash()));
                cryptoList.add(numberFormat.format(result.getEthereum()));
                cryptoList.add(numberFormat.format(result.getLitecoin()));
                rateAdapter.notifyDataSetChanged();
                // Saved after the list is refilled so the cache and its timestamp describe the
                // prices now shown.
                saveCachedRates();
                updatedText.setText("Updated:"+dateFormat.format(new Date()));
            } else {

                // On failure the time of the last successful save is shown; with no saved time the
                // default 0 gives the start of the epoch.
                updatedText.setText("Updated:"+dateFormat.format(new Date(prefs.getLong("date2", 0))));
            }
        }


        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            updatedText.setText("Updating");
        }
    }
    /**
     * Needs prefs and updatedText, which onCreate sets first; when prefs is null nothing is
     * loaded. A stored JSON string array replaces cryptoList with a new list, and onCreate calls
     * this before the adapter and the first fetch are set up.
     */
    public void loadCachedRates() {

        if (prefs != null) {

            updatedText.setText("Updated:"+dateFormat.format(new Date(prefs.getLong("date2", 0))));
            String json = prefs.getString("CryptoList", "");
            if (json != "") {
                Type type = new TypeToken<ArrayList<String>>(){}.getType();
                cryptoList = gson.fromJson(json, type);
            }

        }
    }

    /**
     * Writes the list as a JSON array of already formatted strings plus the current time in
     * milliseconds; commit() writes synchronously on the calling thread, here the main thread via
     * onPostExecute.
     */
    public void saveCachedRates() {

        Type type = new TypeToken<ArrayList<String>>(){}.getType();
        String json = gson.toJson(cryptoList, type);
        prefsEditor.putString("CryptoList", json);
        prefsEditor.putLong("date2", new Date().getTime());
        prefsEditor.commit();
    }



    /**
     * When an interstitial is loaded, finishing is deferred to its dismiss or failed-to-show
     * callback. Otherwise the activity closes at once.
     */
    @Override
    public void onBackPressed() {
        if (interstitialAd != null) {
            interstitialAd.show(this);
        } else {
            finish();
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.crypto_main);
        FrameLayout adContainerView = findViewById(R.id.adContainerView);
        adView = new AdView(this);
        adView.setAdUnitId(getString(R.string.ad_unit_id));
        adContainerView.addView(adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        AdSize adSize = getAdSize();
        adView.setAdSize(adSize);
        adView.loadAd(adRequest);
        AdRequest adRequest2 = new AdRequest.Builder().build();
        // Until this callback stores the ad, interstitialAd stays null and back or home finishes
        // at once; both the dismiss and the failed-to-show callbacks call finish, so the activity
        // closes whether or not the ad is actually shown.
        InterstitialAd.load(this,"YOUR_INTERSTITIAL_AD_UNIT_ID", adRequest2, new InterstitialAdLoadCallback() {

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                super.onAdFailedToLoad(loadAdError);
            }

            @Override
            public void onAdLoaded(InterstitialAd interstitialAd) {
                super.onAdLoaded(interstitialAd);
                CryptoCurrencyActivity.this.interstitialAd = interstitialAd;
                CryptoCurrencyActivity.this.interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {

                        finish();
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        finish();
                    }
                });
            }
        });
        recyclerView = (RecyclerView) findViewById(R.id.c_recycler);
        updatedText = (TextView) findViewById(R.id.date);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        // prefs, the editor and numberFormat are set up before loadCachedRates runs and before any
        // task can post a result, because both depend on them.
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        prefsEditor = prefs.edit();
        numberFormat = NumberFormat.getInstance();
        numberFormat.setMinimumFractionDigits(decimalDigits);
        numberFormat.setMaximumFractionDigits(decimalDigits);
        numberFormat.setGroupingUsed(true);
        loadCachedRates();
        rateAdapter = new WorldRatesAdapter();
        recyclerView.setAdapter(rateAdapter);
        new PriceFetchTask(this).execute();
        swipeRefresh = findViewById(R.id.swipeRefreshLayout);
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                new PriceFetchTask(CryptoCurrencyActivity.this).execute();
            }
        });
    }

    /**
     * Converts the screen width from pixels to density-independent pixels for an anchored adaptive
     * banner, e.g. 1080 px at density 2.75 gives 392 dp after the cast truncates 392.7.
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

    /**
     * Together with onPause and onResume, keeps the banner's lifecycle in step with the
     * activity's.
     */
    @Override
    protected void onDestroy() {
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The toolbar home button follows the same rule as back: show the loaded interstitial,
        // else finish now.
        switch (item.getItemId()) {
            case android.R.id.home:

                if (interstitialAd != null) {
                    interstitialAd.show(this);
                } else {
                    finish();
                }

                return true;

            default:
                return super.onOptionsItemSelected(item);
        }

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

        if (adView != null) {
            adView.resume();
        }
    }
}
