package com.zaldeno.abokiforex.activities;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.MenuItem;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import adapters.WorldRatesAdapter;

import com.zaldeno.abokiforex.R;

import java.io.IOException;
import java.lang.reflect.Type;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.api.client.extensions.android.http.AndroidHttp;
import com.google.api.client.extensions.android.json.AndroidJsonFactory;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import api.RatesApi;

import model.CryptoRates;


/**
 * This activity displays cryptocurrency rates in a RecyclerView
 * The data is fetched from the backend API
 * The fetched rates are cached in the app's shared preferences
 *
 * Data can be refreshed (re-fetched) manually with Swipe down
 *
 */
public class CryptoCurrencyActivity extends AppCompatActivity
{
    /**
     * icons, symbols and names are parallel arrays. Entry i describes the rate at rates index i,
     * so their order must match the order in showRates.
     */
    public  static int[] icons = {
            R.drawable.icon_bitcoin,
            R.drawable.icon_bitcoin,
            R.drawable.ic_ethereum_color,
            R.drawable.ic_litecoin_color
    };
    public static String [] symbols = {
            "1 BTC",
            "1 BCH",
            "1 ETH",
            "1 LTC"
    };
    public static String [] names = {
            "Bitcoin",
            "Bitcoin Cash",
            "Ethereum",
            "Litecoin",
    };
    // List of rates
    public static List<String> rates = new ArrayList<>();
    // SwipeRefresh layout
    private SwipeRefreshLayout swipeRefresh;

    // Adapter
    private WorldRatesAdapter adapter;
    private NumberFormat numberFormat;
    /**
     * Always three decimals with grouping: 12345.6 shows as "12,345.600" in an English locale.
     */
    private int decimalPlaces = 3;
    // Recycler view used for scrolling
    private RecyclerView recyclerView;
    // Date label
    private TextView dateView;
    // JSON serializer/deserializer for storing rates locally
    private Gson gson = new Gson();
    // SIMPLE date format
    SimpleDateFormat dateFormat = new SimpleDateFormat("MMM dd, yyyy h:mm a", Locale.getDefault());
    private SharedPreferences prefs;
    private SharedPreferences.Editor prefsEditor;

    private AdView adView;
    /**
     * nextInt(2) yields 0 or 1. 0 puts the banner at the top.
     */
    int adPosition = new Random().nextInt(2);

    /**
     * Show date updating
     */
    private void showUpdating()
    {
        dateView.setText("Updating");
    }

    /**
     * Show rates that are fetched by the API service
     * @param rateLists The list of rates, all the rates together
     */
    private void showRates(CryptoRates rateLists)
    {
        // Stops the swipe spinner even when no rates arrived.
        swipeRefresh.setRefreshing(false);
        if(rateLists!=null)
        {
            // Clear list of rates
            rates.clear();
            // Add rates in the sequence of the arrays
            rates.add(numberFormat.format(rateLists.getBitcoin()));
            // Added in the same order as the symbols and names arrays.
            rates.add(numberFormat.format(rateLists.getBitcoinCash()));
            rates.add(numberFormat.format(rateLists.getEthereum()));
            rates.add(numberFormat.format(rateLists.getLitecoin()));
            // Notify the adapter
            adapter.notifyDataSetChanged();
            // The cache is written only after a non-null result, so a failed fetch keeps the
            // previous cache.
            saveCachedRates();
            // Load rates date
            dateView.setText("Updated:" + dateFormat.format(new Date()));
        } else {
            // The fetch failed: the label goes back to the time of the last saved rates.
            dateView.setText("Updated:" + dateFormat.format(new Date(prefs.getLong("date2", 0))));
        }
    }

    /**
     * Fetching rates from the API service
     * @param mainHandler The main handler of the running thread
     * Update is shown before fetching initiates
     */
    private void fetchRates(Handler mainHandler)
    {
        // fetchRates runs off the main thread, so every view update is posted to the main looper.
        mainHandler.post(this::showUpdating);
        // Build the API client
        RatesApi service = new RatesApi.Builder(AndroidHttp.newCompatibleTransport(), new AndroidJsonFactory(), null)
                .setRootUrl("https://abokiforex.appspot.com/_ah/api/")
                .setGoogleClientRequestInitializer(new RequestConfigurer(this))
                .build();


        try
        {
            // The client connects with API server to give the data
            // This data contains the list of rates
            CryptoRates rateLists = service.cryptoRates().execute();
            // The fetched rates are handed back to the main thread. On an IOException null is
            // posted, and the list keeps whatever loadCachedRates put there.
            mainHandler.post(() -> showRates(rateLists));
        }
        catch (IOException e)
        {
            e.printStackTrace();
            mainHandler.post(() -> showRates(null));
        }
    }



    @Override
    public void onBackPressed()
    {
        // The interstitial is shared through MainActivity and may be null.
        InterstitialAd interstitialAd = MainActivity.interstitialAd;
        if (interstitialAd != null) interstitialAd.show(this);
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle instance)
    {
        super.onCreate(instance);

        setContentView(R.layout.crypto_main);

        // Show the banner at the top or the bottom, chosen at random
        FrameLayout adContainerView = null;

        if (adPosition == 0)
            adContainerView = findViewById(R.id.adContainerViewTop);
        else
            adContainerView = findViewById(R.id.adContainerViewBottom);

        adView = new AdView(this);
        adView.setAdUnitId(getString(R.string.ad_unit_id));
        adContainerView.addView(adView);


        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float density = outMetrics.density;

        float adWidthPixels = outMetrics.widthPixels;

        // The banner width is converted to dp: 1080 px at density 2.625 gives 411 dp.
        int adWidth = (int) (adWidthPixels / density);

        AdSize adSize = AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
        adView.setAdSize(adSize);

        //Start loading the ad in the background.

        AdRequest adRequest = new AdRequest.Builder()
                .build();
        adView.loadAd(adRequest);


        recyclerView = findViewById(R.id.c_recycler);
        dateView = findViewById(R.id.date);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);

        // Shared preferences is use to
        // store rates for fast caching
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // One editor serves the whole activity, and saveCachedRates reuses it.
        prefsEditor = prefs.edit();

        // Number formatter
        numberFormat = NumberFormat.getInstance();
        numberFormat.setMinimumFractionDigits(decimalPlaces);
        numberFormat.setMaximumFractionDigits(decimalPlaces);
        // To get to show  comma around
        numberFormat.setGroupingUsed(true);
        // Load cached rates
        loadCachedRates();

        // Initialize the adapter
        adapter = new WorldRatesAdapter();
        // Set adapter to the recycler list view
        recyclerView.setAdapter(adapter);
        // Refresh the rates

        refreshRates();

        // Initialize refresh layout
        swipeRefresh = findViewById(R.id.swipeRefreshLayout);
        // Add refresh layout listener. When the users at the page
        // he can just swipe down to refresh the rates

        swipeRefresh.setOnRefreshListener(this::refreshRates);

    }

    @Override
    protected void onDestroy()
    {
        if (adView != null) adView.destroy();
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            InterstitialAd interstitialAd = MainActivity.interstitialAd;
            if (interstitialAd != null) interstitialAd.show(this);
            // Returns false without calling super once the ad has been shown.
            return false;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        if (adView != null) adView.pause();
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (adView != null) adView.resume();
    }

    /**
     * Results are posted to the main looper, so they run only after onCreate returns. That is why
     * onCreate can call this before swipeRefresh is assigned.
     */
    public void refreshRates()
    {
        // Fetch the rates on a background thread
        ExecutorService ex = Executors.newSingleThreadExecutor();
        Handler mainHandler = new Handler(Looper.getMainLooper());
        // Each call creates its own executor, so overlapping refreshes can run at the same time.
        ex.execute(() ->
        {
            fetchRates(mainHandler);
        });
        // The executor's thread ends once the fetch is done.
        ex.shutdown();
    }


    public void loadCachedRates()
    {
        // Restore rate from preferences if available
        if( prefs != null)
        {
            // With no saved date, the default 0 is formatted as the start of the epoch.
            dateView.setText("Updated:" + dateFormat.format(new Date(prefs.getLong("date2", 0))));

            String ratesStringList = prefs.getString("CryptoList","");
            if ( ratesStringList != "")
            {
                Type myType = new TypeToken<ArrayList<String>> ()
                {
                }.getType();
                // Replaces the static list with a newly parsed one.
                rates = gson.fromJson(ratesStringList,myType);

            }
        }

    }

    public void saveCachedRates()
    {
        // Get array string JSON
        Type myType = new TypeToken<ArrayList<String>>(){}.getType();
        String ratesSerialization = gson.toJson(rates, myType);
        // Save the rates and the date serialized
        prefsEditor.putString("CryptoList",ratesSerialization);
        // "date2" and "CryptoList" are the keys that loadCachedRates reads back.
        prefsEditor.putLong("date2",new Date().getTime());
        // commit writes synchronously. Here it runs on the main thread, called from showRates.
        prefsEditor.commit();
    }
}
