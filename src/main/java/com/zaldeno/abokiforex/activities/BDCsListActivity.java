package com.zaldeno.abokiforex.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.api.client.extensions.android.http.AndroidHttp;
import com.google.api.client.extensions.android.json.AndroidJsonFactory;
import com.google.api.client.googleapis.services.AbstractGoogleClientRequest;
import com.zaldeno.abokiforex.R;

import adapters.BdcsAdapter;
import api.Gcis;
import apimodel.GcisList;
import data.BdcItem;

import java.io.IOException;
import java.util.List;
import java.util.Random;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;


public class BDCsListActivity extends AppCompatActivity {
	private SwipeRefreshLayout swipeRefresh;

	/**
	 * Either 0 or 1, picked once per activity instance; 0 puts the banner in the top container and
	 * 1 in the bottom one.
	 */
	int adPosition = new Random().nextInt(2);
	private AdView adView;

	@Override
	public void onCreate(android.os.Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bdclist_layout);

		FrameLayout adContainerView;
		if(adPosition==0){
			adContainerView = findViewById(R.id.adContainerViewTop);
		} else adContainerView = findViewById(R.id.adContainerViewBottom);

		// Create a new ad view
		adView = new AdView(this);
		adView.setAdUnitId(getString(R.string.ad_unit_id));
		adContainerView.addView(adView);

		Display display = getWindowManager().getDefaultDisplay();
		DisplayMetrics outMetrics = new DisplayMetrics ();
		display.getMetrics(outMetrics);

		float density = outMetrics.density;

		float adWidthPixels = outMetrics.widthPixels;

		// Converts the screen width from pixels to dp, e.g. 1080 px at density 2.625 gives 411 dp,
		// so the ad spans the full width.
		int adWidth = (int) (adWidthPixels / density);
		AdSize adSize = AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
		adView.setAdSize(adSize);
		// Create an ad request.
		AdRequest adRequest = new AdRequest.Builder()
				.build();
		// Start loading the ad in the background.
		adView.loadAd(adRequest);
		// set up recyclerview
		RecyclerView recyclerView = findViewById(R.id.bdc_recycler);
		recyclerView.setLayoutManager(new LinearLayoutManager(this));
		// populate data
		adapter = new BdcsAdapter(this);
		recyclerView.setAdapter(adapter);
		refreshBdcs();

		// Lookup the swipe container view for refreshing the list

		swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
		swipeRefresh.setOnRefreshListener(
				new SwipeRefreshLayout.OnRefreshListener() {
					@Override
					public void onRefresh() {
						refreshBdcs();
					}
				}
		);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.bdcs, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();

		// Returning false leaves the event unconsumed, so the platform's default up navigation
		// still runs after the interstitial check.
		if (id == android.R.id.home) {
			// Back button pressed
			// Show ad on back button pressed
			if (MainActivity.interstitialAd != null) {
				MainActivity.interstitialAd.show(this);
            }
			return false;
		}

		//noinspection SimplifiableIfStatement
		if (id == R.id.action_add) {//Add Item
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("Add BDC to List!");
			builder.setMessage("Register for Recommended BDCs?");
			// Add the OK button
			builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					// ACTION_SENDTO with a bare mailto: URI limits the chooser to email apps,
					// while the recipient, subject and body come from the extras.
					Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
					emailIntent.setData(Uri.parse("mailto:"));
					String[] emails = {"developer@mail.example"};
					emailIntent.putExtra(Intent.EXTRA_EMAIL, emails);
					emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Registration of BDC");
					emailIntent.putExtra(Intent.EXTRA_TEXT,"Hello Aboki Forex, I wish to register my BDC company.");

					// Without a matching app, startActivity would throw ActivityNotFoundException,
					// so the tap is silently ignored instead.
					if (emailIntent.resolveActivity(getPackageManager()) != null) {
						startActivity(emailIntent);
					}
				}
			});
			// Add the Cancel button
			builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					// User cancelled the dialog
					dialog.dismiss();
				}
			});
			AlertDialog dialog = builder.create();
			dialog.show();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Runs on the initial load and on every swipe-to-refresh; the network call has to stay off the
	 * main thread.
	 */
	public void refreshBdcs() {
		ExecutorService executor = Executors.newSingleThreadExecutor();
		Handler handler = new Handler(Looper.getMainLooper());
		executor.execute(() -> {
			// Background work here
			loadBdcs(handler);
		});
		// The executor's thread ends once the load is done.
		executor.shutdown();
	}

	private void loadBdcs(Handler handler) {
		Gcis.Builder builder = new Gcis.Builder(
				AndroidHttp.newCompatibleTransport(), new AndroidJsonFactory(), null);

		Gcis gcis = builder.setRootUrl("https://api.forex-app.example/_ah/api/")
				.setGoogleClientRequestInitializer(request -> applyRequestDefaults(request))
				.build();

		try {
			// This is a blocking network call that runs on the executor thread. On IOException
			// null is posted, so showBdcs stops the spinner and says so.
			GcisList list = gcis.listBdcs().execute();
			List<BdcItem> bdcs = list.getItems();
			// The views may only be touched on the main thread, so the result is handed back
			// through the main-looper handler.
			handler.post(() -> showBdcs(bdcs));
		} catch (IOException e) {
			e.printStackTrace();
			handler.post(() -> showBdcs(null));
		}
	}

	// applied to every request before it is sent
	private static void applyRequestDefaults(AbstractGoogleClientRequest<?> request) throws IOException {
		request.setDisableGZipContent(true);
	}
	private BdcsAdapter adapter;

	private void showBdcs(List<BdcItem> bdcs) {
		// The refresh indicator is stopped whether or not data arrived.
		swipeRefresh.setRefreshing(false);
		if (bdcs != null) {
			// items is a static field on the adapter, so the list is shared by every BdcsAdapter
			// instance.
			BdcsAdapter.items = bdcs;
			adapter.notifyDataSetChanged();
		} else {
			Toast.makeText(this, "Network issue, try again later!", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onBackPressed() {
		//Show Ad on Back Pressed
		if (MainActivity.interstitialAd != null) {
			MainActivity.interstitialAd.show(this);
        }
		super.onBackPressed();
	}

	/** Called when leaving the activity */
	@Override
	protected void onPause() {
		if (adView != null) {
			adView.pause();
		}
		super.onPause();
	}

	/** Called when returning to the activity */
	@Override
	public void onResume() {
		super.onResume();
		if (adView != null) {
			adView.resume();
		}
	}

	/** Called before the activity is destroyed */
	@Override
	protected void onDestroy() {
		if (adView != null) {
			adView.destroy();
		}
		super.onDestroy();
	}
}
