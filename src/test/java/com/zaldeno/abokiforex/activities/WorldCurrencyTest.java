/*
 * Robolectric tests for the world currency screen and its ChoiceDialog chooser. The screen keeps
 * its base, rows, selection and selection mode in static fields, reset before each test, and is
 * fed USD-based rates by the Backend rule. Tests check rates shown against the base, re-basing on
 * a tap, adding currencies through the chooser's results, deleting by long press, and the
 * chooser's own single tap, multi-select, cancel and search.
 */
package com.zaldeno.abokiforex.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;

import com.zaldeno.abokiforex.R;

import java.util.ArrayList;
import java.util.Arrays;

import testsupport.Backend;
import testsupport.Ui;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class WorldCurrencyTest {
    @Rule
    public Backend backend = new Backend();

    @Before
    public void firstStart() throws Exception {
        // Reset so every test starts as a first launch with no base, no rows and nothing selected.
        WorldCurrencyActivity.baseRate = null;
        WorldCurrencyActivity.worldRates = new ArrayList<>();
        WorldCurrencyActivity.selectedPositions = new ArrayList<>();
        WorldCurrencyActivity.selectionMode = 0;
        // All rates are quoted against USD at 1, so USD is the first base.
        backend.write("worldRates", "{\"rates\":{\"USD\":1,\"NGN\":1500,\"EUR\":0.8,\"GBP\":0.75,\"CAD\":1.25,\"ZAR\":18,\"JPY\":150}}");
    }

    private static WorldCurrencyActivity startWithServedRates() {
        WorldCurrencyActivity world = Robolectric.buildActivity(WorldCurrencyActivity.class).setup().get();
        // The first row gets a value only once the fetch has filled the rows.
        Backend.await(() -> !WorldCurrencyActivity.worldRates.get(0).getValue().isEmpty());
        return world;
    }

    @Test
    public void showsServedRatesAgainstTheBaseAndATapMakesThatRowTheBase() {
        WorldCurrencyActivity world = startWithServedRates();
        RecyclerView list = world.findViewById(R.id.world_recycler);
        assertEquals("USD", ((TextView) world.findViewById(R.id.base_name)).getText().toString());
        assertEquals(Arrays.asList("NGN", "EUR", "GBP"), Ui.column(list, R.id.name));
        // Values are shown with a grouping separator, so 1500 reads "1,500".
        assertEquals(Arrays.asList("1,500", "0.8", "0.75"), Ui.column(list, R.id.value));

        // Tapping the EUR row makes it the base and USD takes its slot; each value is divided by
        // the new base rate: NGN 1500/0.8 = 1,875, USD 1/0.8 = 1.25, GBP 0.75/0.8 = 0.9375.
        list.getChildAt(1).findViewById(R.id.card_view).performClick();
        assertEquals("EUR", ((TextView) world.findViewById(R.id.base_name)).getText().toString());
        assertEquals(Arrays.asList("NGN", "USD", "GBP"), Ui.column(list, R.id.name));
        assertEquals(Arrays.asList("1,875", "1.25", "0.9375"), Ui.column(list, R.id.value));
    }

    @Test
    public void addsTheChosenCurrenciesAndDeletesALongPressedOne() {
        WorldCurrencyActivity world = startWithServedRates();
        ShadowActivity shadow = shadowOf(world);
        world.onOptionsItemSelected(new RoboMenuItem(R.id.add));
        // The add action starts ChoiceDialog for a result.
        Intent chooser = shadow.getNextStartedActivityForResult().intent;
        assertEquals(ChoiceDialog.class.getName(), chooser.getComponent().getClassName());
        // The chooser answers either with positions under "choice" or with one code under
        // "worldrate2"; both are fed back, and the expected rows show positions 4 and 5 add CAD
        // and ZAR, with JPY appended last.
        shadow.receiveResult(chooser, Activity.RESULT_OK, new Intent().putIntegerArrayListExtra("choice", new ArrayList<>(Arrays.asList(4, 5))));
        shadow.receiveResult(chooser, Activity.RESULT_OK, new Intent().putExtra("worldrate2", "JPY"));
        RecyclerView list = world.findViewById(R.id.world_recycler);
        assertEquals(Arrays.asList("NGN", "EUR", "GBP", "CAD", "ZAR", "JPY"), Ui.column(list, R.id.name));
        assertEquals("Canadian Dollar", Ui.column(list, R.id.long_name).get(3));
        // Against the USD base, JPY shows its served rate 150 unchanged.
        assertEquals("150", Ui.column(list, R.id.value).get(5));

        // A long press on the GBP row enters selection mode 1; delete then removes the selected
        // row and returns the mode to 0.
        list.getChildAt(2).findViewById(R.id.card_view).performLongClick();
        assertEquals(1, WorldCurrencyActivity.selectionMode);
        world.onOptionsItemSelected(new RoboMenuItem(R.id.delete));
        assertEquals(Arrays.asList("NGN", "EUR", "CAD", "ZAR", "JPY"), Ui.column(list, R.id.name));
        assertEquals(0, WorldCurrencyActivity.selectionMode);
    }

    private static ChoiceDialog startChooser() {
        ChoiceDialog chooser = Robolectric.buildActivity(ChoiceDialog.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return chooser;
    }

    private static ListView list(ChoiceDialog chooser) {
        return chooser.findViewById(R.id.list);
    }

    @Test
    public void chooserReturnsATappedPositionOrASelectionAndCancels() {
        ChoiceDialog chooser = startChooser();
        // With nothing selected, a tap returns that single position at once.
        chooser.onItemClick(list(chooser), null, 2, 2);
        assertEquals(Arrays.asList(2), shadowOf(chooser).getResultIntent().getIntegerArrayListExtra("choice"));

        chooser = startChooser();
        // A long press starts a selection with position 1, a tap adds 4, and the select button
        // returns both in order.
        chooser.onItemLongClick(list(chooser), null, 1, 1);
        chooser.onItemClick(list(chooser), null, 4, 4);
        chooser.findViewById(R.id.select).performClick();
        assertEquals(Arrays.asList(1, 4), shadowOf(chooser).getResultIntent().getIntegerArrayListExtra("choice"));

        chooser = startChooser();
        chooser.onItemLongClick(list(chooser), null, 1, 1);
        // Clear empties the selection and disables select, so the next tap again returns only its
        // own position, 3.
        chooser.findViewById(R.id.clear).performClick();
        assertFalse(chooser.findViewById(R.id.select).isEnabled());
        chooser.onItemClick(list(chooser), null, 3, 3);
        assertEquals(Arrays.asList(3), shadowOf(chooser).getResultIntent().getIntegerArrayListExtra("choice"));

        chooser = startChooser();
        // Cancel ends the chooser with RESULT_CANCELED and no choice.
        chooser.findViewById(R.id.cancel).performClick();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(chooser).getResultCode());
    }

    @Test
    public void chooserSearchNarrowsByCodeOrNameAndReturnsTheCode() {
        ChoiceDialog chooser = startChooser();
        // The chooser's search box sits in the menu of the appcompat action bar view.
        androidx.appcompat.widget.Toolbar bar = chooser.findViewById(androidx.appcompat.R.id.action_bar);
        SearchView search = (SearchView) bar.getMenu().findItem(R.id.search).getActionView();
        // The search matches full names ("rand", "nig") as well as codes ("zar"); filtering is
        // asynchronous, hence the waits.
        search.setQuery("rand", false);
        Backend.await(() -> list(chooser).getAdapter().getCount() == 1);
        search.setQuery("nig", false);
        Backend.await(() -> list(chooser).getAdapter().getCount() == 1 && "NGN".equals(((models.CurrencyItem) list(chooser).getAdapter().getItem(0)).getSymbol()));
        search.setQuery("zar", false);
        Backend.await(() -> "ZAR".equals(((models.CurrencyItem) list(chooser).getAdapter().getItem(0)).getSymbol()));
        // A tap on a search result returns the currency code under "worldrate2" rather than a
        // position.
        chooser.onItemClick(list(chooser), null, 0, 0);
        assertEquals("ZAR", shadowOf(chooser).getResultIntent().getStringExtra("worldrate2"));
    }
}
