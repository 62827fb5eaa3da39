/*
 * Robolectric tests of the main screen against the Backend rule, which serves JSON documents
 * stored under names such as fieldValues, exchangeRates and listItems and can be stopped to make
 * every fetch fail. Each test starts MainActivity through start, which runs the whole activity
 * setup and drains the main looper, or through startOnline, which also waits until both the rate
 * and the news fetches have landed. The tests then check the rate tabs, news list, search,
 * converter button, launch extras, app-open ad and exit dialog through their views, toasts,
 * dialogs and started intents.
 */
package com.zaldeno.abokiforex.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.ProcessLifecycleOwnerInitializer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.zaldeno.abokiforex.AppOpenManager;
import com.zaldeno.abokiforex.MyApplication;
import com.zaldeno.abokiforex.R;

import java.lang.reflect.Method;
import java.time.Duration;
import java.util.Arrays;

import adapters.NewsAdapter;
import app.ui.CurrencyViewModel;
import testsupport.Backend;
import testsupport.Ui;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    @Rule
    public Backend backend = new Backend();

    /**
     * Two news items whose titles end in " - " and a source name, which the screen is expected to
     * split apart; only the second body contains "policy", and the second item's source link is
     * the one the tap test expects.
     */
    private static final String NEWS = "{\"items\":["
            + "{\"title\":\"Naira steadies - Reuters\",\"body\":\"The naira held steady.\",\"date\":\"2026-12-13T08:00:00.000Z\",\"source\":\"https://news.example/naira\"},"
            + "{\"title\":\"CBN keeps the rate - Punch\",\"body\":\"The policy rate is unchanged.\",\"date\":\"2026-12-14T10:30:00.000Z\",\"source\":\"https://news.example/cbn\"}]}";

    @Before
    public void serveRatesAndNews() throws Exception {
        // Robolectric makes a new Application for each test, but lifecycle keeps the first one's
        // view model factory in a static field.
        java.lang.reflect.Field factory = ViewModelProvider.AndroidViewModelFactory.class.getDeclaredField("sInstance");
        factory.setAccessible(true);
        factory.set(null, null);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        // Builds value1 through value31, each 1000 plus its index, so value1 is "1001" and value31
        // is "1031"; the loop leaves a trailing comma that the date entry closes, giving valid
        // JSON. Tests check which field a tab shows by its number, e.g. "1010" can only come from
        // value10.
        StringBuilder values = new StringBuilder("{");
        for (int i = 1; i <= 31; i++) {
            values.append("\"value").append(i).append("\":\"").append(1000 + i).append("\",");
        }
        backend.write("fieldValues", values.append("\"date\":\"2026-12-15T09:00:00.000Z\"}").toString());
        backend.write("exchangeRates", "{\"usd\":\"1455.20\",\"gbp\":\"1850.75\",\"eur\":\"1590.10\",\"zar\":\"81.30\",\"cyn\":\"201.45\","
                + "\"sar\":\"387.90\",\"yen\":\"9.62\",\"chf\":\"1665.40\",\"cfa\":\"2.43\",\"waua\":\"1948.60\"}");
        backend.write("listItems", NEWS);
    }

    private static MainActivity start(Intent intent) {
        // setup() drives the activity through create, start and resume; a null intent is accepted
        // for a plain launch.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        // Draining the main looper runs the work the activity posted during setup, so assertions
        // see its settled state.
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    private static MainActivity startOnline() {
        MainActivity main = start(null);
        // The saved-rates flag only turns true once rates are stored, and a two-row news adapter
        // means the news arrived, so together they show that both fetches finished before any view
        // is read.
        Backend.await(() -> PreferenceManager.getDefaultSharedPreferences(main).getBoolean("savedrates", false)
                && ((RecyclerView) main.findViewById(R.id.fn_recycler)).getAdapter() != null
                && ((RecyclerView) main.findViewById(R.id.fn_recycler)).getAdapter().getItemCount() == 2);
        return main;
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    @Test
    public void rateTabsShowTheServedValuesAndTheNewsTabTheServedItems() {
        MainActivity main = startOnline();
        RecyclerView parallel = main.findViewById(R.id.bm_recycler);
        // The buy column takes odd-numbered fields (value1, value3) and the sell column the even
        // one (value2), so each parallel row pairs two consecutive served values.
        assertEquals(Arrays.asList("1001", "1003"), Ui.column(parallel, R.id.buyvalue).subList(0, 2));
        assertEquals("1002", Ui.column(parallel, R.id.sellvalue).get(0));
        // The first three rows follow the exchangeRates order usd, gbp, eur.
        assertEquals(Arrays.asList("1455.20", "1850.75", "1590.10"), Ui.column(main.findViewById(R.id.cbn_recycler), R.id.value).subList(0, 3));
        assertEquals("1010", Ui.column(main.findViewById(R.id.wu_recycler), R.id.value).get(0));
        RecyclerView wu = main.findViewById(R.id.wu_recycler);
        RecyclerView.Adapter rows = wu.getAdapter();
        // Binding one holder to row 0 and then to row 5 checks that a row with nothing to show
        // clears both its text and its flag image instead of keeping row 0's content.
        RecyclerView.ViewHolder recycled = rows.createViewHolder(wu, 0);
        rows.bindViewHolder(recycled, 0);
        rows.bindViewHolder(recycled, 5);
        assertEquals("", text(recycled.itemView, R.id.value));
        assertNull(((ImageView) recycled.itemView.findViewById(R.id.cpic1)).getDrawable());
        assertEquals("1013", Ui.column(main.findViewById(R.id.mg_recycler), R.id.value).get(0));
        // The date label lives two levels above the recycler, in the tab's own layout.
        assertTrue(text((View) parallel.getParent().getParent(), R.id.date).startsWith("Updated:"));
        RecyclerView news = main.findViewById(R.id.fn_recycler);
        // A title of the form "headline - source" is expected split into its headline and its
        // source, each in its own view.
        assertEquals(Arrays.asList("Naira steadies", "CBN keeps the rate"), Ui.column(news, R.id.txtFeedTitle));
        assertEquals(Arrays.asList("Reuters", "Punch"), Ui.column(news, R.id.txtSource));
        assertFalse(Ui.column(news, R.id.txtTime).get(0).isEmpty());
    }

    @Test
    public void aFailedFetchStopsTheSpinnersAndSaysSo() {
        // Stopping the server before the start makes the first fetch fail.
        backend.stop();
        CurrencyViewModel model = new ViewModelProvider(start(null)).get(CurrencyViewModel.class);
        // Boolean.FALSE.equals is false for null, so the wait needs both flags set explicitly to
        // false, not merely unset.
        Backend.await(() -> Boolean.FALSE.equals(model.getLoadingLiveData().getValue())
                && Boolean.FALSE.equals(model.getRefreshingLiveData().getValue()));
        assertEquals("Network error, retry later!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void offlineTheCachedValuesShowAndNoInternetIsRaised() {
        // A first online run fills the stored copies of the rates and news; finishing it leaves
        // them for the next start.
        startOnline().finish();
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the next start takes the offline path and has only the stored
        // copies to show.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        MainActivity main = start(null);
        assertEquals("No Internet. Connect and Retry!", ShadowToast.getTextOfLatestToast());
        assertEquals("1001", Ui.column(main.findViewById(R.id.bm_recycler), R.id.buyvalue).get(0));
        assertEquals("1455.20", Ui.column(main.findViewById(R.id.cbn_recycler), R.id.value).get(0));
        assertEquals(2, Ui.column(main.findViewById(R.id.fn_recycler), R.id.txtFeedTitle).size());
    }

    @Test
    public void newsSearchNarrowsTheListAndATapOpensTheItemsLink() throws Exception {
        MainActivity main = startOnline();
        ((TabLayout) main.findViewById(R.id.tabanim_tabs)).getTabAt(3).select();
        shadowOf(Looper.getMainLooper()).idle();
        Toolbar toolbar = main.findViewById(R.id.toolbar);
        SearchView search = (SearchView) toolbar.getMenu().findItem(R.id.search).getActionView();
        RecyclerView news = main.findViewById(R.id.fn_recycler);
        // The filter's worker step leaves the list that the screen reads to publishResults.
        Method filtering = Filter.class.getDeclaredMethod("performFiltering", CharSequence.class);
        filtering.setAccessible(true);
        filtering.invoke(((NewsAdapter) news.getAdapter()).getFilter(), "policy");
        // Running only the worker step leaves the count at 2, showing that the visible list
        // changes only when results are published.
        assertEquals(2, news.getAdapter().getItemCount());
        // Setting the query without submitting feeds the filter through the search listener;
        // filtering runs off the main thread, hence the wait. "policy" appears only in the second
        // item's body, so the filter searches bodies as well as titles.
        search.setQuery("policy", false);
        Backend.await(() -> news.getAdapter().getItemCount() == 1);
        assertEquals(Arrays.asList("CBN keeps the rate"), Ui.column(news, R.id.txtFeedTitle));
        search.setQuery("bitcoin", false);
        Backend.await(() -> news.getAdapter().getItemCount() == 0);
        // A query matching nothing leaves zero rows and shows the empty view in their place.
        assertEquals(View.VISIBLE, main.findViewById(R.id.empty_view).getVisibility());

        search.setQuery("", false);
        Backend.await(() -> news.getAdapter().getItemCount() == 2);
        Ui.column(news, R.id.txtFeedTitle);
        // After the empty query restores both rows, tapping the second card must open ShowWeb with
        // that item's source link.
        news.getChildAt(1).findViewById(R.id.card_view).performClick();
        Intent web = shadowOf(main).getNextStartedActivity();
        assertEquals(ShowWeb.class.getName(), web.getComponent().getClassName());
        assertEquals("https://news.example/cbn", web.getStringExtra("link"));
    }

    @Test
    public void converterOpensOnlyOnceRatesAreSaved() {
        // With no server nothing gets stored, so the saved-rates flag stays unset.
        backend.stop();
        MainActivity main = start(null);
        main.findViewById(R.id.fab).performClick();
        assertNull(shadowOf(main).getNextStartedActivity());
        assertEquals("No saved rates, connect to internet, and try again!", ShadowToast.getTextOfLatestToast());

        // commit() writes synchronously, so the very next click already sees the flag.
        PreferenceManager.getDefaultSharedPreferences(main).edit().putBoolean("savedrates", true).commit();
        main.findViewById(R.id.fab).performClick();
        assertEquals(Calculator.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        com.google.android.material.navigation.NavigationView drawer = main.findViewById(R.id.navigation_view);
        // The drawer's converter entry must open the same Calculator screen as the button.
        drawer.getMenu().performIdentifierAction(R.id.converter, 0);
        assertEquals(Calculator.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aLinkOpensShowWebAndANewerVersionAsksToUpdate() {
        // A launch intent carrying a "link" extra is forwarded to ShowWeb with the same link.
        MainActivity main = start(new Intent().putExtra("link", "https://news.example/cbn").putExtra("title", "CBN"));
        Intent web = shadowOf(main).getNextStartedActivity();
        assertEquals(ShowWeb.class.getName(), web.getComponent().getClassName());
        assertEquals("https://news.example/cbn", web.getStringExtra("link"));

        // An appVersionCode extra above the installed build is expected to raise the update
        // dialog.
        start(new Intent().putExtra("appVersionCode", "99"));
        androidx.appcompat.app.AlertDialog update = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(update.isShowing());
        assertEquals("Update Found!", ((TextView) update.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
    }

    /**
     * Reads a private field by reflection; pass null as of for a static field, as with
     * MyApplication.appOpenManager.
     */
    private static Object field(Class<?> owner, Object of, String name) throws Exception {
        java.lang.reflect.Field field = owner.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(of);
    }

    @Test
    public void anAppOpenAdLoadsAtTheFirstStartAndShowsWhenTheAppComesBack() throws Exception {
        // A device creates the manifest's providers at process start; Robolectric only when asked.
        Robolectric.setupContentProvider(ProcessLifecycleOwnerInitializer.class, "com.zaldeno.abokiforex.lifecycle-process");
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        Object manager = field(MyApplication.class, null, "appOpenManager");
        Object firstAd = field(AppOpenManager.class, manager, "appOpenAd");
        assertNotNull(firstAd);

        // Pausing and stopping sends the app to the background; the looper then runs one second of
        // posted work before the app returns.
        main.pause().stop();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        main.restart().resume();
        shadowOf(Looper.getMainLooper()).idle();
        // The manager's log line shows the ad was shown on return, and after showing it a
        // different ad object must take the first one's place.
        assertTrue(ShadowLog.getLogsForTag("AppOpenManager").stream().anyMatch(log -> log.msg.equals("Will show ad.")));
        Object nextAd = field(AppOpenManager.class, manager, "appOpenAd");
        assertNotNull(nextAd);
        assertNotSame(firstAd, nextAd);
    }

    @Test
    public void backShowsTheExitDialogWhoseNoKeepsTheAppAndYesFinishesIt() {
        MainActivity main = start(null);
        // Back does not finish the screen directly; it opens the exit dialog.
        main.onBackPressed();
        Dialog exit = ShadowDialog.getLatestDialog();
        assertNotNull(exit);
        // The No button only dismisses the dialog, so the activity keeps running.
        exit.findViewById(R.id.btn_no).performClick();
        assertFalse(exit.isShowing());
        assertFalse(main.isFinishing());

        // A second back press opens a new dialog, which is fetched again as the latest one.
        main.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_yes).performClick();
        assertTrue(main.isFinishing());
    }
}
