/*
 * Displays the NAFEM rate with a collapsible bottom banner ad. On creation it restores the last
 * saved rate and its timestamp from default shared preferences, then fetches a fresh rate on a
 * background thread through the generated ApiClient. Results are posted to the main thread. On
 * success the fields are copied into the static nafemRate, the list is refreshed, and JSON plus a
 * timestamp are saved. On failure the label reverts to the last saved time. Swipe-to-refresh
 * repeats the same fetch, and lifecycle callbacks pause, resume and destroy the banner.
 */
package com.zaldeno.abokiforex.activities;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.api.client.extensions.android.http.AndroidHttp;
import com.google.api.client.googleapis.services.AbstractGoogleClientRequest;
import com.google.api.client.json.jackson2.JacksonFactory;
import com.google.gson.Gson;
import com.zaldeno.abokiforex.R;

import adapters.NafemAdapter;

import backend.ApiClient;

import model.RateResponse;

import data.NafemRate;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class NafemActivity extends AppCompatActivity {
    /**
     * Static record holding the current rate. loadSavedRate may replace it with a deserialized
     * instance, while onRateFetched updates its fields in place.
     */
    public static NafemRate nafemRate = new NafemRate();
    private SharedPreferences sharedPrefs;
    private SharedPreferences.Editor prefsEditor;
    private RecyclerView recyclerView;
    private SwipeRefreshLayout swipeRefresh;
    private NafemAdapter rateAdapter;
    private TextView dateText;
    private AdView adView;
    /**
     * Formats timestamps as abbreviated month, day, year and 12-hour time with AM/PM in the device
     * locale.
     */
    SimpleDateFormat dateFormat = new SimpleDateFormat("MMM dd, yyyy h:mm a", Locale.getDefault());
    private final Gson gson = new Gson();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.nafem_layout);

        ViewGroup adContainer;
        adContainer = findViewById(R.id.adContainerViewBottom);
        adView = new AdView(this);
        adView.setAdUnitId(getString(R.string.ad_unit_id));
        adContainer.addView(adView);
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;
        int adWidth = (int) (widthPixels / density);
        AdSize adSize = AdSize.getCurrentOrientationInlineAdaptiveBannerAdSize(this, adWidth);
        adView.setAdSize(adSize);
        Bundle extras = new Bundle();
        // The AdMob network extras mark this as a collapsible banner anchored at the bottom. A
        // fresh random id is attached to each request.
        extras.putString("collapsible", "bottom");
        extras.putString("collapsible_request_id", UUID.randomUUID().toString());
        AdRequest adRequest =
                new AdRequest.Builder()
                        .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                        .build();
        adView.loadAd(adRequest);
        AdRequest adRequest1 = new AdRequest.Builder().build();
        adView.loadAd(adRequest1);

        recyclerView = findViewById(R.id.nafem_recycler);
        dateText = findViewById(R.id.date);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);

        // Init sharedPrefs
        sharedPrefs = PreferenceManager.getDefaultSharedPreferences(this);
        prefsEditor = sharedPrefs.edit();

        // This call needs dateText and the preferences already set up, so it comes after both of
        // them.
        loadSavedRate();

        rateAdapter = new NafemAdapter();
        recyclerView.setAdapter(rateAdapter);
        // The fetch results reach swipeRefresh only through main-thread posts. Those run after
        // onCreate returns, by which point swipeRefresh has been assigned.
        refreshRate();
        swipeRefresh = findViewById(R.id.swipeRefreshLayout);
        swipeRefresh.setOnRefreshListener(() -> refreshRate());
    }

    @Override
    protected void onDestroy() {
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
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

    public void refreshRate() {
        // A new executor is created on each refresh, so two quick refreshes can run concurrently.
        ExecutorService executor = Executors.newSingleThreadExecutor();
        Handler handler = new Handler(Looper.getMainLooper());
        executor.execute(() -> fetchRateInBackground(handler));
        // The executor's thread ends once the fetch is done.
        executor.shutdown();
    }

    /**
     * Runs off the main thread and touches views only through handler.post. The client is rebuilt
     * on every call with gzip disabled. An IOException is turned into a null result, so the UI
     * always gets a callback.
     */
    private void fetchRateInBackground(Handler handler) {
        handler.post(() -> showUpdatingText());
        ApiClient endpoints = new ApiClient.Builder(AndroidHttp.newCompatibleTransport(),
                new JacksonFactory(),
                null)
                .setRootUrl("https://rates.example/_ah/api/")
                .setGoogleClientRequestInitializer(NafemActivity::applyRequestOptions)
                .build();
        try {
            RateResponse rate = endpoints.getNafemRate().execute();
            handler.post(() -> onRateFetched(rate));
        } catch (IOException e) {
            e.printStackTrace();
            handler.post(() -> onRateFetched(null));
        }
    }

    private void showUpdatingText() {
        dateText.setText("Updating");
    }

    /**
     * Request initializer for the endpoints client. It disables gzip on request content.
     */
    private static void applyRequestOptions(AbstractGoogleClientRequest<?> request)
            throws IOException {
        request.setDisableGZipContent(true);
    }

    /**
     * Runs on the main thread and stops the refresh spinner in both outcomes. Numbers become
     * strings through + "", and change values get a percent sign, so a buy change of 1.5 becomes
     * "1.5%".
     */
    private void onRateFetched(RateResponse rate) {
        swipeRefresh.setRefreshing(false);
        if (rate != null) {
            nafemRate.setLow(rate.getBuy()+"");
            nafemRate.setClosing(rate.getSell()+"");
            nafemRate.setSpot(rate.getMid()+"");
            nafemRate.setHigh(rate.getMax()+"");
            nafemRate.setNafemChange(rate.getBuyChange() + "%");
            nafemRate.setNafexChange(rate.getSellChange() + "%");
            nafemRate.setDateString(rate.getDate());

            rateAdapter.notifyDataSetChanged();
            saveRate();
            dateText.setText("Updated:" + (dateFormat.format(new Date())));
        } else {
            // The fetch failed: the label goes back to the time of the last saved rate.
            dateText.setText("Updated:" + (dateFormat.format(new Date(sharedPrefs.getLong("dateNafem", 0)))));
        }
    }

    /**
     * The stored timestamp is shown even if no rate JSON exists, in which case the static
     * nafemRate keeps its current value.
     */
    public void loadSavedRate() {
        if (sharedPrefs != null) {
            dateText.setText("Updated:" + (dateFormat.format(new Date(sharedPrefs.getLong("dateNafem", 0)))));

            String ratesJson = sharedPrefs.getString("NafemRate", "");
            if (ratesJson != "") {
                nafemRate = gson.fromJson(ratesJson, NafemRate.class);
            }
        }
    }

    /**
     * commit writes synchronously. The stored time is the one that loadSavedRate and a failed
     * refresh display.
     */
    public void saveRate() {
        String json = gson.toJson(nafemRate, NafemRate.class);
        prefsEditor.putString("NafemRate", json);
        prefsEditor.putLong("dateNafem", new Date().getTime());
        prefsEditor.commit();
    }
}
