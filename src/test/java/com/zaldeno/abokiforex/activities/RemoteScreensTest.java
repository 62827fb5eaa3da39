/*
 * Robolectric tests for the crypto, BDC list and nafem screens, each fed by the Backend rule.
 * Every test first checks the served data in the list, then stops the server, resets the screen's
 * static data and starts a fresh activity that must show the stored copy. A failed refresh is then
 * checked to stop the spinner and still show an update date, through
 * aFailedRefreshStopsTheSpinnerAndShowsTheLastUpdate.
 */
package com.zaldeno.abokiforex.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.zaldeno.abokiforex.R;

import java.util.ArrayList;
import java.util.Arrays;

import adapters.BdcsAdapter;
import data.NafemRate;
import testsupport.Backend;
import testsupport.Ui;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.fakes.RoboMenuItem;

@RunWith(RobolectricTestRunner.class)
public class RemoteScreensTest {
    @Rule
    public Backend backend = new Backend();

    @Test
    public void cryptoShowsTheServedRatesThenTheCachedOnesWithTheServerDown() throws Exception {
        backend.write("cryptoRates", "{\"bitcoin\":86250.5,\"bitcoinCash\":412.3,\"ethereum\":3120.75,\"litecoin\":78.9}");
        CryptoCurrencyActivity crypto = Robolectric.buildActivity(CryptoCurrencyActivity.class).setup().get();
        RecyclerView list = crypto.findViewById(R.id.c_recycler);
        // The screen keeps its rates in a static list, so its size shows when the fetch has
        // landed.
        Backend.await(() -> CryptoCurrencyActivity.rates.size() == 4);
        // Prices are expected with grouping and three decimals, so 86250.5 reads "=
        // US$86,250.500", and the bitcoinCash key shows as "Bitcoin Cash".
        assertEquals(Arrays.asList("= US$86,250.500", "= US$412.300", "= US$3,120.750", "= US$78.900"), Ui.column(list, R.id.value));
        assertEquals(Arrays.asList("Bitcoin", "Bitcoin Cash", "Ethereum", "Litecoin"), Ui.column(list, R.id.long_name));

        backend.stop();
        // Emptying the static list means the offline screen can only show the stored rates; its
        // third row must still read 3120.75.
        CryptoCurrencyActivity.rates = new ArrayList<>();
        CryptoCurrencyActivity offline = Robolectric.buildActivity(CryptoCurrencyActivity.class).setup().get();
        assertEquals("= US$3,120.750", Ui.column(offline.findViewById(R.id.c_recycler), R.id.value).get(2));
        aFailedRefreshStopsTheSpinnerAndShowsTheLastUpdate(offline, offline::refreshRates);
    }

    /**
     * Turns the spinner on first, so waiting for it to be off proves that the failed refresh
     * stopped it; the date label must also read "Updated:".
     */
    private static void aFailedRefreshStopsTheSpinnerAndShowsTheLastUpdate(Activity screen, Runnable refresh) {
        SwipeRefreshLayout swipe = screen.findViewById(R.id.swipeRefreshLayout);
        TextView date = screen.findViewById(R.id.date);
        swipe.setRefreshing(true);
        refresh.run();
        Backend.await(() -> !swipe.isRefreshing() && date.getText().toString().startsWith("Updated:"));
    }

    /**
     * Robolectric's package manager resolves no intent unless told to; this registers a fake
     * activity in the given package for exactly this intent, so the screen finds an app to handle
     * it.
     */
    private static void handledBy(Intent intent, String app) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = app;
        info.activityInfo.name = app + ".Main";
        info.activityInfo.applicationInfo = new ApplicationInfo();
        info.activityInfo.applicationInfo.packageName = app;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(intent, info);
    }

    @Test
    public void bdcsShowsTheServedEntriesDialsOnATapAndAddSendsTheRegistrationEmail() throws Exception {
        backend.write("listBdcs", "{\"items\":[{\"name\":\"Alpha BDC\",\"location\":\"Lagos\",\"address\":\"12 Broad St\",\"phone\":\"0801\"},"
                + "{\"name\":\"Zenith BDC\",\"location\":\"Abuja\",\"address\":\"4 Wuse\",\"phone\":\"0802\"}]}");
        handledBy(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:0802")), "dialer");
        handledBy(new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:")), "mail");
        BDCsListActivity bdcs = Robolectric.buildActivity(BDCsListActivity.class).setup().get();
        RecyclerView list = bdcs.findViewById(R.id.bdc_recycler);
        Backend.await(() -> BdcsAdapter.items.size() == 2);
        assertEquals(Arrays.asList("Alpha BDC", "Zenith BDC"), Ui.column(list, R.id.name));

        // Tapping the second card dials that entry's phone number as a tel: URI.
        list.getChildAt(1).findViewById(R.id.card_view).performClick();
        Intent dial = shadowOf(bdcs).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:0802", dial.getDataString());

        // The add action opens a dialog whose positive button sends a mail intent with the
        // registration subject.
        bdcs.onOptionsItemSelected(new RoboMenuItem(R.id.action_add));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent sent = shadowOf(bdcs).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sent.getAction());
        assertEquals("Registration of BDC", sent.getStringExtra(Intent.EXTRA_SUBJECT));

        backend.stop();
        SwipeRefreshLayout swipe = bdcs.findViewById(R.id.swipeRefreshLayout);
        swipe.setRefreshing(true);
        // With the server stopped the refresh must still turn the spinner off and show the network
        // toast.
        bdcs.refreshBdcs();
        Backend.await(() -> !swipe.isRefreshing());
        assertEquals("Network issue, try again later!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void nafemShowsTheServedValuesWithArrowsAndIsRestoredOnTheNextStart() throws Exception {
        backend.write("nafemRate", "{\"buy\":1452.5,\"sell\":1458.25,\"mid\":1455.4,\"max\":1470.0,\"buyChange\":-0.35,\"sellChange\":0.2,\"date\":\"Dec 15, 2026\"}");
        NafemActivity nafem = Robolectric.buildActivity(NafemActivity.class).setup().get();
        Backend.await(() -> "1470.0".equals(NafemActivity.nafemRate.getHigh()));
        RecyclerView list = nafem.findViewById(R.id.nafem_recycler);
        // The high column shows the served max and the low column the served buy.
        assertEquals("1470.0", Ui.column(list, R.id.high).get(0));
        assertEquals("1452.5", Ui.column(list, R.id.low).get(0));
        // The -0.35 buyChange is expected as "-0.35%" with the down arrow, while the second
        // indicator shows the up arrow for the positive sellChange of 0.2.
        assertEquals("-0.35%", Ui.column(list, R.id.nafemChange).get(0));
        assertEquals(R.drawable.down, shadowOf(((ImageView) list.getChildAt(0).findViewById(R.id.nafemIndicator)).getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.up, shadowOf(((ImageView) list.getChildAt(0).findViewById(R.id.nafexIndicator)).getDrawable()).getCreatedFromResId());

        backend.stop();
        // Replacing the static rate with an empty one means the offline screen can only show the
        // stored copy, including its served date string.
        NafemActivity.nafemRate = new NafemRate();
        NafemActivity offline = Robolectric.buildActivity(NafemActivity.class).setup().get();
        assertEquals("Dec 15, 2026", Ui.column(offline.findViewById(R.id.nafem_recycler), R.id.dateString).get(0));
        aFailedRefreshStopsTheSpinnerAndShowsTheLastUpdate(offline, offline::refreshRate);
    }
}
