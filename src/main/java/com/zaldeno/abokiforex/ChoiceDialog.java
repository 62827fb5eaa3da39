package com.zaldeno.abokiforex;

import android.app.SearchManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.core.view.MenuItemCompat;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import adapters.CurrencyListAdapter;

/**
 * Lists currencies from assets. A plain click returns its position under "choice". A long click
 * starts multi-select, whose positions are returned by Select. After a search, the clicked item is
 * returned under "worldrate2".
 */
public class ChoiceDialog extends AppCompatActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {

    /**
     * These lists hold the currency data read from the assets file.
     */
    private List<String> currencyNames;
    /**
     * currencyNames, currencyCodes and flagIds are parallel: index i in each describes the same
     * currency, in JSON key order. The positions returned index into these lists.
     */
    private List<String> currencyCodes;
    private List<Integer> flagIds;

    /**
     * List selectedPositions keeps the selected indexes.
     */
    private List<Integer> selectedPositions;

    /**
     * Mode 0: Normal mode. Meaning the selectedPositions list is empty and a click on an item
     * returns that item's position.
     * Mode 1: Selection mode. Meaning the selectedPositions list is NOT empty and the user is
     * looking to remove/select more.
     * Mode 2: The search query has changed, so a click returns the filtered item
     * that he/she clicked on
     * */
    private int selectionMode = 0;

    /**
     * The list view that shows the currencies.
     */
    private ListView currencyList;

    /**
     * The buttons we have "Cancel", "Clear" and "Select"
     * Clear button which is used in the selection mode, removes all the selected items.
     */
    private Button cancelButton, clearButton, selectButton;

    /**
     * The adapter that shows the currencies in the list.
     */
    private CurrencyListAdapter currencyAdapter;

    /**
     * The search view and its menu item from the options menu.
     */
    private SearchView searchView;
    private MenuItem searchItem;
    
    /**
     * Setting a query listener on the search view filters the list every time the query
     * text changes.
     *
     * @param searchView The search view that we inflate from the menu xml
     */
    private void bindSearchView(SearchView searchView) {
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Filtered positions no longer match the unfiltered lists, which is why mode 2
                // returns the adapter item instead of a position.
                currencyAdapter.getFilter().filter(newText);
                // Clearing the text goes back to mode 0.
                if (newText != null && !newText.isEmpty())
                    selectionMode = 2;
                else selectionMode = 0;
                return true;
            }
        });
    }

    /**
     * The method reads the JSONObject that we stored in the file and determine its each unit.
     * We store them into different string and int ArrayList.
     * The int list holds the flag drawables, looked up by the lower-cased currency code.
     * If a currency doesn't have a drawable associated with it, the
     * default try1 flag drawable is used.
     *
     * @throws JSONException
     */
    public void loadCurrencies() throws JSONException {
        JSONObject jsonObject = new JSONObject(readCurrenciesJson());
        // Codes
        Iterator<String> keys = jsonObject.keys();
        // Currency Codes
        currencyCodes = new ArrayList<>();
        // Names
        currencyNames = new ArrayList<>();
        // Resource Ids
        flagIds = new ArrayList<>();

        // The JSONObject iteration
        while (keys.hasNext()) {
            String key = keys.next();

            // We assign related data that exist for each property.
            currencyCodes.add(key);
            // Each value must be a string; any other type throws ClassCastException here.
            currencyNames.add((String) jsonObject.get(key));
            // getIdentifier returns 0 when no drawable matches, for example no "usd" for key
            // "USD", and then the default flag is used.
            int drawableId = getResources().getIdentifier(key.toLowerCase(), "drawable", getPackageName());
            flagIds.add(drawableId == 0 ? R.drawable.try1 : drawableId);
        }
    }

    /**
     * Reads the currencies file from the assets folder. Returns null if the file
     * can't be read.
     *
     * @return The content of the file stored in the assets folder
     */
    public String readCurrenciesJson() {
        String json;
        try {
            InputStream is = getAssets().open("worldcurrencies.json");

            // Read until the end, as one read may return fewer bytes than the asset holds.
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();

            byte[] buffer = new byte[4096];

            for (int n; (n = is.read(buffer)) != -1; ) bytes.write(buffer, 0, n);

            is.close();

            json = new String(bytes.toByteArray(), "UTF-8");
        } catch (IOException ex) {
            ex.printStackTrace();
            return null;
        }
        return json;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancel: {
                // We set the result to the RESULT_CANCELED and finish. Nothing more
                setResult(RESULT_CANCELED);
                finish();
                break;
            }
            case R.id.clear: {
                // Clearing removes all the selections
                if (clearButton != null)clearButton.setEnabled(false);
                if (selectButton != null)selectButton.setEnabled(false);
                selectionMode = 0;
                selectedPositions.clear();
                // In order to actually make the removal of the highlighting we have to
                // notify the change that occurred in the list.
                currencyAdapter.notifyDataSetChanged();
                break;
            }
            case R.id.select: {
                // Return the selected positions to the calling Activity.
                Intent resultIntent = new Intent();
                // The cast holds because selectedPositions is always created as an ArrayList in
                // onCreate.
                resultIntent.putIntegerArrayListExtra("choice", (ArrayList<Integer>) selectedPositions);
                setResult(RESULT_OK, resultIntent);
                finish();
                break;
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.choose);
        // Initialize window objects
        currencyList = (ListView) findViewById(R.id.list);
        cancelButton = (Button) findViewById(R.id.cancel);
        clearButton = (Button) findViewById(R.id.clear);
        selectButton = (Button) findViewById(R.id.select);

                // Attaching listeners onto the dialog views
		if(currencyList != null) {
                    currencyList.setOnItemClickListener(this);
                    currencyList.setOnItemLongClickListener(this);
                }
		if(cancelButton != null) cancelButton.setOnClickListener(this);
		if(clearButton != null) clearButton.setOnClickListener(this);
		if (selectButton != null)selectButton.setOnClickListener(this);
        // Initializing local variables
		selectedPositions = new ArrayList<>();
		// Created here so flagIds is non-null even when parsing fails before loadCurrencies
		// replaces it.
		flagIds = new ArrayList<>();
        // loadCurrencies can throw a JSONException which we catch immediately.
        try {
            loadCurrencies();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // After that, we assign an adapter to our list with the flags,
        // currency codes, currency names and the selected positions.
		currencyAdapter = new CurrencyListAdapter(this, R.layout.choice, flagIds,
                currencyCodes,
                currencyNames,
                selectedPositions
        );
        if (currencyList != null)currencyList.setAdapter(currencyAdapter);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu
        getMenuInflater().inflate(R.menu.dialog, menu);
        searchItem = menu.findItem(R.id.search);
                SearchManager searchManager = (SearchManager) getSystemService(SEARCH_SERVICE);
                searchView = (SearchView) MenuItemCompat.getActionView(searchItem);
                searchView.setQueryHint("Search Currency...");
                // This line of code handles the SearchView to be linked with the Manager.
                searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
                searchView.setSubmitButtonEnabled(true);
                // Bind the query text listener to the search view
                bindSearchView(searchView);
        return true;
    }

    @Override
    public void onItemClick(AdapterView parent, View v, int position, long id) {
        // Collapse the action view after clicking
        if (searchView.isShown()) {
          MenuItemCompat.collapseActionView(searchItem);
          searchView.setQuery("", false);
        }
        switch (selectionMode) {
            // No selections: add the clicked item to the list
            // and return the position of the item selected.
            case 0: {
                // In mode 0 the list is empty here, so the result holds exactly this one position.
                selectedPositions.add(position);
                Intent resultIntent = new Intent();
                // Return the selected positions to the calling Activity.
                resultIntent.putIntegerArrayListExtra("choice", (ArrayList<Integer>) selectedPositions);
                setResult(RESULT_OK, resultIntent);
                finish();
                break;
            }
            // Selection mode
            case 1: {
                // position is an int, so remove(position) would remove by index. The value is
                // converted to its index with indexOf first.
                if (selectedPositions.contains(position)) {
                    // Remove the deselected item from the choice list
                    selectedPositions.remove(selectedPositions.indexOf(position));
                } else {
                    selectedPositions.add(position);
                }
                // Deselecting the last item leaves selection mode and disables Clear and Select.
                if (selectedPositions.isEmpty()) {
                    if (clearButton != null)clearButton.setEnabled(false);
                    if (selectButton != null)selectButton.setEnabled(false);
                    // Setting mode to be not selection since the selections are empty
                    selectionMode = 0;
                }
                // Notify the list to be changed because the selection changed
                currencyAdapter.notifyDataSetChanged();
                break;
            }
            case 2: {
                Intent returnIntent = new Intent();
                // Returns the item from the filtered adapter, not a position into the full lists.
                returnIntent.putExtra("worldrate2", currencyAdapter.getItem(position).getSymbol());
                setResult(RESULT_OK, returnIntent);
                finish();
            }
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView ads, View view, int position, long id) {
        if (clearButton != null)clearButton.setEnabled(true);
        if (selectButton != null)selectButton.setEnabled(true);
        selectionMode = 1;
        // A long click always starts a fresh selection holding only this item.
        selectedPositions.clear();
        selectedPositions.add(position);
        currencyAdapter.notifyDataSetChanged();
        // Returning true consumes the event, so a normal click is not delivered as well.
        return true;
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        // This runs after onCreate, so selectedPositions and currencyAdapter already exist. Saved
        // positions are added to the same list the adapter was given.
        List<Integer> onSaveSelected = savedInstanceState.getIntegerArrayList("save_select");
        if (onSaveSelected != null) {
            for (int pos : onSaveSelected) {
                selectedPositions.add(pos);
            }
        }

        // Button state and mode are derived from whether any selection survived.
        if (selectedPositions.isEmpty()) {
            if (clearButton != null)clearButton.setEnabled(false);
            if (selectButton != null)selectButton.setEnabled(false);
            selectionMode = 0;
        } else {
            if (clearButton != null)clearButton.setEnabled(true);
            if (selectButton != null)selectButton.setEnabled(true);
            selectionMode = 1;
        }
        // Notify the list to be changed because we added some data
        currencyAdapter.notifyDataSetChanged();
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        // The cast holds because selectedPositions is always an ArrayList.
        savedInstanceState.putIntegerArrayList("save_select", (ArrayList<Integer>) selectedPositions);
    }
}
